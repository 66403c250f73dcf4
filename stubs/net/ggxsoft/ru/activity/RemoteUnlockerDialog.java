/*
 * Stand-in for the redeem-code client's dialog (net.ggxsoft.ru.activity), which can't be had: a
 * field for the code and an OK button that asks the licence server at the url. The stand-in server
 * always refuses (RemoteUnlocker); the url is kept and nothing is sent anywhere.
 */
package net.ggxsoft.ru.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

public class RemoteUnlockerDialog {

	private final Activity activity;
	private final String url;

	public RemoteUnlockerDialog(Activity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	public void show() {
		final EditText code = new EditText(activity);
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setTitle("Redeem code");
		ad.setView(code);
		ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Log.i("RemoteUnlocker", "code " + code.getText() + " for " + url);
				RemoteUnlocker.refuse(activity);
			}
		});
		ad.setNegativeButton("Cancel", null);
		ad.show();
	}
}
