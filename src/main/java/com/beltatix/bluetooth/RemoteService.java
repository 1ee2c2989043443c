/*
 * Background service that owns a BluetoothConnector and bridges it in two directions. Bound
 * clients drive it through the BTConnectorInterface stub: they can set it up, start it, connect to
 * the stored address, send an integer code as text, or ask whether it is connected. Connector
 * events come back through the listener methods. These rebroadcast connection states for the
 * activity and turn received codes into next, resume and previous player actions. Broadcasts
 * restricted to PERMISSION_REMOTE can also connect to a given address or start listening.
 */
package com.beltatix.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;

import com.beltatix.music.amp.ActivityUtils;
import com.beltatix.music.amp.PlayService;

public class RemoteService extends Service implements
		BluetoothConnectionListener {

	public static final String MSG_START_SERVICE = "com.beltatix.music.start_remote";

	public static final String MSG_DEVICE_UPDATED = "com.beltatix.music.btdevice_changed";

	/** held only by apps signed like this one, so only they reach the receiver */
	public static final String PERMISSION_REMOTE = "com.beltatix.music.amp.permission.REMOTE";

	/**
	 * State actions sent through ActivityUtils.notify; ABluetoothMain listens for all four to
	 * update its status text.
	 */
	protected static final String STATE_NOT_ACTIVE = "com.beltatix.bt.not_active";

	protected static final String STATE_READY = "com.beltatix.bt.ready";

	protected static final String STATE_CONNECTING = "com.beltatix.bt.connecting";

	protected static final String STATE_CONNECTED = "com.beltatix.bt.connected";

	/**
	 * Control codes are sent as decimal strings by sendMessage and mapped back to player actions
	 * in onMessage, which ignores any code other than 0, 1 and 2.
	 */
	public static final int MSG_NEXT = 0;

	public static final int MSG_PLAY = 1;

	public static final int MSG_PREV = 2;

	/**
	 * Created by setup or lazily by startBtService; sendMessage and isConnected dereference it, so
	 * one of those must have run first.
	 */
	private BluetoothConnector mConnector = null;

	private BluetoothAdapter mBluetoothAdapter = null;

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A device update connects straight to the address in the intent; a start request
			// builds and starts a connector only when none exists yet.
			if (action.equals(MSG_DEVICE_UPDATED)) {
				connectDevice(intent, false);
			} else if (action.equals(MSG_START_SERVICE)) {
				if (mConnector == null) {
					startBtService();
				}
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("RemoteService started");
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	private final BTConnectorInterface.Stub mBinder = new BTConnectorInterface.Stub() {

		@Override
		public void setup() throws RemoteException {
			RemoteService.this.setup();
		}

		@Override
		public void start() throws RemoteException {
			RemoteService.this.startBtService();
		}

		@Override
		public void connectToDevice() throws RemoteException {
			RemoteService.this.connectToDevice();
		}

		@Override
		public void sendMessage(int code) throws RemoteException {
			// The code goes out as its decimal text, for example 2 as "2".
			mConnector.sendMessage("" + code);
		}

		@Override
		public boolean isConnected() throws RemoteException {
			return (BluetoothConnector.STATE_CONNECTED == mConnector
					.getState());
		}
	};

	/**
	 * Stops any existing connector before replacing it, so only one connector is kept; the new one
	 * is started separately through start().
	 */
	public void setup() {
		if (mConnector != null)
			mConnector.stop();
		mConnector = new BluetoothConnector(this, this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * The address comes from the intent extra rather than from DataStore, and the secure flag is
	 * passed through to the connector.
	 */
	private void connectDevice(Intent data, boolean secure) {
		// Get the device MAC address
		String address = data.getExtras().getString(
				DeviceListActivity.EXTRA_DEVICE_ADDRESS);
		System.out.println("received data: " + address);
		// Get the BluetoothDevice object
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);

		// Attempt to connect to the device
		mConnector.connect(device, secure);
	}

	/**
	 * Reuses an existing connector and starts it only from STATE_NONE, so repeated calls do not
	 * call start on a connector that has already left that state.
	 */
	private void startBtService() {
		if (mConnector == null)
			mConnector = new BluetoothConnector(this, this);
		// Only if the state is none, do we know that we haven't
		// started already
		if (mConnector.getState() == BluetoothConnector.STATE_NONE) {
			// Listen for a remote
			mConnector.start();
		}
		System.out.println("btService started");
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		// Stopping the connector here ends the Bluetooth connection along with the service.
		if (mConnector != null)
			mConnector.stop();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Both actions require the sender to hold PERMISSION_REMOTE; the start mode is whatever
		// the base class returns.
		registerReceiver(broadcastReceiver, new IntentFilter(
				MSG_DEVICE_UPDATED), PERMISSION_REMOTE, null);
		registerReceiver(broadcastReceiver, new IntentFilter(MSG_START_SERVICE),
				PERMISSION_REMOTE, null);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onMessage(String device, int message) {
		System.out.println("message received in service: " + message);
		// For example, a received 1 is forwarded as PlayService.ACTION_RESUME.
		switch (message) {
		case MSG_NEXT:
			ActivityUtils.notify(this, PlayService.ACTION_NEXT, false);
			break;
		case MSG_PLAY:
			ActivityUtils.notify(this, PlayService.ACTION_RESUME,
					false);
			break;
		case MSG_PREV:
			ActivityUtils.notify(this, PlayService.ACTION_PREVIOUS, false);
			break;
		}
	}

	/**
	 * Each listener callback maps one connector event to one state broadcast: connected,
	 * connecting, listening as STATE_READY, and error as STATE_NOT_ACTIVE.
	 */
	@Override
	public void onConnected(String device) {
		System.out.println("connected");
		ActivityUtils.notify(this, STATE_CONNECTED, false);
	}

	@Override
	public void onConnecting() {
		System.out.println("connecting...");
		ActivityUtils.notify(this, STATE_CONNECTING, false);
	}

	@Override
	public void onListening() {
		System.out.println("listening for connection...");
		ActivityUtils.notify(this, STATE_READY, false);
	}

	@Override
	public void onConnectionError() {
		System.out.println("connection error");
		ActivityUtils.notify(this, STATE_NOT_ACTIVE, false);
	}

	/**
	 * Reads the address that ABluetoothMain saved in DataStore, so an address must have been
	 * stored first; this connection is always made with secure set to false.
	 */
	protected void connectToDevice() {
		DataStore dataStore = new DataStore(this);
		String address = dataStore.getDeviceAddress();
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		mConnector.connect(device, false);
	}
}
