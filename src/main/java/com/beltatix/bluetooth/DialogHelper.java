/*
 * Builds two alert dialogs for ABluetoothMain and sends each button back to a method of that
 * activity: the role choice calls setDeviceRole and the exit confirmation calls exit.
 */
package com.beltatix.bluetooth;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.beltatix.gui.R;

/**
 * The dialogs of the remote control screen.
 */
public class DialogHelper {

	/**
	 * Asks whether this phone plays the music or is the remote.
	 */
	public static void showRoleSelection(final ABluetoothMain activity) {
		// Not cancelable, so back or a tap outside can't dismiss it; the user has to choose,
		// player giving ROLE_SERVER and remote ROLE_CLIENT.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.bt_choose_role)
				.setCancelable(false)
				.setPositiveButton(R.string.bt_role_player,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.setDeviceRole(ABluetoothMain.ROLE_SERVER);
							}
						})
				.setNegativeButton(R.string.bt_role_remote,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.setDeviceRole(ABluetoothMain.ROLE_CLIENT);
							}
						}).show();
	}

	/**
	 * Asks before closing the remote.
	 */
	public static void showExitConfirm(final ABluetoothMain activity) {
		// Cancel has no listener and only dismisses; exit is passed null.
		new AlertDialog.Builder(activity)
				.setMessage(R.string.bt_exit_confirm)
				.setPositiveButton(R.string.bt_exit,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.exit(null);
							}
						}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
