/*
 * Keeps one RFCOMM link between two phones. The app either waits as a server (listen) or dials a
 * paired phone (connect); in both cases the socket goes to manage, which becomes the reading
 * thread and posts each received text to the main looper for IGestioneDato. sendMessage writes to
 * the same socket. serverSocket, socket and thread are the shared state, and listen, closeAll and
 * manage change them under the instance lock. setActivity must run first, because the dialogs,
 * intents and posted texts all need the activity or the handler.
 */
package me.weltabex.magictorch.bluetooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import me.weltabex.magictorch.IGestioneDato;

/**
 * Telecomando Bluetooth tra due telefoni: un telefono attende (server RFCOMM), l'altro si collega a
 * un telefono associato. I testi ricevuti arrivano a IGestioneDato sul thread principale.
 */
public class BluetoothClass {

	private static final String TAG = "BluetoothClass";
	/**
	 * The service name in the record. Both sides find each other through MY_UUID, which listen and
	 * connect share.
	 */
	private static final String NAME = "MagicTorch";
	// UUID del servizio dell'applicazione
	private static final UUID MY_UUID = UUID.fromString("5c1f0a3e-7b2d-4e8f-9a61-3d4c2b1e0f57");
	/**
	 * onActivityResult uses this request code to recognise the answer to the enable request.
	 */
	private static final int REQUEST_ENABLE_BT = 1;

	/**
	 * Created on the first getInstance call and kept from then on. The tests reset it by
	 * reflection.
	 */
	private static BluetoothClass INSTANCE = null;

	private Activity activity;
	private IGestioneDato gestione;
	private Handler handler;

	// Attesa di un telefono / connessione aperta e il thread che la serve
	private BluetoothServerSocket serverSocket;
	/**
	 * volatile because connected and sendMessage read it without the lock while a background
	 * thread sets it.
	 */
	private volatile BluetoothSocket socket;
	private Thread thread;

	private BluetoothClass() {
	}

	public static BluetoothClass getInstance() {
		if (INSTANCE == null)
			INSTANCE = new BluetoothClass();
		return INSTANCE;
	}

	public void setActivity(Activity _activity) {
		activity = _activity;
		// The handler is bound to the main looper, so texts read on a background thread reach
		// IGestioneDato on the UI thread.
		handler = new Handler(Looper.getMainLooper());
	}

	public void setGestione(IGestioneDato _gestione) {
		gestione = _gestione;
	}

	/** Asks the user to switch Bluetooth on; once it is on, waits for a peer. */
	public void enableBluetooth() {
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
		} else {
			listen();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a positive answer to this class's own request starts listening. A refusal leaves
		// the link idle.
		if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK)
			listen();
	}

	public void ensureDiscoverable() {
		if (BluetoothAdapter.getDefaultAdapter().getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			// Requests 300 seconds of discoverability. When the adapter is already connectable and
			// discoverable, nothing is asked.
			intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			activity.startActivity(intent);
		}
	}

	/** Lets the user pick one of the paired phones and connects to it. */
	public void startPairing() {
		final BluetoothDevice[] devices = BluetoothAdapter.getDefaultAdapter().getBondedDevices().toArray(new BluetoothDevice[0]);
		String[] names = new String[devices.length];
		// Only bonded devices are listed, each as name and address on two lines. The list index
		// picks the device back in onClick.
		for (int i = 0; i < devices.length; i++)
			names[i] = devices[i].getName() + "\n" + devices[i].getAddress();

		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setTitle("Bluetooth");
		ad.setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				connect(devices[which]);
			}
		});
		ad.show();
	}

	public boolean connected() {
		// True from the moment manage stores a socket until closeAll clears it.
		return socket != null;
	}

	public void sendMessage(String text) {
		try {
			socket.getOutputStream().write(text.getBytes());
		} catch (IOException e) {
			Log.e(TAG, "sendMessage", e);
		}
	}

	/** Closes the connection and waits for a peer again. */
	public void disconnect() {
		// closeAll must come first, because listen returns at once while a server or a socket is
		// still stored.
		closeAll();
		listen();
	}

	public void onDestroy() {
		closeAll();
	}

	/**
	 * The fields are cleared even when a close throws, so the next listen can start.
	 */
	private synchronized void closeAll() {
		try {
			if (serverSocket != null)
				serverSocket.close();
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			Log.e(TAG, "closeAll", e);
		}
		serverSocket = null;
		socket = null;
		// A blocked accept or read ends with an IOException.
		if (thread != null)
			thread.interrupt();
		thread = null;
	}

	/** Waits for a peer on a background thread, unless already waiting or connected. */
	private synchronized void listen() {
		// Prevents a second server, or a server running beside a live link.
		if (serverSocket != null || socket != null)
			return;
		try {
			serverSocket = BluetoothAdapter.getDefaultAdapter().listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
		} catch (IOException e) {
			Log.e(TAG, "listen", e);
			return;
		}
		// The thread keeps its own reference, so closeAll can null the field while accept is still
		// blocked on this socket.
		final BluetoothServerSocket server = serverSocket;
		thread = new Thread() {
			public void run() {
				try {
					manage(server.accept());
				} catch (IOException e) {
					Log.i(TAG, "accept: " + e.getMessage());
				}
			}
		};
		thread.start();
	}

	private void connect(final BluetoothDevice device) {
		new Thread() {
			public void run() {
				try {
					BluetoothSocket tmpSocket = device.createRfcommSocketToServiceRecord(MY_UUID);
					// connect blocks until the link is up or fails, and any IOException only gets
					// logged.
					BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
					tmpSocket.connect();
					// Only after the link is up does closeAll drop the waiting server and any old
					// link, so a failed dial leaves the app listening.
					closeAll();
					manage(tmpSocket);
				} catch (IOException e) {
					Log.e(TAG, "connect", e);
				}
			}
		}.start();
	}

	/** Reads the peer's texts until the connection ends; a lost connection waits for a peer again. */
	private void manage(BluetoothSocket tmpSocket) throws IOException {
		// Server, socket and thread change together under the lock, so listen and closeAll never
		// see a partial swap. A live link replaces waiting, so the server is closed.
		synchronized (this) {
			if (serverSocket != null)
				serverSocket.close();
			serverSocket = null;
			socket = tmpSocket;
			// Storing the reading thread lets closeAll interrupt it.
			thread = Thread.currentThread();
		}
		try {
			InputStream in = tmpSocket.getInputStream();
			byte[] buffer = new byte[1024];
			int bytes;
			// The loop ends when read returns -1 at end of stream, or throws because the socket
			// was closed.
			while ((bytes = in.read(buffer)) > 0) {
				// Each read becomes one text in the platform charset. A message that is split
				// across two reads arrives as two texts.
				final String text = new String(buffer, 0, bytes);
				// text is final, so each posted Runnable keeps its own chunk.
				handler.post(new Runnable() {
					public void run() {
						gestione.GestisciDato(text);
					}
				});
			}
		} catch (IOException e) {
			Log.i(TAG, "read: " + e.getMessage());
		}
		synchronized (this) {
			// When closeAll or a newer connection has already replaced this socket, the end was
			// deliberate, and this thread stops without listening again.
			if (socket != tmpSocket)
				return;
		}
		// Connessione persa
		disconnect();
	}
}
