package com.beltatix.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import java.io.IOException;
import java.util.UUID;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Stand-in for the phone's Bluetooth stack, on top of Robolectric's shadows (add both to a test's
 * Config shadows): Robolectric keeps no handle on the sockets the app opens, so the radio keeps
 * the last server socket and an insecure link to a device gets Robolectric's one client socket,
 * the one device.createRfcommSocketToServiceRecord returns.
 */
public class Bluetooth {

	@Implements(BluetoothAdapter.class)
	public static class Radio extends ShadowBluetoothAdapter {

		public static volatile BluetoothServerSocket server;

		@Implementation
		protected BluetoothServerSocket listenUsingInsecureRfcommWithServiceRecord(String name,
				UUID uuid) {
			return server = super.listenUsingInsecureRfcommWithServiceRecord(name, uuid);
		}
	}

	@Implements(BluetoothDevice.class)
	public static class Peer extends ShadowBluetoothDevice {

		@Implementation
		protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid)
				throws IOException {
			return createRfcommSocketToServiceRecord(uuid);
		}
	}
}
