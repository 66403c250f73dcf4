/*
 * Stand-in for OpenFeint's leaderboards (com.openfeint.api.resource), which can't be had. It talks to
 * no server: list answers, on the main thread, the leaderboards that hold a score.
 */
package com.openfeint.api.resource;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Leaderboard {

	final String id;

	public Leaderboard(String id) {
		this.id = id;
	}

	public abstract static class ListCB {
		public abstract void onSuccess(List<Leaderboard> leaderboards);

		public void onFailure(String exceptionMessage) {
		}
	}

	public static void list(final ListCB cb) {
		final List<Leaderboard> leaderboards = new ArrayList<Leaderboard>();
		for (String id : Score.best.keySet())
			leaderboards.add(new Leaderboard(id));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				cb.onSuccess(leaderboards);
			}
		});
	}
}
