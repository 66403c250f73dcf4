/*
 * Checks how the game screen follows the activity lifecycle. Pause and resume reach the OpenFeint
 * log, stop releases the camera, destroy ends Bluetooth waiting and the director, and a new view
 * size lays the screen out again.
 */
package me.weltabex.magictorch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.hardware.Camera;

import java.util.Arrays;

import me.weltabex.magictorch.bluetooth.BluetoothClass;

import org.cocos2d.nodes.CCDirector;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class LifecycleTest extends AppDriver {

	@Test
	public void pauseAndResumeReachTrophyStopReleasesTheCameraDestroyStopsBluetoothAndTheDirector() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		open("off", "torch");
		tap(layer.sprBluetooth[0]);
		Camera camera = ReflectionHelpers.getField(layer.flashLed, "camera");
		// Cleared so that only the lifecycle calls below appear in the log.
		ShadowLog.clear();
		controller.pause().resume().pause().stop();
		assertEquals(Arrays.asList("onPause", "onResume", "onPause", "onExit"), logged("OpenFeint"));
		assertTrue(shadowOf(camera).isReleased());
		// Stopping leaves the Bluetooth server waiting; only destroy closes it.
		assertTrue(ReflectionHelpers.getField(BluetoothClass.getInstance(), "serverSocket") != null);
		controller.destroy();
		assertNull(ReflectionHelpers.getField(BluetoothClass.getInstance(), "serverSocket"));
		assertNull(CCDirector.sharedDirector().getRunningScene());
		// With the director stopped, one second of looper time leaves the lock sprite at opacity 0
		// even with lockScreen set.
		layer.lockScreen = true;
		idle(1);
		assertEquals(0, layer.sprScreenLock.getOpacity());
	}

	@Test
	public void aNewDisplayWidthLaysTheScreenOutAgain() {
		open("off");
		activity._glSurfaceView.layout(0, 0, 480, 800);
		idle(0.1);
		// At 480 by 800, the main button sits at the centre, 240 by 400.
		assertEquals(240, layer.sprButton[0].getPosition().x, 0);
		assertEquals(400, layer.sprButton[0].getPosition().y, 0);
		assertFalse(layer.winSize.width == 320);
	}
}
