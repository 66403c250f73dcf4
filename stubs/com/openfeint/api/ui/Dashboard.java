/*
 * Stand-in for the OpenFeint dashboard (com.openfeint.api.ui), the service's own pages, which are
 * not rebuilt: each call logs the page that was asked for.
 */
package com.openfeint.api.ui;

import android.util.Log;

public class Dashboard {

	private static final String TAG = "Dashboard";

	public static void open() {
		Log.i(TAG, "open dashboard");
	}

	public static void openAchievements() {
		Log.i(TAG, "open achievements");
	}

	public static void openLeaderboards() {
		Log.i(TAG, "open leaderboards");
	}

	public static void openLeaderboard(String idLeaderboard) {
		Log.i(TAG, "open leaderboard " + idLeaderboard);
	}
}
