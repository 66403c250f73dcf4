/*
 * Taps the lock and the info toggle of a layer opened in its off state, lets the timers run, then
 * checks the lock overlay's opacity, the window brightness and the message shown.
 */
package me.weltabex.magictorch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class LockAndInfoTest extends AppDriver {

	@Test
	public void theLockFadesInABlackScreenAtLowBrightnessAndAnyTouchUnlocks() {
		open("off");
		tap(layer.sprLock);
		// After 1.5 seconds the fade in must be over, with the overlay fully opaque and the
		// brightness down to 0.01.
		idle(1.5);
		assertEquals(255, layer.sprScreenLock.getOpacity());
		assertEquals(0.01f, windowBrightness(), 1e-6);
		// The brightness is back at 0.4 right after the touch, while the overlay needs the next
		// 1.5 seconds to fade out.
		tapAt(10, layer.winSize.height / 2);
		assertFalse(layer.lockScreen);
		assertEquals(0.4f, windowBrightness(), 1e-6);
		idle(1.5);
		assertEquals(0, layer.sprScreenLock.getOpacity());
	}

	@Test
	public void infoModeShowsEachControlsHelpInsteadOfActingAndHeldShowsTheDebugInfo() {
		open("off");
		tap(layer.sprInfoMode[0]);
		assertEquals(text(R.string.I_MESSAGE), message());
		tap(layer.sprButton[0]);
		assertEquals(text(R.string.I_BUTTON), message());
		assertEquals(0, light());
		tap(layer.sprLed[0]);
		assertEquals(text(R.string.I_FLASHLED), message());
		// Held past four seconds, the toggle leaves info mode and shows the flash LED's debug text
		// instead of help.
		hold(layer.sprInfoMode[0], 4.1);
		assertFalse(layer.bInfoMode);
		assertEquals(layer.flashLed.strDebug, message());
	}
}
