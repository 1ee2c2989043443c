package com.beltatix.bluetooth;

interface BTConnectorInterface {
	void setup();
	void start();
	void connectToDevice();
	void sendMessage(int code);
	boolean isConnected();
}
