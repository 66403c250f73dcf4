/*
 * Android service whose lifetime bounds the store connection: creating it binds to the store and
 * hands the connection to BillingHelper, and destroying it clears that connection. onBind returns
 * null, so the service offers no binder of its own.
 */
package me.weltabex.magictorch.billing;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.MarketBillingService;

/**
 * Servizio che tiene la connessione dell'applicazione con il servizio di pagamento del market e la
 * passa a BillingHelper finché è in esecuzione.
 */
public class BillingService extends Service {

	private static final String TAG = "BillingService";

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "Connessione al market");
		// The result of bind is passed on unchecked.
		BillingHelper.setService(MarketBillingService.bind(this));
	}

	@Override
	public void onDestroy() {
		// Without the service, isBillingSupported answers false.
		BillingHelper.setService(null);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
