/*
 * Stand-in for the OpenFeint client's notification banner (com.openfeint.internal.notifications),
 * which can't be had: the text is shown as a toast, or logged before OpenFeint is initialized.
 */
package com.openfeint.internal.notifications;

import android.util.Log;
import android.widget.Toast;

import com.openfeint.api.Notification;
import com.openfeint.api.OpenFeint;

public class SimpleNotification {

	public static void show(String text, Notification.Category category, Notification.Type type) {
		if (OpenFeint.getContext() == null)
			Log.i("OpenFeint", category + " " + type + ": " + text);
		else
			Toast.makeText(OpenFeint.getContext(), text, Toast.LENGTH_LONG).show();
	}
}
