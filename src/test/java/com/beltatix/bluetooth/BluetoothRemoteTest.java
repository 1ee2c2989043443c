/*
 * Tests the Bluetooth remote screen under Robolectric with shadowed radio and peers. Each test
 * opens ABluetoothMain with Bluetooth on or off and answers its role dialog: the positive button
 * makes this phone the player that waits on a server socket, the negative one makes it the remote
 * that picks a paired device. Player and remote exchange one-line messages, where 0 is next, 1 is
 * play or pause and 2 is previous. Status and player changes are polled with waitFor while the
 * main looper is idled.
 */
package com.beltatix.bluetooth;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.*;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;
import com.beltatix.gui.R;
import com.beltatix.host.Bluetooth;
import com.beltatix.host.Phone;
import com.beltatix.music.amp.AppTest;
import com.beltatix.music.amp.MDSInterface;
import com.beltatix.music.amp.Main;
import java.io.InputStream;
import java.util.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@Config(shadows = {Bluetooth.Radio.class, Bluetooth.Peer.class})
public class BluetoothRemoteTest extends AppTest {

	// Shadow of the default adapter; tests set it on or off and fill its bonded devices before
	// opening the screen.
	ShadowBluetoothAdapter bt = shadowOf(BluetoothAdapter.getDefaultAdapter());

	@Test
	public void playerPhonesServiceFollowsTheRemotesMessages() throws Exception {
		// Song 1 of the queue 1, 2, 3 is playing before the remote connects.
		MDSInterface player = playing();
		ABluetoothMain a = start(true, BUTTON_POSITIVE);
		waitStatus(a, R.string.bt_waiting);
		// A remote at this address connects to the server socket the player role opened; s is the
		// phone's end of that link.
		BluetoothSocket s = shadowOf(Bluetooth.Radio.server).deviceConnected(
				ShadowBluetoothDevice.newInstance("00:11:22:33:44:55"));
		waitStatus(a, R.string.bt_connected);
		// Starting on song 1: 0 moves to song 2 and plays, 1 then pauses song 2, and 2 goes back
		// to song 1 and plays.
		shadowOf(s).getInputStreamFeeder().write("0\n".getBytes());
		// Polled rather than asserted at once, because the message takes effect only after the
		// link is read.
		assertTrue(waitFor(() -> player.getSong() == 2 && player.isPlaying()));
		shadowOf(s).getInputStreamFeeder().write("1\n".getBytes());
		assertTrue(waitFor(() -> player.getSong() == 2 && !player.isPlaying()));
		shadowOf(s).getInputStreamFeeder().write("2\n".getBytes());
		assertTrue(waitFor(() -> player.getSong() == 1 && player.isPlaying()));
	}

	@Test
	public void choosingTheRoleAgainClosesTheFirstLink() throws Exception {
		ABluetoothMain a = start(true, BUTTON_POSITIVE);
		waitStatus(a, R.string.bt_waiting);
		// Kept before the role is chosen again, since the second choice may open a new server
		// socket.
		BluetoothServerSocket first = Bluetooth.Radio.server;
		Robolectric.setupActivity(ABluetoothMain.class);
		idle();
		click(BUTTON_POSITIVE);
		// A device connecting to the first socket ends up disconnected, which shows the first link
		// was closed.
		BluetoothSocket s = shadowOf(first).deviceConnected(
				ShadowBluetoothDevice.newInstance("00:11:22:33:44:55"));
		assertTrue(waitFor(() -> !s.isConnected()));
	}

	@Test
	public void mainOpensWithBothServicesRunning() throws Exception {
		playing();
		Phone.runService(RemoteService.class);
		Activity main = Robolectric.setupActivity(Main.class);
		idle();
		// Morning Light is song 1, which playing() started.
		assertEquals("Morning Light", ((TextView) main.findViewById(R.id.play_label)).getText());
	}

	@Test
	public void theRoleDialogStaysUntilARoleIsChosen() {
		bt.setEnabled(true);
		Phone.runService(RemoteService.class);
		Robolectric.setupActivity(ABluetoothMain.class);
		idle();
		AlertDialog roles = ShadowAlertDialog.getLatestAlertDialog();
		// Back on the role dialog must not dismiss it, since the screen needs a role to go on.
		roles.onBackPressed();
		idle();
		assertTrue(roles.isShowing());
	}

	@Test
	public void remotePicksPairedPlayerAndSendsButtons() throws Exception {
		BluetoothDevice player = ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:FF");
		// One bonded device, so the device list shows exactly one row.
		bt.setBondedDevices(Collections.singleton(player));
		// The remote role starts DeviceListActivity for a result instead of opening a server
		// socket.
		ABluetoothMain a = start(true, BUTTON_NEGATIVE);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		Activity list = Robolectric.buildActivity(DeviceListActivity.class, pick).setup().get();
		ListView devices = (ListView) list.findViewById(R.id.devices);
		assertEquals(1, devices.getCount());
		shadowOf(devices).performItemClick(0);
		assertTrue(list.isFinishing());
		// The list's result is handed back to the remote screen, which then connects to the chosen
		// device.
		shadowOf(a).receiveResult(pick, shadowOf(list).getResultCode(),
				shadowOf(list).getResultIntent());
		waitStatus(a, R.string.bt_connected);
		// The chosen address is stored for later use.
		assertEquals("AA:BB:CC:DD:EE:FF", new DataStore(a).getDeviceAddress());
		a.findViewById(R.id.next).performClick();
		a.findViewById(R.id.play).performClick();
		a.findViewById(R.id.previous).performClick();
		// The shadow device's socket holds, in its output sink, the bytes the screen wrote for the
		// three button clicks.
		InputStream sink = shadowOf(player.createRfcommSocketToServiceRecord(null))
				.getOutputStreamSink();
		byte[] sent = new byte[sink.available()];
		sink.read(sent);
		assertEquals("0\n1\n2\n", new String(sent));
	}

	@Test
	public void refusingToEnableBluetoothClosesTheScreen() {
		ABluetoothMain a = start(false, BUTTON_POSITIVE);
		Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
		shadowOf(a).receiveResult(ask, Activity.RESULT_CANCELED, null);
		// Cancelling the request to turn Bluetooth on closes the screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void withoutBluetoothTheScreenSaysSoAndCloses() {
		// Without a Bluetooth adapter the screen shows a toast and finishes, with no role dialog.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		ABluetoothMain a = Robolectric.setupActivity(ABluetoothMain.class);
		assertEquals(a.getString(R.string.bt_not_available), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void backOnTheRemoteAsksBeforeClosing() {
		ABluetoothMain a = start(true, BUTTON_NEGATIVE);
		// A full back press, both key down and key up; it shows a confirm dialog rather than
		// closing at once.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertFalse(a.isFinishing());
		click(BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}

	/** opens the remote screen with Bluetooth on or off and picks a role with the given button */
	ABluetoothMain start(boolean enabled, int roleButton) {
		bt.setEnabled(enabled);
		Phone.runService(RemoteService.class);
		ABluetoothMain a = Robolectric.setupActivity(ABluetoothMain.class);
		idle();
		click(roleButton);
		return a;
	}

	/** the player service playing songs 1-3 of stubs/songs.tsv */
	MDSInterface playing() throws Exception {
		// Binds straight to AppTest's running service and plays songs 1, 2, 3 from song 1.
		MDSInterface player = MDSInterface.Stub.asInterface(service.onBind(null));
		player.setPlaylist(new long[] { 1, 2, 3 });
		player.play();
		return player;
	}

	interface Check {
		boolean done() throws Exception;
	}

	/** idles the main looper until the check holds or two seconds pass; returns the check */
	boolean waitFor(Check check) throws Exception {
		// 100 rounds of 20 ms sleep and a looper idle give about two seconds before giving up.
		for (int i = 0; i < 100 && !check.done(); i++) {
			Thread.sleep(20);
			idle();
		}
		// Returns the final check so the caller can assert it.
		return check.done();
	}

	// Clicks a button of the latest dialog and idles so its handler runs.
	void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void waitStatus(Activity a, int text) throws Exception {
		TextView status = (TextView) a.findViewById(R.id.connection_status);
		// Waits for the status text and then asserts it, so a timeout fails with both texts shown.
		waitFor(() -> a.getString(text).equals(status.getText().toString()));
		assertEquals(a.getString(text), status.getText().toString());
	}
}
