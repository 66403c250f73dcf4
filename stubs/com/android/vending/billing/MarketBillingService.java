/*
 * Stand-in for the app market's in-app billing service (the store on the phone), which is not
 * rebuilt. It says billing is supported and answers every purchase unpaid, on the main thread after
 * the call returns; only a test's own call to answerPaid makes it answer paid.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MarketBillingService {

	public static final int PURCHASED = 0;
	public static final int CANCELED = 1;

	private static boolean paid = false;

	public interface PurchaseListener {
		void onPurchaseStateChange(String productId, int purchaseState);
	}

	/** For tests only: whether the store answers the next purchases paid. */
	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	/** The app's connection to the store. */
	public static MarketBillingService bind(Context context) {
		return new MarketBillingService();
	}

	public boolean checkBillingSupported() {
		return true;
	}

	public void requestPurchase(Activity activity, final String productId, final PurchaseListener listener) {
		final int purchaseState = paid ? PURCHASED : CANCELED;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onPurchaseStateChange(productId, purchaseState);
			}
		});
	}
}
