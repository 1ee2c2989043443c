/*
 * Activity for a Bluetooth remote control. The user picks a client or server role in a dialog,
 * Bluetooth is switched on if needed, and the service is then set up and started. The service
 * interface arrives through the ServiceConnection callbacks and is kept in btInterface, and every
 * call into the service goes through getInterface(). A client stores the picked device address in
 * DataStore before asking the service to connect, while a server only makes itself discoverable.
 * Button handlers send next, play and previous codes, and a receiver registered while the activity
 * is resumed shows the service's connection state.
 */
package com.beltatix.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.beltatix.gui.R;
import com.beltatix.music.amp.ActivityUtils;
import com.beltatix.music.amp.ServiceUtil;

public class ABluetoothMain extends Activity implements ServiceConnection {

	/**
	 * Role values for setDeviceRole; any other value leaves both isClient and isServer false.
	 */
	public static final int ROLE_CLIENT = 0;

	public static final int ROLE_SERVER = 1;

	/**
	 * Request codes handled in onActivityResult: the two device-picking results and the
	 * Bluetooth-enable prompt.
	 */
	public static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
	public static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
	public static final int REQUEST_ENABLE_BT = 3;

	private TextView status;

	private BluetoothAdapter mBluetoothAdapter = null;

	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected, so it is null until the
	 * service connects.
	 */
	private BTConnectorInterface btInterface;

	RadioGroup deviceType;

	/**
	 * Maps each of the four service state actions to a status text; any other action leaves the
	 * text unchanged.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			System.out.println("state received: " + action);
			if (action.equals(RemoteService.STATE_NOT_ACTIVE)) {
				status.setText(R.string.bt_not_connected);
			}
			if (action.equals(RemoteService.STATE_READY)) {
				status.setText(R.string.bt_waiting);
			}
			if (action.equals(RemoteService.STATE_CONNECTING)) {
				status.setText(R.string.bt_connecting);
			}
			if (action.equals(RemoteService.STATE_CONNECTED)) {
				status.setText(R.string.bt_connected);
			}
		}
	};

	/**
	 * Set from the chosen role in setDeviceRole; initDeviceRole and onKeyDown branch on them.
	 */
	boolean isServer, isClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_main);

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		status = (TextView) findViewById(R.id.connection_status);
		// Without a Bluetooth adapter the activity shows a message and finishes; otherwise it
		// shows the role selection dialog.
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.bt_not_available, Toast.LENGTH_LONG)
					.show();
			finish();
		} else {
			DialogHelper.showRoleSelection(this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		// Starting the service and registering here pairs with releasing and unregistering in
		// onPause, so status updates reach only a resumed activity.
		ServiceUtil.startBTService(this, null);
		// One receiver is registered under four filters; the single unregisterReceiver call in
		// onPause removes all of them.
		registerReceiver(broadcastReceiver, new IntentFilter(
				RemoteService.STATE_NOT_ACTIVE));
		registerReceiver(broadcastReceiver, new IntentFilter(
				RemoteService.STATE_READY));
		registerReceiver(broadcastReceiver, new IntentFilter(
				RemoteService.STATE_CONNECTING));
		registerReceiver(broadcastReceiver, new IntentFilter(
				RemoteService.STATE_CONNECTED));
	}

	@Override
	public void onPause() {
		super.onPause();
		ServiceUtil.releaseBTService(this);
		unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Returns null before onServiceConnected and after onServiceDisconnected, so every caller
	 * needs the service to be connected.
	 */
	public BTConnectorInterface getInterface() {
		return btInterface;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Device-picking results pass the chosen address on to connectDevice. An accepted enable
		// request resumes the role setup that setDeviceRole began, and a refused one closes the
		// activity.
		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE_SECURE:
			if (resultCode == Activity.RESULT_OK) {
				connectDevice(data, false);
			}
			break;
		case REQUEST_CONNECT_DEVICE_INSECURE:
			if (resultCode == Activity.RESULT_OK) {
				connectDevice(data, false);
			}
			break;
		case REQUEST_ENABLE_BT:
			if (resultCode == Activity.RESULT_OK) {
				setupService();
				initDeviceRole();
			} else {
				// User did not enable Bluetooth or an error occurred
				finish();
			}
		}
	}

	/**
	 * Stores the address first because the service's connectToDevice reads it from DataStore, not
	 * from this call.
	 */
	private void connectDevice(Intent data, boolean secure) {
		String address = data.getExtras().getString(
				DeviceListActivity.EXTRA_DEVICE_ADDRESS);
		DataStore ds = new DataStore(this);
		ds.putDeviceAddress(address);
		try {
			getInterface().connectToDevice();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for 300 seconds of discoverability whatever the current scan mode is, unlike
	 * ensureDiscoverable.
	 */
	public void onDiscoverable(View v) {
		Intent discoverableIntent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
				300);
		startActivity(discoverableIntent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Requests 300 seconds of discoverability only when the adapter is not already connectable and
	 * discoverable.
	 */
	private void ensureDiscoverable() {
		if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent discoverableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(
					BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			startActivity(discoverableIntent);
		}
	}

	/**
	 * Sends MSG_NEXT (0), which a receiving RemoteService forwards as PlayService.ACTION_NEXT.
	 */
	public void next(View v) {
		try {
			getInterface().sendMessage(
					RemoteService.MSG_NEXT);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends MSG_PLAY (1), which a receiving RemoteService forwards as PlayService.ACTION_RESUME.
	 */
	public void play(View v) {

		try {
			getInterface().sendMessage(
					RemoteService.MSG_PLAY);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends MSG_PREV (2), which a receiving RemoteService forwards as PlayService.ACTION_PREVIOUS.
	 */
	public void previous(View v) {
		try {
			getInterface().sendMessage(
					RemoteService.MSG_PREV);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * setup() stops and replaces any existing connector before start() runs, so each call begins
	 * with a fresh connector.
	 */
	private void setupService() {
		try {
			getInterface().setup();
			getInterface().start();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A client opens the device connector activity, while a server only makes sure it is
	 * discoverable.
	 */
	private void initDeviceRole() {
		if (isClient) {
			ActivityUtils.startDeviceConnector(this);
		}
		if (isServer) {
			ensureDiscoverable();
		}
	}

	/**
	 * For example, role 1 gives isClient false and isServer true. When Bluetooth is off, setup
	 * waits for the enable prompt and continues in onActivityResult under REQUEST_ENABLE_BT.
	 */
	public void setDeviceRole(int role) {
			isClient = (role == ROLE_CLIENT);
			isServer = (role == ROLE_SERVER);
		System.out.println("client-server:" + isClient + "-" + isServer);
		if (isBluetoothEnabled()) {
			setupService();
			initDeviceRole();
		} else {
			enableBluetooth();
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Wraps the binder as the interface that the setup, connect and button calls use.
		btInterface = BTConnectorInterface.Stub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		btInterface = null;
	}

	private boolean isBluetoothEnabled() {
		return mBluetoothAdapter.isEnabled();
	}

	private void enableBluetooth() {
		Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
	}

	/**
	 * Stops the service rather than only releasing it as onPause does, then closes the activity.
	 */
	public void exit(View v) {
		ServiceUtil.stopBTService(this);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// a client asks for confirmation before leaving
        if (keyCode == KeyEvent.KEYCODE_BACK
                && isClient) {
        	DialogHelper.showExitConfirm(this);
        	return true;
        }
        // Servers and all other keys keep the default behaviour.
        return super.onKeyDown(keyCode, event);
	}
}
