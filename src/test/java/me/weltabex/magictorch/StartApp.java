/*
 * Its only check is that nothing throws; what the start built is read from the log printed to
 * standard output.
 */
package me.weltabex.magictorch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import me.weltabex.magictorch.billing.BillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app with Robolectric as its host: `mvn test -Dtest=StartApp`. It does only the host's
 * part: GameActivity through the activity controller, the service the app starts, and a few
 * seconds of the main looper for the app's timers. The app's own log shows what it built.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		// Prints every android.util.Log call, including the stubs' Log.i lines, to standard output
		// as it happens.
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(GameActivity.class).create().start().resume().visible();
		Robolectric.buildService(BillingService.class).create();
		// idleFor moves the looper's clock five seconds on and runs every task that falls due,
		// such as the CCNode timer ticks that repost themselves.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}
}
