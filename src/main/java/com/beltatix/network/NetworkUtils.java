package com.beltatix.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
	/**
	 * checks if network available or not
	 * @return true if network is available else false
	 */
	public static boolean isOnline(Context c) {
        ConnectivityManager cm =  (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()){
            return true;
        }
        return false;
    }
}
