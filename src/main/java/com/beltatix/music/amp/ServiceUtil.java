package com.beltatix.music.amp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.beltatix.bluetooth.ABluetoothMain;
import com.beltatix.bluetooth.RemoteService;

/**
 * Starts and binds the app's services. A service is started before it is bound, since both
 * register their broadcast receivers in onStartCommand.
 */
public class ServiceUtil {

	/**
	 * PlayService is started once until it is stopped, since each start registers its receivers
	 * again.
	 */
	private static boolean playServiceStarted = false;

	public static void bindToService(ServiceConnector activity) {
		Intent i = new Intent(activity, PlayService.class);
		if (!playServiceStarted) {
			activity.startService(i);
			playServiceStarted = true;
		}
		activity.bindService(i, activity, 0);
	}

	public static void unbindFromService(ServiceConnector activity) {
		activity.unbindService(activity);
	}

	public static void stopService(Context c) {
		playServiceStarted = false;
		c.stopService(new Intent(c, PlayService.class));
	}

	/**
	 * extras, when not null, travel with the start intent.
	 */
	public static void startBTService(ABluetoothMain activity, Bundle extras) {
		Intent i = new Intent(activity, RemoteService.class).replaceExtras(extras);
		activity.startService(i);
		activity.bindService(i, activity, 0);
	}

	public static void releaseBTService(ABluetoothMain activity) {
		activity.unbindService(activity);
	}

	public static void stopBTService(ABluetoothMain activity) {
		activity.stopService(new Intent(activity, RemoteService.class));
	}
}
