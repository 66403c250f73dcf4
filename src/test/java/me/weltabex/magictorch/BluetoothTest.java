/*
 * Tests BluetoothClass through the game screen, with Robolectric's Bluetooth adapter playing the
 * other phone. The Adapter shadow keeps the server socket the app waits on, so a peer can be made
 * to connect to it. peerSends feeds bytes into the app's input stream and waits until the reading
 * thread has drained and posted them, and received reads back what the app wrote. The tests cover
 * the unpaid flow with its warning and enable request, incoming texts driving the light, and the
 * paid flow of dialling a paired phone.
 */
package me.weltabex.magictorch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;

import me.weltabex.magictorch.bluetooth.BluetoothClass;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

/** The remote between two phones: Robolectric's Bluetooth is the other phone. */
@Config(shadows = BluetoothTest.Adapter.class)
public class BluetoothTest extends AppDriver {

	/** Robolectric's adapter, keeping the server socket that the app waits on. */
	@Implements(BluetoothAdapter.class)
	public static class Adapter extends ShadowBluetoothAdapter {
		/**
		 * Static, so the test reaches the server socket without going through the app. Each listen
		 * replaces it, and newProcess does not reset it.
		 */
		static BluetoothServerSocket server;

		@Implementation
		protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
			// The shadow's own socket is kept and returned unchanged, so the app behaves as it
			// would without this override.
			server = super.listenUsingRfcommWithServiceRecord(name, uuid);
			return server;
		}
	}

	/**
	 * The single bonded phone that every test uses.
	 */
	static final BluetoothDevice PHONE = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");

	BluetoothClass bluetooth() {
		return BluetoothClass.getInstance();
	}

	/** The other phone connects to the waiting app; the app's end of that connection. */
	BluetoothSocket peerConnects() throws Exception {
		// deviceConnected completes the accept that the app's thread is blocked in. await then
		// waits until manage has stored the socket.
		BluetoothSocket socket = shadowOf(Adapter.server).deviceConnected(PHONE);
		await(() -> bluetooth().connected());
		return socket;
	}

	/** The other phone sends a text; the app has read it once nothing is left in the pipe. */
	void peerSends(BluetoothSocket socket, String text) throws Exception {
		// The feeder writes into the app's input stream, which the reading thread is blocked on.
		shadowOf(socket).getInputStreamFeeder().write(text.getBytes());
		shadowOf(socket).getInputStreamFeeder().flush();
		InputStream pipe = socket.getInputStream();
		await(() -> {
			try {
				// An empty pipe means the reading thread has taken the bytes, but not yet that it
				// has posted them.
				return pipe.available() == 0;
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		});
		// The short real sleep covers the gap between read and handler.post, and idle(0) then runs
		// the posted GestisciDato.
		Thread.sleep(50);
		idle(0);
	}

	static String received(BluetoothSocket socket) throws IOException {
		InputStream sink = shadowOf(socket).getOutputStreamSink();
		// Takes everything written so far in one read. An empty sink gives "".
		byte[] buffer = new byte[sink.available()];
		sink.read(buffer);
		return new String(buffer);
	}

	@Test
	public void notPurchasedTheTapAsksToEnableWarnsAndAsksForDiscoverabilityThenWaitsForAPeer() throws Exception {
		// Cleared so that no server left over from an earlier test counts, and peerConnects uses
		// the one the app opens.
		Adapter.server = null;
		open("off");
		tap(layer.sprBluetooth[0]);
		assertEquals(text(R.string.BLUETOOTHWARNING), message());
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, shadowOf(activity).getNextStartedActivity().getAction());
		Intent enable = shadowOf(activity).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
		// RESULT_OK goes through onActivityResult to listen, so a server socket exists when
		// peerConnects runs.
		shadowOf(activity).receiveResult(enable, Activity.RESULT_OK, null);
		peerConnects();
	}

	@Test
	public void connectedTheIconSwitchesThePeersOneAndZeroDriveTheLightAndATapDisconnects() throws Exception {
		// With the adapter already on, enableBluetooth listens at once without an enable request.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		open("off");
		tap(layer.sprBluetooth[0]);
		BluetoothSocket socket = peerConnects();
		idle(0.1);
		// Opacity 255 on the second Bluetooth sprite shows the connected state.
		assertEquals(255, layer.sprBluetooth[1].getOpacity());
		peerSends(socket, "1");
		await(() -> light() == 255);
		// One lighting from the peer counts in trophy slot 8.
		assertEquals(1, layer.trophy.nTrophy[8]);
		// A text other than 1 or 0 leaves the light as it was.
		peerSends(socket, "x");
		assertEquals(255, light());
		peerSends(socket, "0");
		await(() -> light() == 0);
		// Changes the peer makes to the light are not sent back to it.
		assertEquals("", received(socket));
		// Kept so the test can prove that the disconnect opened a new server instead of keeping
		// this one.
		BluetoothServerSocket before = Adapter.server;
		tap(layer.sprBluetooth[0]);
		assertFalse(bluetooth().connected());
		idle(0.1);
		assertEquals(0, layer.sprBluetooth[1].getOpacity());
		assertNotSame(before, Adapter.server);
	}

	@Test
	public void purchasedConnectingToAPairedPhoneSendsTheLightsOnAndOff() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(PHONE));
		open("off");
		buyFullVersion();
		tap(layer.sprBluetooth[0]);
		assertEquals(text(R.string.BLUETOOTHCHOICE), message());
		// The negative answer in the choice dialog leads to the list of paired phones.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		// Item 0 is PHONE, the only bonded device, so connect dials it.
		shadowOf(dialog()).clickOnItem(0);
		await(() -> bluetooth().connected());
		// The app's own socket, read by reflection; its output sink holds what the app sent.
		BluetoothSocket socket = ReflectionHelpers.getField(bluetooth(), "socket");
		tap(layer.sprButton[0]);
		assertEquals("1", received(socket));
		// The sending phone passes 1 and 0 to the peer while its own light stays at 0.
		assertEquals(0, light());
		tap(layer.sprButton[0]);
		assertEquals("0", received(socket));
	}
}
