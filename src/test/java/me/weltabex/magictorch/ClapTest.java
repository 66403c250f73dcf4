/*
 * Tests clap control. The Microphone shadow gives MediaRecorder a sound level the test sets, plus
 * failures a phone's recorder shows, and the game reads that level as looper time passes.
 * freeMicrophone clears the failure flags before each test, and each test that needs a level sets
 * it. The tests cover the unpaid demo and its warning, toggling the light on each loud reading
 * once paid, moving the clap level, releasing the microphone when the app leaves, and starting
 * again after a failed start or stop.
 */
package me.weltabex.magictorch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.media.MediaRecorder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

/**
 * Applies the Microphone shadow to every MediaRecorder the app creates.
 */
@Config(shadows = ClapTest.Microphone.class)
public class ClapTest extends AppDriver {

	/**
	 * The microphone: Robolectric's MediaRecorder with a sound level that the test sets. As on a
	 * phone, it reads a level only while recording, a busy microphone fails to prepare, and a stop
	 * before any sound was captured throws.
	 */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		/**
		 * Static and not reset by freeMicrophone, so it keeps the last value set.
		 */
		static int level = 0;
		static boolean busy, noSoundYet;

		@Implementation
		protected int getMaxAmplitude() {
			// Reading outside STATE_RECORDING throws, so polling a recorder that is not recording
			// throws into the app.
			if (getState() != STATE_RECORDING)
				throw new IllegalStateException();
			return level;
		}

		@Implementation
		protected void prepare() {
			if (busy)
				throw new IllegalStateException("busy");
			super.prepare();
		}

		@Implementation
		protected void stop() {
			if (noSoundYet)
				throw new RuntimeException("stop failed");
			super.stop();
		}
	}

	@Before
	public void freeMicrophone() {
		Microphone.busy = false;
		Microphone.noSoundYet = false;
	}

	static MediaRecorder recorder() {
		// The app's static recorder field, which is null while no microphone is held.
		return ReflectionHelpers.getStaticField(SoundMeter.class, "mRecorder");
	}

	static int state(MediaRecorder recorder) {
		// Shadow.extract reaches the shadow so the test can read the recorder's lifecycle state.
		return ((Microphone) Shadow.extract(recorder)).getState();
	}

	@Test
	public void notPurchasedAClapLightsTheDemoUntilTimerDemoEndsItWithTheClapWarning() {
		Microphone.level = 0;
		open("off");
		tap(layer.sprAudio[0]);
		assertTrue(prefs.readBoolean("audioClap", false));
		// 0.2 seconds of silence first, then a reading of 30000 in the next 0.2 seconds counts as
		// a clap.
		idle(0.2);
		Microphone.level = 30000;
		idle(0.2);
		assertEquals(255, light());
		// Two more seconds end the demo: the light goes off, clap mode turns off, and the warning
		// appears.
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
		// 1000 stays below the clap threshold, so three quiet seconds leave the light on.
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
		// Clap mode is off, so the raising tap leaves the default 0.5.
		assertEquals(0.5f, layer.levelClap, 0);
		tap(layer.sprAudio[0]);
		tapHalf(layer.sprClapLevel, false);
		// Each tap moves the level by 0.015: 0.5 - 0.015 = 0.485, which is stored in preferences
		// at once.
		assertEquals(0.485f, prefs.readFloat("levelClap", 0), 1e-6);
		tapHalf(layer.sprClapLevel, true);
		assertEquals(0.5f, layer.levelClap, 1e-6);
	}

	@Test
	public void leavingTheAppReleasesTheMicrophoneAndComingBackStartsItAgain() {
		Microphone.level = 0;
		open("off");
		tap(layer.sprAudio[0]);
		MediaRecorder microphone = recorder();
		// Pausing and then stopping sends the app to the background, and the recorder it held ends
		// up released.
		controller.pause().stop();
		assertEquals(Microphone.STATE_RELEASED, state(microphone));
		controller.restart().resume();
		// Read again from the activity, so the checks see the layer that is current after resume.
		layer = activity.gameLayer;
		assertTrue(layer.audioClap);
		assertEquals(Microphone.STATE_RECORDING, state(recorder()));
	}

	@Test
	public void aMicrophoneThatFailsToStartOrStopsBeforeAnySoundIsReleasedAndStartsAgainLater() {
		Microphone.level = 0;
		// busy makes prepare throw, so turning clap on gets no microphone and the field stays
		// null.
		Microphone.busy = true;
		open("off");
		tap(layer.sprAudio[0]);
		idle(0.3);
		assertNull(recorder());
		Microphone.busy = false;
		// With prepare working and stop throwing, the taps reach a state with a recorder. The next
		// tap then stops it, and the failed stop still ends in release and a null field.
		Microphone.noSoundYet = true;
		tap(layer.sprAudio[0]);
		tap(layer.sprAudio[0]);
		MediaRecorder microphone = recorder();
		tap(layer.sprAudio[0]);
		assertEquals(Microphone.STATE_RELEASED, state(microphone));
		assertNull(recorder());
		Microphone.noSoundYet = false;
		// Once stop works again, clap mode starts a recorder that hears the next clap.
		tap(layer.sprAudio[0]);
		idle(0.2);
		Microphone.level = 30000;
		idle(0.2);
		assertEquals(255, light());
	}
}
