/*
 * Stand-in for OpenFeint's achievements (com.openfeint.api.resource), which can't be had. It talks to
 * no server: it holds the percent complete of each achievement it was told of (100 once unlocked),
 * and answers on the main thread after the call returns, as a network answer would.
 */
package com.openfeint.api.resource;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Achievement {

	private static final Map<String, Float> held = new LinkedHashMap<String, Float>();

	private final String id;

	public Achievement(String id) {
		this.id = id;
	}

	public abstract static class UnlockCB {
		public abstract void onSuccess(boolean newUnlock);

		public abstract void onFailure(String exceptionMessage);
	}

	public abstract static class UpdateProgressionCB {
		public abstract void onSuccess(boolean newUnlock);

		public abstract void onFailure(String exceptionMessage);
	}

	public abstract static class ListCB {
		public abstract void onSuccess(List<Achievement> achievements);

		public void onFailure(String exceptionMessage) {
		}
	}

	public void unlock(final UnlockCB cb) {
		updateProgression(100.0f, new UpdateProgressionCB() {
			public void onSuccess(boolean newUnlock) {
				cb.onSuccess(newUnlock);
			}

			public void onFailure(String exceptionMessage) {
				cb.onFailure(exceptionMessage);
			}
		});
	}

	public void updateProgression(float percent, final UpdateProgressionCB cb) {
		Float before = held.put(id, percent);
		final boolean newUnlock = percent >= 100.0f && (before == null || before < 100.0f);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				cb.onSuccess(newUnlock);
			}
		});
	}

	public static void list(final ListCB cb) {
		final List<Achievement> achievements = new ArrayList<Achievement>();
		for (String id : held.keySet())
			achievements.add(new Achievement(id));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				cb.onSuccess(achievements);
			}
		});
	}
}
