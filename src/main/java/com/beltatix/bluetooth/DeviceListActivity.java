/*
 * Shows a pick list of Bluetooth devices and returns the chosen one's address to the caller.
 * onCreate fills the list with bonded devices, then registers foundReceiver and starts discovery,
 * so unbonded devices are appended as they turn up. add turns each BluetoothDevice into a Device
 * row. A tap sets RESULT_OK with EXTRA_DEVICE_ADDRESS and finishes, and onDestroy cancels
 * discovery and unregisters the receiver.
 */
package com.beltatix.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beltatix.gui.R;

/**
 * Lists the paired devices and those that discovery finds; a tap returns the device's address.
 */
public class DeviceListActivity extends Activity {

	/**
	 * Key under which the chosen address goes into the result intent; the caller reads it back
	 * with the same key.
	 */
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter mBluetoothAdapter;

	private ArrayAdapter<Device> devices;

	private BroadcastReceiver foundReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each ACTION_FOUND broadcast carries the found device under EXTRA_DEVICE.
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// paired devices are listed already
			if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
				add(device);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);

		// The adapter has to exist before the first add call below, since add appends to it.
		// getView overwrites the text the base adapter put in the row with the name and address on
		// two lines.
		devices = new ArrayAdapter<Device>(this, android.R.layout.simple_list_item_1) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				Device device = getItem(position);
				row.setText(device.name + "\n" + device.address);
				return row;
			}
		};
		ListView list = (ListView) findViewById(R.id.devices);
		list.setAdapter(devices);
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent result = new Intent();
				result.putExtra(EXTRA_DEVICE_ADDRESS, devices.getItem(position).address);
				setResult(RESULT_OK, result);
				finish();
			}
		});

		// Bonded devices are listed before the receiver and discovery start, so found devices come
		// after them.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothDevice device : mBluetoothAdapter.getBondedDevices()) {
			add(device);
		}
		registerReceiver(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		mBluetoothAdapter.startDiscovery();
	}

	private void add(BluetoothDevice bluetoothDevice) {
		Device device = new Device();
		device.name = bluetoothDevice.getName();
		device.address = bluetoothDevice.getAddress();
		devices.add(device);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Discovery is cancelled before the receiver goes, undoing what onCreate started.
		mBluetoothAdapter.cancelDiscovery();
		unregisterReceiver(foundReceiver);
	}
}
