/*
 * Checks the purchase state sealed with Crypto under "MD5" and how the store's and the licence
 * server's answers change it; the store stub answers unpaid unless answerPaid(true) was called,
 * and the licence stub always refuses.
 */
package me.weltabex.magictorch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.android.vending.billing.MarketBillingService;

import me.weltabex.magictorch.billing.BillingHelper;
import me.weltabex.magictorch.billing.BillingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The stored purchase state, the store's answers and the redeem code. */
public class PurchaseTest extends AppDriver {

	/** The purchase offer, as a tap on Bluetooth shows it to a demo user, answered Ok. */
	void acceptTheOffer() {
		tap(layer.sprBluetooth[0]);
		ok(dialog());
	}

	@Test
	public void aValueDecryptsOnlyUnderTheSameSeed() {
		String sealed = new Crypto("356938035643809").encrypt("purchased");
		assertEquals("purchased", new Crypto("356938035643809").decrypt(sealed));
		// A different seed, or a value that was never sealed, decrypts to the empty string rather
		// than throwing.
		assertEquals("", new Crypto("0123456789").decrypt(sealed));
		assertEquals("", new Crypto("356938035643809").decrypt("purchased"));
	}

	@Test
	public void aPlainOrForeignPurchasedLaunchesAsDemoAndIsReplacedByTheEncryptedDemo() {
		// One value is plain and the other is sealed under a seed that is not the app's; the app
		// reads neither as purchased and overwrites both with "demo" sealed under its own crypt.
		for (String stored : new String[] { "purchased", new Crypto("356938035643809").encrypt("purchased") }) {
			newProcess();
			RuntimeEnvironment.getApplication().getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE).edit().putString("MD5", stored).commit();
			launch("off");
			assertFalse(prefs.bPurchased);
			assertEquals("demo", prefs.crypt.decrypt(prefs.readString("MD5", "")));
		}
	}

	@Test
	public void withTheServiceTheOffersOkReachesTheStoreWhoseUnpaidAnswerChangesNothing() {
		open("off");
		Robolectric.buildService(BillingService.class).create();
		String stored = prefs.readString("MD5", null);
		acceptTheOffer();
		// With paid left false, the store stub answers CANCELED, so the product is recorded but
		// not as purchased and the stored value stays as it was.
		assertEquals("me.weltabex.magictorch.fullversion", BillingHelper.latestPurchase.productId);
		assertFalse(BillingHelper.latestPurchase.isPurchased());
		assertFalse(prefs.bPurchased);
		assertEquals(stored, prefs.readString("MD5", null));
	}

	@Test
	public void aPaidAnswerStoresThePurchaseAndTheNextLaunchReadsItBack() {
		open("off");
		// The stub reads this flag when requestPurchase is called, so it only has to be set before
		// the offer is accepted.
		MarketBillingService.answerPaid(true);
		Robolectric.buildService(BillingService.class).create();
		acceptTheOffer();
		assertTrue(prefs.bPurchased);
		assertEquals("purchased", prefs.crypt.decrypt(prefs.readString("MD5", "")));
		assertEquals(text(R.string.INAPPOK), message());
		relaunch("off");
		assertTrue(prefs.bPurchased);
	}

	@Test
	public void withoutTheServiceTheOffersOkSaysThePurchaseFailed() {
		open("off");
		acceptTheOffer();
		assertEquals(text(R.string.INAPPERROR), message());
	}

	@Test
	public void heldFiveSecondsTheLockOpensTheRedeemDialogWhoseLicenceServerRefuses() {
		open("off");
		// Held past five seconds, the lock opens the redeem dialog; its OK hands the code to the
		// refusing stub, whose answer 11 means failed and brings up the purchase error.
		hold(layer.sprLock, 5.1);
		AlertDialog redeem = dialog();
		((EditText) shadowOf(redeem).getView()).setText("MAGIC-1234");
		ok(redeem);
		assertEquals(text(R.string.INAPPERROR), message());
		assertFalse(prefs.bPurchased);
	}

	@Test
	public void redeemAnswerTenStoresThePurchaseAndTwelveSaysAlreadyPurchased() {
		open("off");
		// The licence answers are fed in directly (12 already purchased, 10 purchased); idle(0)
		// lets whatever each answer posted to the main looper run before it is checked.
		activity.onUnlockResponse(12);
		idle(0);
		assertEquals(text(R.string.INAPPALREADY), message());
		activity.onUnlockResponse(10);
		idle(0);
		assertTrue(prefs.bPurchased);
		assertEquals("purchased", prefs.crypt.decrypt(prefs.readString("MD5", "")));
	}
}
