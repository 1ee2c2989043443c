package com.beltatix.bluetooth;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.UUID;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

/**
 * The RFCOMM link between the player and the remote. One link at a time: it either listens for a
 * remote or connects to a player, then reads the messages, one line each, until it drops.
 */
public class BluetoothConnector {

	public static final int STATE_NONE = 0;

	public static final int STATE_LISTEN = 1;

	public static final int STATE_CONNECTING = 2;

	public static final int STATE_CONNECTED = 3;

	private static final String NAME = "AmpRemote";

	private static final UUID APP_UUID = UUID
			.fromString("14c52e94-efe0-47d3-86b2-ef10dfe1d665");

	private final BluetoothAdapter adapter;

	private final BluetoothConnectionListener listener;

	private int state = STATE_NONE;

	/** the link in use, null when there is none */
	private Link link;

	public BluetoothConnector(Context context, BluetoothConnectionListener listener) {
		this.listener = listener;
		adapter = BluetoothAdapter.getDefaultAdapter();
	}

	public synchronized int getState() {
		return state;
	}

	/**
	 * Listens for a remote on a background thread.
	 */
	public synchronized void start() {
		open(new Link(null, false), STATE_LISTEN);
	}

	/**
	 * Connects to the player on a background thread.
	 */
	public synchronized void connect(BluetoothDevice device, boolean secure) {
		open(new Link(device, secure), STATE_CONNECTING);
	}

	public synchronized void sendMessage(String message) {
		if (state != STATE_CONNECTED) {
			return;
		}
		try {
			link.out.write((message + "\n").getBytes());
			link.out.flush();
		} catch (IOException e) {
			drop(link);
		}
	}

	/**
	 * Closes the link, state none.
	 */
	public synchronized void stop() {
		if (link != null) {
			link.close();
			link = null;
		}
		state = STATE_NONE;
	}

	private void open(Link newLink, int newState) {
		stop();
		link = newLink;
		state = newState;
		newLink.start();
	}

	/** true while l is the link in use; a closed link stays quiet */
	private synchronized boolean isCurrent(Link l) {
		return link == l;
	}

	private synchronized boolean setConnected(Link l) {
		if (link != l) {
			return false;
		}
		state = STATE_CONNECTED;
		return true;
	}

	private void drop(Link l) {
		synchronized (this) {
			if (link != l) {
				return;
			}
			stop();
		}
		listener.onConnectionError();
	}

	/**
	 * One attempt at a link: listens (no device) or connects, then reads until it drops.
	 */
	private class Link extends Thread {

		private final BluetoothDevice device;

		private final boolean secure;

		private volatile BluetoothServerSocket server;

		private volatile BluetoothSocket socket;

		private OutputStream out;

		Link(BluetoothDevice device, boolean secure) {
			this.device = device;
			this.secure = secure;
		}

		@Override
		public void run() {
			try {
				BluetoothDevice remote = device;
				if (device == null) {
					server = adapter.listenUsingInsecureRfcommWithServiceRecord(NAME,
							APP_UUID);
					if (!isCurrent(this)) {
						close();
						return;
					}
					listener.onListening();
					socket = server.accept();
					server.close();
					remote = socket.getRemoteDevice();
				} else {
					listener.onConnecting();
					socket = secure ? device.createRfcommSocketToServiceRecord(APP_UUID)
							: device.createInsecureRfcommSocketToServiceRecord(APP_UUID);
					if (!isCurrent(this)) {
						close();
						return;
					}
					socket.connect();
				}
				out = socket.getOutputStream();
				if (!setConnected(this)) {
					close();
					return;
				}
				String address = remote.getAddress();
				listener.onConnected(address);
				BufferedReader in = new BufferedReader(new InputStreamReader(
						socket.getInputStream()));
				String line;
				while ((line = in.readLine()) != null) {
					listener.onMessage(address, Integer.parseInt(line));
				}
			} catch (IOException e) {
				// the link failed or was closed
			}
			drop(this);
		}

		void close() {
			try {
				if (server != null) {
					server.close();
				}
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
