/*
 * Keeps the store billing connection that BillingService supplies and the handler a screen
 * registers, both in static fields, and turns a purchase request into a Purchase record. The
 * listener given to the store stores the answer in latestPurchase before sending message 0, so the
 * handler always finds it set. setService and setCompletedHandler must have run before a request
 * is answered.
 */
package me.weltabex.magictorch.billing;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.android.vending.billing.MarketBillingService;

/**
 * Richieste di acquisto al market, attraverso la connessione che BillingService tiene aperta. La
 * risposta del market diventa latestPurchase e il completedHandler riceve un messaggio.
 */
public class BillingHelper {

	private static final String TAG = "BillingService";

	private static MarketBillingService mService = null;
	private static Handler mCompletedHandler = null;

	/**
	 * Each store answer overwrites it. It stays null until the first answer arrives.
	 */
	public static Purchase latestPurchase = null;

	/** The store's answer to the latest purchase request. */
	public static class Purchase {
		public final String productId;
		public final int purchaseState;

		Purchase(String productId, int purchaseState) {
			this.productId = productId;
			this.purchaseState = purchaseState;
		}

		/**
		 * Only the PURCHASED state counts. Any other state reported by the store leaves the item
		 * unbought.
		 */
		public boolean isPurchased() {
			return purchaseState == MarketBillingService.PURCHASED;
		}
	}

	static void setService(MarketBillingService service) {
		mService = service;
	}

	public static void setCompletedHandler(Handler handler) {
		mCompletedHandler = handler;
	}

	public static boolean isBillingSupported() {
		// Answers false while no service is set, without asking the store.
		return mService != null && mService.checkBillingSupported();
	}

	public static void requestPurchase(Activity activity, String itemId) {
		Log.i(TAG, "requestPurchase: " + itemId);
		mService.requestPurchase(activity, itemId, new MarketBillingService.PurchaseListener() {
			public void onPurchaseStateChange(String productId, int purchaseState) {
				latestPurchase = new Purchase(productId, purchaseState);
				mCompletedHandler.sendEmptyMessage(0);
			}
		});
	}
}
