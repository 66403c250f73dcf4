/*
 * Base class of the Robolectric tests. It drives GameActivity through the activity controller,
 * sends touches through the GL surface view, and moves time forward by idling the paused main
 * looper, so game schedules and posted work run as they would on a phone. newProcess runs before
 * each test and clears the static singletons and the library classes' static state by reflection,
 * because tests share one JVM. launch must come before any helper that reads activity, layer or
 * prefs. relaunch repeats newProcess, so only what was stored survives.
 */
package me.weltabex.magictorch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;

import com.android.vending.billing.MarketBillingService;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Score;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import me.weltabex.magictorch.billing.BillingHelper;
import me.weltabex.magictorch.billing.BillingService;
import me.weltabex.magictorch.bluetooth.BluetoothClass;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Runs the app as a user does: launches, touches at the sprites' centres, the main looper's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "me.weltabex.magictorch")
public abstract class AppDriver {

	ActivityController<GameActivity> controller;
	GameActivity activity;
	GameActivity.GameLayer layer;
	AppPreferences prefs;

	/** Each test is a new process: the app's singletons and the stand-ins' state start over. */
	@Before
	public void newProcess() {
		// The old BluetoothClass is shut down first, so its sockets and threads do not reach into
		// the next test.
		if (ReflectionHelpers.getStaticField(BluetoothClass.class, "INSTANCE") != null)
			BluetoothClass.getInstance().onDestroy();
		// With INSTANCE cleared, each getInstance builds a fresh object, as a new process would.
		for (Class<?> c : new Class<?>[] { AppPreferences.class, Trophy.class, Brightness.class, SoundMeter.class, BluetoothClass.class })
			ReflectionHelpers.setStaticField(c, "INSTANCE", null);
		ReflectionHelpers.setStaticField(SoundMeter.class, "mRecorder", null);
		ReflectionHelpers.setStaticField(OpenFeint.class, "loggedIn", false);
		ReflectionHelpers.setStaticField(BillingHelper.class, "mService", null);
		// Reset to false; buyFullVersion is the only place that sets it to true.
		MarketBillingService.answerPaid(false);
		((Map<?, ?>) ReflectionHelpers.getStaticField(Achievement.class, "held")).clear();
		((Map<?, ?>) ReflectionHelpers.getStaticField(Score.class, "best")).clear();
	}

	/** Launches GameActivity on a phone whose camera reports these flash modes. */
	void launch(String... flashModes) {
		// The phone's brightness setting, 102 of 255 (0.4), unless the app already changed it.
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 102));
		// The modes are set before the activity is built, and the camera is released again so the
		// app can open it.
		Camera camera = Camera.open();
		shadowOf(camera.getParameters()).setSupportedFlashModes(flashModes);
		camera.release();
		// create, start, resume and visible bring the activity to the state a user sees. The layer
		// and prefs are read only after that.
		controller = Robolectric.buildActivity(GameActivity.class).create().start().resume().visible();
		activity = controller.get();
		layer = activity.gameLayer;
		prefs = AppPreferences.getInstance();
		// idle(0) runs what the launch posted without moving the clock.
		idle(0);
	}

	/** Launches and lets the options panel slide open. */
	void open(String... flashModes) {
		launch(flashModes);
		// One second lets the panel reach yPanelMax, as LaunchTest checks.
		idle(1);
	}

	/** A later start of the app, in a new process, with the stored settings. */
	void relaunch(String... flashModes) {
		newProcess();
		launch(flashModes);
	}

	void idle(double seconds) {
		// Runs every main-looper task due within that time. For example, 0.25 seconds becomes 250
		// ms, and fractions of a millisecond are cut off.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** A touch at the layer's point (origin bottom-left), sent to the view in its coordinates. */
	void touch(int action, float x, float y) {
		// The layer's y axis points up and Android's points down: at display height 480, layer y
		// 100 becomes view y 380.
		float height = CCDirector.sharedDirector().displaySize().height;
		// Down time, event time and meta state are all 0.
		activity._glSurfaceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, height - y, 0));
	}

	void down(CCNode node) {
		touch(MotionEvent.ACTION_DOWN, node.getPosition().x, node.getPosition().y);
	}

	void up(CCNode node) {
		touch(MotionEvent.ACTION_UP, node.getPosition().x, node.getPosition().y);
		// The release may post work, and idling lets it run before the test checks anything.
		idle(0);
	}

	void tap(CCNode node) {
		tapAt(node.getPosition().x, node.getPosition().y);
	}

	void tapAt(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(0);
	}

	/** A tap on the left (lowering) or right (raising) half of a level control. */
	void tapHalf(CCNode level, boolean right) {
		// A quarter of the switch width to either side of the centre lands inside the chosen half.
		// With wSwitch 120, that is 30 points left or right.
		tapAt(level.getPosition().x + (right ? 1 : -1) * layer.wSwitch / 4, level.getPosition().y);
	}

	/** The full version, bought the only way there is: the store's paid answer to the offer's Ok. */
	void buyFullVersion() {
		MarketBillingService.answerPaid(true);
		// Creating BillingService gives BillingHelper its store connection. showPurchase then
		// starts the offer, and idle(0) lets the answer reach the app.
		Robolectric.buildService(BillingService.class).create();
		prefs.showPurchase();
		idle(0);
	}

	int light() {
		// The light state is read as the opacity of the screen-light sprite: 0 is dark, 255 is
		// full.
		return layer.sprScreenLight.getOpacity();
	}

	/** Holds a finger on the node for that many seconds. */
	void hold(CCNode node, double seconds) {
		down(node);
		idle(seconds);
		up(node);
	}

	/** Runs the main looper until what a background thread does shows, for up to two seconds. */
	void await(BooleanSupplier shown) throws InterruptedException {
		// At most 200 rounds, each a real 10 ms sleep plus 10 ms of looper time. The sleep lets
		// the background thread work, and the idle runs what it posted.
		for (int i = 0; i < 200 && !shown.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle(0.01);
		}
		// Fails the test if the condition never came true within the rounds.
		assertTrue(shown.getAsBoolean());
	}

	/** The messages the app logged under that tag, oldest first. */
	static List<String> logged(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	String text(int resource) {
		return activity.getString(resource);
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The Ok (positive) button of a dialog. */
	void ok(AlertDialog dialog) {
		// performClick runs the button's listener, and the idle lets the work it posted follow.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	static String message() {
		// String.valueOf turns a missing message into "null" instead of throwing.
		return String.valueOf(shadowOf(dialog()).getMessage());
	}

	float windowBrightness() {
		// LightTest expects 1.0 here while the light is on.
		return activity.getWindow().getAttributes().screenBrightness;
	}
}
