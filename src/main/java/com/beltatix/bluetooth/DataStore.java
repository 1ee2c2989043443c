/*
 * Keeps one Bluetooth device address in private shared preferences; the activity writes it and the
 * service reads it back.
 */
package com.beltatix.bluetooth;

import android.content.Context;
import android.content.SharedPreferences;

public class DataStore {

	public static final String SETTINGS = "bt_device";

	SharedPreferences settings;

	SharedPreferences.Editor editor;

	public DataStore(Context c) {
		settings = c.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		editor = settings.edit();
	}

	public void putDeviceAddress(String address) {
		editor.putString("bt_address", address);
		editor.commit();
	}

	public String getDeviceAddress() {
		// Returns null until an address has been stored.
		return settings.getString("bt_address", null);
	}
}
