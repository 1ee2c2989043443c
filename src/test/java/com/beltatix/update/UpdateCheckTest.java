/*
 * Tests the update check against an UpdateServer run on port 80 inside the test process. Main's
 * start-up check shows the newer version's message, and the dialog's positive button opens the
 * market URL. A matching version code or a non-JSON answer still reports the check without a
 * dialog, and with no server the check never reports. A third test points Client's JSON POST at a
 * local HttpServer and records the Content-Type it receives.
 */
package com.beltatix.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.beltatix.host.Phone;
import com.beltatix.host.UpdateServer;
import com.beltatix.music.amp.AmpTestRunner;
import com.beltatix.music.amp.Main;
import com.beltatix.network.Client;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The update check against the stand-in vendor server on port 80 (stubs/hosts maps
 * appvendor.example to 127.0.0.1). The app's manifest versionCode is 1.
 */
@RunWith(AmpTestRunner.class)
public class UpdateCheckTest {

	/**
	 * The only path UpdateServer answers; any other path gets its HTML 404 page.
	 */
	private static final String URL = "http://appvendor.example/appversion/musicplayer.php";
	private static final String MARKET = "market://details?id=com.beltatix.music.amp";

	private Activity activity;
	private UpdateServer server;

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	/** Runs an update check; true once the app has handled an answer (waits up to 3 s). */
	private boolean check(String url) throws InterruptedException {
		// A one-element array lets the anonymous listener set the flag, since captured locals must
		// stay final.
		final boolean[] checked = { false };
		Updater updater = new Updater(activity, url);
		updater.setOnUpdateListener(new Updater.OnUpdateListener() {
			public void onUpdateChecked() {
				checked[0] = true;
			}
		});
		updater.run();
		// Each round runs whatever is posted to the main looper and then sleeps 50 ms, giving 60 ×
		// 50 ms = 3 s at most.
		for (int i = 0; i < 60 && !checked[0]; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return checked[0];
	}

	@Test
	public void mainOffersNewerVersionsMarketPage() throws Exception {
		server = UpdateServer.start(80, 2, "Version 2 is out", MARKET, "ad-2");
		Phone.installMediaStore();
		Main main = Robolectric.setupActivity(Main.class);
		// Waits the same 3 s for Main's own check to show its dialog.
		for (int i = 0; i < 60 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// The answer's admobID is readable through Updater once the check has been handled.
		assertEquals("ad-2", Updater.getAdMobID(main, null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Version 2 is out", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(MARKET, market.getDataString());
	}

	@Test
	public void noDialogForSameVersionServerDownOrBadAnswer() throws Exception {
		activity = Robolectric.setupActivity(Activity.class);
		// Before any server is started nothing answers, so the listener is never called.
		assertFalse(check(URL));
		server = UpdateServer.start(80, 1, "Nothing new", MARKET, "ad-1");
		// Version 1 equals the manifest's versionCode, so the check completes without offering an
		// update.
		assertTrue(check(URL));
		assertEquals("ad-1", Updater.getAdMobID(activity, null));
		// Any other path gets the server's HTML 404 page, which is not JSON.
		assertTrue(check("http://appvendor.example/appversion/unknown.php"));
		// None of the three checks opened a dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void jsonPostSaysItsBodyIsJson() throws Exception {
		activity = Robolectric.setupActivity(Activity.class);
		final String[] type = new String[1];
		// Port 0 makes the system choose a free port, which is read back below to build the URL.
		HttpServer json = HttpServer.create(new InetSocketAddress(0), 0);
		json.createContext("/", exchange -> {
			type[0] = exchange.getRequestHeaders().getFirst("Content-Type");
			// Status 204 with length -1 sends no response body.
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		json.start();
		Client client = new Client();
		client.setJSONObject(new JSONObject().put("app", "com.beltatix.music.amp"));
		String url = "http://localhost:" + json.getAddress().getPort() + "/";
		client.executeJSONPost(url, new Updater(activity, url), new UpdateMessageHandler());
		// Only sleeps here, because the handler records the header on the server's own thread and
		// not through the main looper.
		for (int i = 0; i < 60 && type[0] == null; i++)
			Thread.sleep(50);
		json.stop(0);
		assertEquals("application/json; charset=utf-8", type[0]);
	}
}
