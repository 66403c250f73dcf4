/*
 * Checks that a first launch writes the defaults and opens the panel with its dialogs, and that a
 * later launch reads the saved settings back.
 */
package me.weltabex.magictorch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LaunchTest extends AppDriver {

	@Test
	public void firstStartWritesDefaultsSlidesPanelOpenAndShowsLedWarningAndChooser() {
		launch("off", "torch");
		assertTrue(layer.firstStart);
		assertTrue(prefs.readBoolean("secondStart", false));
		assertEquals(0.5f, prefs.readFloat("levelBlink", 0), 0);
		assertEquals(0.5f, prefs.readFloat("levelClap", 0), 0);
		assertTrue(prefs.readBoolean("bPanelOpen", false));
		// Right after launch the panel is still sliding; one more second brings it to yPanelMax.
		assertTrue(layer.yPanel < layer.yPanelMax);
		idle(1);
		assertEquals(layer.yPanelMax, layer.yPanel, 0);
		AlertDialog chooser = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		// The chooser is the first dialog shown, and it lists ten items.
		assertEquals(10, shadowOf(chooser).getItems().length);
		assertEquals(text(R.string.LEDWARNING), message());
	}

	@Test
	public void laterStartReadsTheStoredSettingsBack() {
		open("off");
		tapHalf(layer.sprBlinkLevel, true);
		// Closing the options panel is saved, so the relaunch finds it closed at yPanelMin.
		tap(layer.sprBtnOption);
		relaunch("off");
		assertFalse(layer.firstStart);
		// One raising tap gives 0.5 + 0.015.
		assertEquals(0.5f + 0.015f, layer.levelBlink, 1e-6);
		assertFalse(layer.bPanelOpen);
		assertEquals(layer.yPanelMin, layer.yPanel, 0);
	}
}
