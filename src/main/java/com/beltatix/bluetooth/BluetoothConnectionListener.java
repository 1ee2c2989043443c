/*
 * Callbacks through which a connector reports connection states and incoming integer messages to
 * its owner.
 */
package com.beltatix.bluetooth;

public interface BluetoothConnectionListener {

	public void onMessage(String device, int message);

	public void onConnected(String device);

	public void onConnecting();

	public void onListening();

	public void onConnectionError();
}
