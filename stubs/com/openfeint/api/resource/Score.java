/*
 * Stand-in for OpenFeint's scores (com.openfeint.api.resource), which can't be had. It talks to no
 * server: it keeps the best score of each leaderboard and answers, on the main thread after the call
 * returns, whether the submitted one is a new high score.
 */
package com.openfeint.api.resource;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public class Score {

	static final Map<String, Long> best = new LinkedHashMap<String, Long>();

	private final long value;

	public Score(long value, String displayText) {
		this.value = value;
	}

	public abstract static class SubmitToCB {
		public abstract void onSuccess(boolean newHighScore);

		public abstract void onFailure(String exceptionMessage);
	}

	public void submitTo(Leaderboard leaderboard, final SubmitToCB cb) {
		Long before = best.get(leaderboard.id);
		final boolean newHighScore = before == null || value > before;
		if (newHighScore)
			best.put(leaderboard.id, value);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				cb.onSuccess(newHighScore);
			}
		});
	}
}
