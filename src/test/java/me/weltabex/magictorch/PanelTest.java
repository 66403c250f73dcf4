/*
 * Drives the options panel, auto start and a second activity start through the layer's touches and
 * the timers run by idle.
 */
package me.weltabex.magictorch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The options panel, auto start and the scene that each start builds. */
public class PanelTest extends AppDriver {

	@Test
	public void theOptionsButtonClosesTheOpenPanelAndOpensItAgainAndEachSlideStops() {
		open("off");
		tap(layer.sprBtnOption);
		// With true as the default, this read passes only if false was written, so the tap must
		// have saved the closed state.
		assertFalse(prefs.readBoolean("bPanelOpen", true));
		assertEquals(0, light());
		idle(1);
		assertEquals(layer.yPanelMin, layer.yPanel, 0);
		// The panel is moved off its rest point and then idled; it staying there shows that the
		// slide timer stopped on arrival and no longer pulls it back.
		layer.yPanel = layer.yPanelMin + 50;
		idle(0.5);
		assertEquals(layer.yPanelMin + 50, layer.yPanel, 0);
		tap(layer.sprBtnOption);
		idle(1);
		assertTrue(prefs.readBoolean("bPanelOpen", false));
		assertEquals(layer.yPanelMax, layer.yPanel, 0);
	}

	@Test
	public void aSecondStartReplacesTheLayerAndTheOldLayersTimersStop() {
		open("off");
		GameActivity.GameLayer old = layer;
		controller.stop().start();
		assertNotSame(old, activity.gameLayer);
		// Both layers are locked, but only the new one fades in, so the old layer's timers no
		// longer run after the restart.
		old.lockScreen = true;
		activity.gameLayer.lockScreen = true;
		idle(1.5);
		assertEquals(0, old.sprScreenLock.getOpacity());
		assertEquals(255, activity.gameLayer.sprScreenLock.getOpacity());
	}

	@Test
	public void autoStartIsSavedAndTheNextLaunchSwitchesTheLightOnAtOnce() {
		open("off");
		tap(layer.sprStart[0]);
		assertTrue(prefs.readBoolean("autoStartup", false));
		relaunch("off");
		assertEquals(255, light());
		assertEquals(1.0f, windowBrightness(), 0);
	}
}
