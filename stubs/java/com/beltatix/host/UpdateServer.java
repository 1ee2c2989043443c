package com.beltatix.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the vendor's update server (appvendor.example/appversion/musicplayer.php): answers
 * the update check's POST with the version data it was started with, under the app named in the
 * form field "app". By hand: UpdateServer versionCode message marketUrl admobID (port 80).
 */
public class UpdateServer {

	private HttpServer server;

	public static UpdateServer start(int port, final int versionCode, final String message,
			final String marketUrl, final String admobID) throws IOException {
		UpdateServer updateServer = new UpdateServer();
		updateServer.server = HttpServer.create(new InetSocketAddress(port), 0);
		updateServer.server.createContext("/appversion/musicplayer.php", new HttpHandler() {

			public void handle(HttpExchange exchange) throws IOException {
				// The app sends one url-encoded form line, e.g. "app=com.beltatix.music.amp".
				String form = new BufferedReader(new InputStreamReader(
						exchange.getRequestBody(), "UTF-8")).readLine();
				String app = null;
				for (String pair : form.split("&")) {
					String[] keyValue = pair.split("=", 2);
					if (keyValue[0].equals("app"))
						app = URLDecoder.decode(keyValue[1], "UTF-8");
				}
				byte[] answer;
				try {
					JSONObject version = new JSONObject();
					version.put("appVersionCode", String.valueOf(versionCode));
					version.put("message", message);
					version.put("marketUrl", marketUrl);
					version.put("admobID", admobID);
					answer = new JSONObject().put(app, version).toString().getBytes("UTF-8");
				} catch (JSONException e) {
					throw new IOException(e);
				}
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		updateServer.server.start();
		return updateServer;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		start(80, Integer.parseInt(args[0]), args[1], args[2], args[3]);
	}
}
