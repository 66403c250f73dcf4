/*
 * Stand-in for the OpenFeint client (com.openfeint.api), a sign-in, achievements and leaderboards
 * service that can't be had. It talks to no server: initialize signs the local player in.
 */
package com.openfeint.api;

import android.content.Context;
import android.util.Log;

public class OpenFeint {

	private static final String TAG = "OpenFeint";

	private static Context context = null;
	private static boolean loggedIn = false;

	public static void initialize(Context _context, OpenFeintSettings settings, OpenFeintDelegate delegate) {
		context = _context;
		loggedIn = true;
		Log.i(TAG, "signed in to " + settings.name);
	}

	/** The context given to initialize, or null before it. */
	public static Context getContext() {
		return context;
	}

	public static boolean isUserLoggedIn() {
		return loggedIn;
	}

	public static void onPause() {
		Log.i(TAG, "onPause");
	}

	public static void onResume() {
		Log.i(TAG, "onResume");
	}

	public static void onExit() {
		Log.i(TAG, "onExit");
	}
}
