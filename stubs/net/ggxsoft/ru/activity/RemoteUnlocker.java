/*
 * Stand-in for the redeem-code client's RemoteUnlocker (net.ggxsoft.ru.activity), which asks a
 * licence server whether a code unlocks the full version. Neither can be had: the stand-in server
 * always refuses, and nothing is sent anywhere.
 */
package net.ggxsoft.ru.activity;

import android.app.Activity;
import android.util.Log;

import net.ggxsoft.ru.client.Unlockable;

public class RemoteUnlocker {

	/** The licence server's answer when a code does not unlock the full version. */
	static final int FAILED = 11;

	public static void checkUnlockStatus(Activity activity) {
		refuse(activity);
	}

	static void refuse(Activity activity) {
		Log.i("RemoteUnlocker", "the licence server refuses");
		((Unlockable) activity).onUnlockResponse(FAILED);
	}
}
