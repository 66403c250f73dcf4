/*
 * Tests the camera LED on a phone whose camera lists a torch mode: the first-start chooser and the
 * LED_METHOD value it saves, the LED switch, and how methods 1, 3 and 8 light the LED through the
 * camera's flash mode. The test reads flashLed's camera by reflection to check the flash mode and
 * the preview. savedMethod writes the preference before launch, so the app starts with a method
 * already chosen.
 */
package me.weltabex.magictorch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Camera;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The camera LED, on a phone whose camera reports a torch. */
public class LedTest extends AppDriver {

	Camera camera() {
		// Method eight replaces this camera, so the field is read fresh on every call.
		return ReflectionHelpers.getField(layer.flashLed, "camera");
	}

	String flashMode() {
		return camera().getParameters().getFlashMode();
	}

	/** The LED method saved by an earlier run. */
	static void savedMethod(int method) {
		// Written with commit before open, so the app finds it at launch.
		RuntimeEnvironment.getApplication().getSharedPreferences("FLASH_PREFS", Context.MODE_PRIVATE).edit().putInt("LED_METHOD", method).commit();
	}

	@Test
	public void theChooserSavesThePickedMethodAndMethodOneSwitchesTheFlashModeFromTheMainButton() {
		open("off", "torch");
		// Ok on the chooser with no item picked leaves method 0.
		ok((AlertDialog) ShadowDialog.getShownDialogs().get(0));
		assertEquals(0, layer.flashLed.nMethod);
		tap(layer.sprLed[0]);
		assertFalse(prefs.readBoolean("bFlashLED", true));
		tap(layer.sprLed[0]);
		assertTrue(prefs.readBoolean("bFlashLED", false));
		// Ok, then item 0, then Ok again selects method 1, which the toast confirms with #num#
		// replaced by 1.
		ok(dialog());
		shadowOf(dialog()).clickOnItem(0);
		ok(dialog());
		assertEquals(1, layer.flashLed.nMethod);
		assertEquals(text(R.string.METHODSET).replace("#num#", "1"), ShadowToast.getTextOfLatestToast());
		tap(layer.sprButton[0]);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		assertEquals(255, layer.sprFlashImage.getOpacity());
		tap(layer.sprButton[0]);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
	}

	@Test
	public void methodEightOpensTheCameraAndLightsIt() {
		savedMethod(8);
		open("off", "torch");
		Camera first = camera();
		// Two taps: the first turns the LED on, the second turns it off.
		tap(layer.sprButton[0]);
		tap(layer.sprButton[0]);
		assertFalse(layer.flashLed.isLedOn());
		tap(layer.sprButton[0]);
		// The third tap lit the LED through a camera other than the one opened at launch.
		assertNotSame(first, camera());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		assertTrue(layer.flashLed.isLedOn());
	}

	@Test
	public void methodThreeStartsThePreviewAndLightsTheLed() {
		savedMethod(3);
		open("off", "torch");
		tap(layer.sprButton[0]);
		assertTrue(shadowOf(camera()).isPreviewing());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		assertTrue(layer.flashLed.isLedOn());
	}

	@Test
	public void withoutATorchTheLedControlShowsItsMessage() {
		open("off");
		tap(layer.sprLed[0]);
		assertEquals(text(R.string.I_FLASHLED), message());
		// Without a torch mode, the LED setting stays off.
		assertFalse(layer.bFlashLED);
	}
}
