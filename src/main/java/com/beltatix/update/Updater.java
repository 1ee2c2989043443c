/*
 * Checks whether a newer app version exists by posting the package name to a given URL, then acts
 * on the parsed answer. run starts the request with this object as listener and an
 * UpdateMessageHandler as parser; onHttpResponse stores the ad ID, may show the update dialog, and
 * notifies the optional listener. The static pair putAdMobID and getAdMobID share one preferences
 * file and key.
 */
package com.beltatix.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.beltatix.app.AppUtils;
import com.beltatix.dialogs.UpdateDialog;
import com.beltatix.network.Client;
import com.beltatix.network.HttpResponseHandler;
import com.beltatix.network.HttpResponseListener;
import com.beltatix.network.NetworkUtils;

public class Updater implements HttpResponseListener { 

	private static final String ADMOB_SETTINGS = "admob_settings";
	private static final String ADMOB_ID = "admob_id";
	
	Context context;
	String updateUrl;
	OnUpdateListener updateListener;
	
	public interface OnUpdateListener {
		public void onUpdateChecked();
	}
	
	public Updater(Context context, String url) {
		this.updateUrl = url;
		this.context = context;
	}
	
	public void run() {
		Client client = new Client();
		
		client.addPair("app", AppUtils.getPackageName(context));
		
		// When offline no request is made, so neither onHttpResponse nor the update listener is
		// ever called.
		if(NetworkUtils.isOnline(context))
			client.executePost(updateUrl, this, new UpdateMessageHandler());
	}

	@Override
	public void onHttpResponse(HttpResponseHandler responseHandler) {
		UpdateMessageHandler handler = (UpdateMessageHandler)responseHandler;
		// The ad ID is stored on every answer that holds one, before the version check, even when
		// no update is offered.
		if (handler.admobID != null)
			Updater.putAdMobID(context, handler.admobID);
		int currentAppVersionCode = AppUtils.getCurrentVersion(context);
		// Example: installed version 5 and server version 6 shows the dialog. A failed parse
		// leaves 0, which shows nothing for any version code of 0 or more.
		if(currentAppVersionCode<handler.appVersionCode) {
			UpdateDialog.show(context, handler.message, handler.marketUrl);
		}
		// Runs whether or not a dialog was shown, but not after an HTTP error, which only logs.
		if(this.updateListener!=null) {
			updateListener.onUpdateChecked();
		}
	}

	@Override
	public void onHttpError(int code) {
		Log.w("nullapp:updater","Http Error");
	}

	public static void putAdMobID(Context context, String id) {
		SharedPreferences admobSettings = context.getSharedPreferences(ADMOB_SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor admobSettingsEditor = admobSettings.edit();
		admobSettingsEditor.putString(ADMOB_ID, id);
		// commit writes synchronously, so a following getAdMobID sees the new value.
		admobSettingsEditor.commit();
	}
	
	public static String getAdMobID(Context context, String defaultID) {
		SharedPreferences admobSettings = context.getSharedPreferences(ADMOB_SETTINGS, Context.MODE_PRIVATE);
		// Returns defaultID until putAdMobID has stored an ID.
		return admobSettings.getString(ADMOB_ID, defaultID);
	}

	public void setOnUpdateListener(OnUpdateListener listener) {
		updateListener = listener;
	}
}
