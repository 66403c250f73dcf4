package me.weltabex.magictorch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.media.MediaRecorder;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

@Config(shadows = ClapTest.Microphone.class)
public class ClapTest extends AppDriver {

	/** The microphone: Robolectric's MediaRecorder with a sound level that the test sets. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		static int level = 0;

		@Implementation
		protected int getMaxAmplitude() {
			return level;
		}
	}

	@Test
	public void notPurchasedAClapLightsTheDemoUntilTimerDemoEndsItWithTheClapWarning() {
		Microphone.level = 0;
		open("off");
		tap(layer.sprAudio[0]);
		assertTrue(prefs.readBoolean("audioClap", false));
		idle(0.2);
		Microphone.level = 30000;
		idle(0.2);
		assertEquals(255, light());
		idle(2);
		assertEquals(0, light());
		assertFalse(layer.audioClap);
		assertEquals(text(R.string.CLAPWARNING), message());
		assertEquals("Ok", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText());
	}

	@Test
	public void purchasedEachClapOverTheLevelTogglesTheLight() {
		Microphone.level = 0;
		open("off");
		buyFullVersion();
		tap(layer.sprAudio[0]);
		idle(0.2);
		Microphone.level = 30000;
		idle(0.2);
		assertEquals(255, light());
		Microphone.level = 1000;
		idle(3);
		assertEquals(255, light());
		Microphone.level = 30000;
		idle(0.2);
		assertEquals(0, light());
	}

	@Test
	public void theClapLevelMovesOnlyWhileClapModeIsOn() {
		open("off");
		tapHalf(layer.sprClapLevel, true);
		assertEquals(0.5f, layer.levelClap, 0);
		tap(layer.sprAudio[0]);
		tapHalf(layer.sprClapLevel, false);
		assertEquals(0.485f, prefs.readFloat("levelClap", 0), 1e-6);
		tapHalf(layer.sprClapLevel, true);
		assertEquals(0.5f, layer.levelClap, 1e-6);
	}
}
