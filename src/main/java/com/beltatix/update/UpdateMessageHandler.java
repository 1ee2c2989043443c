/*
 * Parses an update-check HTTP response into four public fields that callers read afterwards.
 * processResponse turns the body into text for parseJSONData and only logs a failure, so any field
 * not yet assigned keeps its default of 0 or null.
 */
package com.beltatix.update;

import android.util.Log;

import com.beltatix.network.HttpResponseHandler;

import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMessageHandler extends HttpResponseHandler {

	public int appVersionCode;
	public String message;
	public String marketUrl;
	public String admobID;
	
	@Override
	public void processResponse(HttpResponse response) {
		try {
			String json = HttpResponseHandler.getData(response);
			parseJSONData(json);
		} catch (Exception e) {
			Log.w("nullapp:updater","Error while parsing update message");
		}
		
	}
	
	private void parseJSONData(String json) throws JSONException {
		JSONObject appVersionData = new JSONObject(json);
		// The data sits under a single root key whose name is not fixed, so take the first one
		Iterator<String> keyIterator = appVersionData.keys();
		String rootName = null;
		if(keyIterator.hasNext()) {
		    rootName = keyIterator.next();
		}
		// Example: {"x":{"appVersionCode":"12",...}} gives rootName "x" and appVersionCode 12.
		JSONObject app = appVersionData.getJSONObject(rootName);
		this.appVersionCode = Integer.parseInt(app.getString("appVersionCode"));
		// Fields are set in order, so a missing key here leaves appVersionCode set and the later
		// fields unchanged.
		this.message = app.getString("message");
		this.marketUrl = app.getString("marketUrl");
		this.admobID = app.getString("admobID");
	}

}
