/*
 * Tests the screen light on a phone without a camera LED: the main button, the blink and colour
 * modes, and the level controls. toggles counts light changes by sampling the light every 0.1
 * seconds of looper time.
 */
package me.weltabex.magictorch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;

/** The screen light, on a phone without a camera LED. */
public class LightTest extends AppDriver {

	/** How often the light changes in that many seconds. */
	int toggles(double seconds) {
		int toggles = 0;
		// One sample per 0.1 seconds, so 3 seconds give 30 samples. Two changes inside one sample
		// count only once.
		for (int i = 0; i < seconds * 10; i++) {
			int before = light();
			idle(0.1);
			if (light() != before)
				toggles++;
		}
		return toggles;
	}

	@Test
	public void aTapSwitchesTheWhiteLightOnAtFullBrightnessAndTheNextOffAndFlashesCount() {
		open("off");
		tap(layer.sprButton[0]);
		assertEquals(255, light());
		// Full brightness while lit, then back to the phone's own 0.4 (102 of 255) when off.
		assertEquals(1.0f, windowBrightness(), 0);
		assertEquals(1, layer.nTotalFlash);
		// One flash counts in trophy slots 1, 2, 3, 4 and 10.
		for (int i : new int[] { 1, 2, 3, 4, 10 })
			assertEquals(1, layer.trophy.nTrophy[i]);
		tap(layer.sprButton[0]);
		assertEquals(0, light());
		assertEquals(0.4f, windowBrightness(), 1e-6);
	}

	@Test
	public void holdingTheButtonBlinksEveryLevelBlinkSecondsAndTheReleaseCountsTheHeldSeconds() {
		open("off");
		down(layer.sprButton[0]);
		// At blink level 0.5 the light changes every 0.5 seconds, which makes six changes in three
		// seconds.
		assertEquals(6, toggles(3));
		up(layer.sprButton[0]);
		assertEquals(0, toggles(2));
		// The three held seconds are added to nTotalBlink and to trophy slots 5 to 7.
		assertEquals(3, layer.nTotalBlink);
		for (int i : new int[] { 5, 6, 7 })
			assertEquals(3, layer.trophy.nTrophy[i]);
	}

	@Test
	public void aPressThatBeginsOffTheButtonCountsNoBlinkSeconds() {
		open("off");
		idle(3);
		// The press starts at (2, 2), away from the button, so the release over the button counts
		// nothing.
		touch(MotionEvent.ACTION_DOWN, 2, 2);
		up(layer.sprButton[0]);
		assertEquals(0, layer.nTotalBlink);
		for (int i : new int[] { 5, 6, 7 })
			assertEquals(0, layer.trophy.nTrophy[i]);
	}

	@Test
	public void withTheSwitchOffTheLightIsOnOnlyWhileTheFingerIsDown() {
		open("off");
		// With the switch off, the button lights only while it is held.
		tap(layer.sprSwitch[0]);
		down(layer.sprButton[0]);
		idle(1);
		assertEquals(255, light());
		up(layer.sprButton[0]);
		assertEquals(0, light());
	}

	@Test
	public void automaticBlinkStartsAndStopsAtEachPressAtTheSpeedOfTheBlinkLevel() {
		open("off");
		tap(layer.sprBlink[0]);
		tap(layer.sprButton[0]);
		// Four changes in two seconds, one every 0.5 seconds at level 0.5.
		assertEquals(4, toggles(2));
		tap(layer.sprButton[0]);
		assertEquals(0, light());
		assertEquals(0, toggles(1));
		for (int i = 0; i < 20; i++)
			tapHalf(layer.sprBlinkLevel, false);
		// Twenty lowering taps of 0.015 give 0.5 - 0.3 = 0.2. flickLevel becomes 400, which gives
		// ten changes in two seconds, one every 0.2 seconds.
		assertEquals(0.2f, prefs.readFloat("levelBlink", 0), 1e-5);
		assertEquals(400, layer.flashLed.flickLevel);
		tap(layer.sprButton[0]);
		assertEquals(10, toggles(2));
	}

	@Test
	public void theBlinkLevelStaysAboveOneHundredthAndBelowOne() {
		open("off");
		for (int i = 0; i < 40; i++)
			tapHalf(layer.sprBlinkLevel, false);
		// At 0.015 each, forty lowering taps would pass zero, but the level stops above 0.01.
		assertTrue(layer.levelBlink > 0.01f);
		for (int i = 0; i < 80; i++)
			tapHalf(layer.sprBlinkLevel, true);
		assertTrue(layer.levelBlink < 1.0f);
		assertEquals(layer.levelBlink, prefs.readFloat("levelBlink", 0), 0);
	}

	@Test
	public void colourModeMovesTheLightThroughRandomColoursAndLeavingItHidesTheLight() {
		open("off");
		tap(layer.sprColor[0]);
		assertTrue(prefs.readBoolean("bColor", false));
		tap(layer.sprButton[0]);
		idle(1);
		assertTrue(light() > 0);
		assertEquals(1.0f, windowBrightness(), 0);
		// Packs the three current channels into one number, so a change in any channel shows.
		int red = layer.nColor[0][1], green = layer.nColor[1][1], blue = layer.nColor[2][1];
		idle(0.5);
		assertNotEquals(red * 65536 + green * 256 + blue, layer.nColor[0][1] * 65536 + layer.nColor[1][1] * 256 + layer.nColor[2][1]);
		tap(layer.sprButton[0]);
		// Leaving colour mode while the light is off keeps it dark and saves bColor as false.
		tap(layer.sprColor[0]);
		assertEquals(0, light());
		assertFalse(prefs.readBoolean("bColor", true));
	}
}
