/*
 * Central singleton that, once given the host activity, derives a device identifier, builds a
 * Crypto keyed by it, opens a private preferences store, takes the Bluetooth singleton, prepares a
 * remote unlock dialog and starts the billing service. setActivity must run before anything else,
 * since every dialog, preference access and purchase path uses mainActivity, the editor or crypt
 * set there. A purchase is requested through showChoice or showPurchase, and BillingHelper reports
 * the result to mTransactionHandler. A purchased result leads to purchaseOk, which stores an
 * encrypted marker and confirms to the user. All dialogs are built on the UI thread through
 * runOnUiThread.
 */
package me.weltabex.magictorch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import me.weltabex.magictorch.billing.BillingHelper;
import me.weltabex.magictorch.billing.BillingService;
import me.weltabex.magictorch.bluetooth.BluetoothClass;

import net.ggxsoft.ru.activity.RemoteUnlocker;
import net.ggxsoft.ru.activity.RemoteUnlockerDialog;

public class AppPreferences extends Activity  {

	private static AppPreferences INSTANCE = null;

	private static final String APP_SHARED_PREFS = "APP_PREFERENCES"; 
	private SharedPreferences appSharedPrefs; 
	private SharedPreferences.Editor prefsEditor; 
	public BluetoothClass bluetooth;
	public Crypto crypt;

	public Activity mainActivity;
	public String strIMEI;
	
	private static final String TAG = "BillingService"; // log tag
	
	public boolean bPurchased=false;
	
	private AppPreferences()
	{
	}
	
	/**
	 * Creates the instance on the first call and returns the same object afterwards; it is an
	 * Activity built with new, so it gets its context only through setActivity.
	 */
	public static AppPreferences getInstance()
	{
		if(INSTANCE != null)
	        return INSTANCE;
	    else
	        INSTANCE = new AppPreferences();
	        return INSTANCE;
	}

	private RemoteUnlockerDialog dialog;
		
	public void setActivity(final Activity _activity) {
		
		Log.i("AppPreferences", "Init AppPreferences.. ");
		
		mainActivity=_activity;
		
		TelephonyManager tm = (TelephonyManager)mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
		strIMEI= tm.getDeviceId();
		// When the device reports no identifier, a fixed fallback is used so Crypto always
		// receives a non-null key, and every such device then shares that one key.
		if(strIMEI==null)
		{
			strIMEI= "0123456789";
		}
		Log.i("GameLayer", "INIZIALIZZAZIONE CRYPTO");
		crypt = new Crypto(strIMEI);
		
		// MODE_PRIVATE limits the file to this app; the editor obtained here is kept and reused by
		// every write helper below.
		appSharedPrefs= mainActivity.getSharedPreferences(APP_SHARED_PREFS, Activity.MODE_PRIVATE);
		prefsEditor = appSharedPrefs.edit();
		
		bluetooth=BluetoothClass.getInstance();
		
        dialog = new RemoteUnlockerDialog(mainActivity, "unlocker.example/remoteunlocker");

		// Billing start-up failures are only logged, so the rest of the object stays usable even
		// when purchases cannot work.
		try {
		
			Log.i("AppPreferences", "Init BILLING.. 1");
			
			mainActivity.startService(new Intent(mainActivity, BillingService.class));
			
			Log.i("AppPreferences", "Init BILLING.. 2");
			
			// Registers the handler that BillingHelper notifies when a transaction finishes;
			// without it purchaseOk would never be reached.
			BillingHelper.setCompletedHandler(mTransactionHandler);
			
			Log.i("AppPreferences", "Init BILLING.. 3");
			
		} catch (Exception e) {
			
			Log.i("ERRORE BILLING: " + e.getMessage(), null, e);
		}
		
		Log.i("AppPreferences", "Fine setContext AppPreferences.. ");
	}
	
	public void showMessage(int resText, int resTitle)
	{
		showMessage(mainActivity.getString(resText),mainActivity.getString(resTitle));
	}
	
	/**
	 * Persists the encrypted marker under key "MD5", sets bPurchased in memory and then confirms
	 * the purchase to the user.
	 */
	public void purchaseOk()
	{
		crypt.encrypt("purchased");
		writeString("MD5", crypt.encrypt("purchased"));
		bPurchased=true;
		showMessage(mainActivity.getString(R.string.INAPPOK), mainActivity.getString(R.string.app_name));
	}
	
	public void showPurchase()
	{
		this.runOnUiThread (new Runnable() {
	        public void run() {
		        // The purchase is requested only when billing reports support; otherwise the user
		        // sees the in-app error message instead.
		        if (BillingHelper.isBillingSupported()) {
		        	
		        	BillingHelper.requestPurchase(mainActivity, "me.weltabex.magictorch.fullversion");
		            
		        } else {
		        	
		        	Log.i(TAG, "Can't purchase on this device");
		        	showMessage(mainActivity.getString(R.string.INAPPERROR),mainActivity.getString(R.string.app_name));
		        }
	        }
	    });
	}
	
	public void showChoiceBluetooth()
	{
		this.runOnUiThread(new Runnable() {
			
			public void run() {
				
				android.app.AlertDialog.Builder ad = new android.app.AlertDialog.Builder(mainActivity);
				ad.setIcon(R.drawable.ic_launcher);
				ad.setTitle("Bluetooth");
				ad.setMessage(mainActivity.getString(R.string.BLUETOOTHCHOICE));
				// Not cancelable, so the dialog can only be left by choosing receive or connect.
				ad.setCancelable(false);
				
			    ad.setPositiveButton(mainActivity.getString(R.string.BLUETOOTHRECEIVE), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Exceptions from the Bluetooth calls are swallowed, so a failure only
						// closes the dialog and does not crash the UI thread.
						try {
							receiveConnection();
						} catch (Exception e) {
						}					
					}
			    });			
			    ad.setNegativeButton(mainActivity.getString(R.string.BLUETOOTHCONNECT), new DialogInterface.OnClickListener() {
			    
				@Override
							public void onClick(DialogInterface arg0, int arg1) {
								try {
									startConnection();
								} catch (Exception e) {
								}					
							}
			    
			    });
			              	    
				ad.show();
				
			}
		});
	}
	
	/**
	 * Receiving side: makes this device discoverable so a peer can find it.
	 */
	public void receiveConnection()
	{
		bluetooth.ensureDiscoverable();
	}
	
	/**
	 * Connecting side: starts pairing with a peer through the Bluetooth singleton.
	 */
	public void startConnection()
	{
		bluetooth.startPairing();
	}
	
	public void showChoice(int resText, int resTitle)
	{
		showChoice(mainActivity.getString(resText),mainActivity.getString(resTitle));
	}
	
	/**
	 * Yes/no prompt whose Ok button starts the purchase flow; No only closes it, and the back key
	 * cannot dismiss it.
	 */
	public void showChoice(final String strText, final String strTitle)
	{
		this.runOnUiThread(new Runnable() {
			
			public void run() {
				
				android.app.AlertDialog.Builder ad = new android.app.AlertDialog.Builder(mainActivity);
				ad.setIcon(R.drawable.ic_launcher);
				ad.setTitle(strTitle);
				ad.setMessage(strText);
				ad.setCancelable(false);
				
			    ad.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						showPurchase();					
					}
			    });
			    
			    ad.setNegativeButton("No", null);
			              	    
				ad.show();
				
			}
		});
	}
	
	/**
	 * Informational dialog with a single button that only closes it; unlike showChoice it stays
	 * cancelable.
	 */
	public void showMessage(final String strText, final String strTitle)
	{
		this.runOnUiThread(new Runnable() {
			
			public void run() {
				
				android.app.AlertDialog.Builder ad = new android.app.AlertDialog.Builder(mainActivity);
				ad.setIcon(R.drawable.ic_launcher);
				ad.setTitle(strTitle);
				ad.setMessage(strText);
			    ad.setNegativeButton("Ok", null);
				ad.show();
				
			}
		});
	}
	
	
	
	/**
	 * Each write helper commits synchronously, so the value is stored when the call returns; each
	 * read helper returns the caller's default when the key is absent.
	 */
	public void writeBoolean(String key, boolean val) { 
		prefsEditor.putBoolean(key, val).commit(); 
	} 
	  
	public boolean readBoolean(String key, boolean defaultVal) { 
		return appSharedPrefs.getBoolean(key,  defaultVal); 
	} 
	  
	public void writeInteger(String key, int val) { 
		prefsEditor.putInt(key, val).commit(); 
	} 
	  
	public int readInteger(String key, int defaultVal) { 
		return appSharedPrefs.getInt(key,  defaultVal); 
	} 
	  
	public void writeString(String key, String val) { 
		prefsEditor.putString(key, val).commit(); 
	} 
	
	public String readString(String key, String defaultVal) { 
		return appSharedPrefs.getString(key,  defaultVal); 
	} 
	
	public void writeFloat(String key, float val) { 
		prefsEditor.putFloat(key, val).commit(); 
	} 
	  
	public float readFloat(String key, float defaultVal) { 
		return appSharedPrefs.getFloat(key,  defaultVal); 
	}
	public void writeLong(String key, long val) { 
		prefsEditor.putLong(key, val).commit(); 
	} 
	  
	public long readLong(String key, long defaultVal) { 
		return appSharedPrefs.getLong(key,  defaultVal); 
	} 
	   
	  
	public void purchase()
	{

	}
	
	/**
	 * Shows, on the UI thread, the remote unlock dialog created in setActivity.
	 */
	public void redeemCode() {
		
		this.runOnUiThread(new Runnable() {

			public void run() {
				System.out.println("REDEEM CODE...");
				dialog.show();
				System.out.println("FINISH REDEEM CODE");
			}
		});		
	}

	/**
	 * Delegates the unlock-status check to RemoteUnlocker with the host activity.
	 */
	public void redeemStatus() {
		RemoteUnlocker.checkUnlockStatus(mainActivity);
	}

	  
	/**
	 * The no-argument Handler is created while the instance is constructed, so it binds to the
	 * looper of the thread that first called getInstance. It reads the result from
	 * BillingHelper.latestPurchase rather than from msg.
	 */
	public Handler mTransactionHandler = new Handler() {
        /*
         * This is a callback method that the BillingHelper uses to
         * to let us know that a transaction has completed, and 
         * whether it was successful or not.
         */
        public void handleMessage(Message msg) {
                Log.i(TAG, "Transaction complete");
                Log.i(TAG, "Transaction status: "
                			+ BillingHelper.latestPurchase.purchaseState);
                Log.i(TAG, "Item purchased is: "
                			+ BillingHelper.latestPurchase.productId);
                // Only a purchased state unlocks the app; any other state is logged and ignored.
                if (BillingHelper.latestPurchase.isPurchased()){
                	AppPreferences.this.purchaseOk();
                }
        }
	};
	
}
