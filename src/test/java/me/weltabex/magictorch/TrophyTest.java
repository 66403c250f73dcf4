/*
 * Checks trophy counting, how it is saved across launches and how it is reported to the OpenFeint
 * stubs, which keep unlocks and best scores in static maps and answer through the main looper.
 */
package me.weltabex.magictorch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Trophies and the OpenFeint stand-in. */
public class TrophyTest extends AppDriver {

	@Test
	public void checkTrophyUnlocksAtTheMaximumAndSlotZeroOnceTheTwelveOthersAre() {
		launch("off");
		Trophy trophy = layer.trophy;
		// 99 is still below slot 2's maximum, so checkTrophy(2) leaves it locked.
		trophy.nTrophy[2] = 99;
		trophy.checkTrophy(2);
		assertFalse(trophy.bTrophy[2]);
		for (int i = 1; i < 12; i++)
			trophy.nTrophy[i] = trophy.nMaxTrophy[i];
		// With slots 1 to 11 full, slot 0 counts 11 unlocked trophies but stays locked until slot
		// 12, whose maximum is 1, is full as well.
		trophy.checkTrophy();
		assertEquals(11, trophy.nTrophy[0]);
		assertFalse(trophy.bTrophy[0]);
		trophy.nTrophy[12] = 1;
		trophy.checkTrophy(12);
		assertTrue(trophy.bTrophy[0]);
	}

	@Test
	public void eachSlotIsSavedAndReadBackAndSlotZeroIsRebuiltFromTheStoredFlags() {
		launch("off");
		layer.trophy.nTrophy[1] = 1;
		layer.trophy.nTrophy[2] = 50;
		// The 7 written to slot 0 is not kept: after the relaunch it is recounted from the saved
		// flags, and only slot 1 is unlocked, which gives 1.
		layer.trophy.nTrophy[0] = 7;
		layer.trophy.checkTrophy();
		relaunch("off");
		assertTrue(layer.trophy.bTrophy[1]);
		assertEquals(50, layer.trophy.nTrophy[2]);
		assertEquals(1, layer.trophy.nTrophy[0]);
	}

	@Test
	public void theSosPatternInContinuousModeGivesTrophyTwelveAndABrokenOneDoesNot() {
		open("off");
		tap(layer.sprSwitch[0]);
		// A 0 second hold is a short press and a 3 second hold a long one; this run has only two
		// long presses between the short groups, so it is not SOS, and the next run, with three,
		// is.
		for (double seconds : new double[] { 0, 0, 0, 3, 3, 0, 0, 0, 0 })
			hold(layer.sprButton[0], seconds);
		assertFalse(layer.trophy.bTrophy[12]);
		for (double seconds : new double[] { 0, 0, 0, 3, 3, 3, 0, 0, 0 })
			hold(layer.sprButton[0], seconds);
		assertTrue(layer.trophy.bTrophy[12]);
	}

	@Test
	public void signedInAnUnlockAndTheTotalsTwoSecondsAfterTheLastTouchReachOpenFeint() {
		open("off");
		tap(layer.sprOpenfeint[0]);
		assertTrue(prefs.readBoolean("bOpenFeintStart", false));
		assertEquals(text(R.string.CONNOF), ShadowToast.getTextOfLatestToast());
		assertTrue(OpenFeint.isUserLoggedIn());
		tap(layer.sprButton[0]);
		idle(2.1);
		assertEquals(1, prefs.readInteger("nTotalFlash", 0));
		// The stand-in already holds them: the same unlock is not new, the same score no high score.
		final List<Boolean> answers = new ArrayList<Boolean>();
		new Achievement(layer.trophy.idTrophy[1]).unlock(new Achievement.UnlockCB() {
			public void onSuccess(boolean newUnlock) {
				answers.add(newUnlock);
			}

			public void onFailure(String exceptionMessage) {
			}
		});
		// Both answers are false only if the app had already put slot 1's achievement at 100 and
		// submitted a score of at least 1 to this leaderboard.
		new Score(1, null).submitTo(new Leaderboard("1058947"), new Score.SubmitToCB() {
			public void onSuccess(boolean newHighScore) {
				answers.add(newHighScore);
			}

			public void onFailure(String exceptionMessage) {
			}
		});
		// The stubs answer through a post to the main looper, so the list stays empty until the
		// looper runs.
		idle(0);
		assertEquals(Arrays.asList(false, false), answers);
	}

	@Test
	public void signedOutTheIconsSayNotConnectedAndHeldTheToggleSignsInAndOpensTheDashboard() {
		open("off");
		tap(layer.sprAchievement);
		assertEquals(text(R.string.NOCONNOF), message());
		hold(layer.sprOpenfeint[0], 5.1);
		tap(layer.sprAchievement);
		tap(layer.sprLeaderboard);
		// These are the Dashboard stub's log lines in call order: the hold opened the dashboard,
		// then the two icons opened their pages.
		assertEquals(Arrays.asList("open dashboard", "open achievements", "open leaderboards"), logged("Dashboard"));
	}
}
