package com.beltatix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltatix.music.amp.AmpTestRunner;
import com.beltatix.music.amp.PlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * Stand-in for the phone's launcher (run with mvn test -Dtest=Start): fills the media store from
 * stubs/songs.tsv, answers the update check with the update server stand-in, starts the player
 * service, opens the app's launcher activity from the manifest, lets it run and prints what the
 * screen shows.
 */
@RunWith(AmpTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Phone.installMediaStore();
		Phone.addSongs("stubs/songs.tsv");
		UpdateServer server = UpdateServer.start(80, Integer.getInteger("update.version", 1),
				"A new version is out", "http://appvendor.example/market", "sample-admob-id");
		Phone.runService(PlayService.class);
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity main = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
				launch).setup().get();
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		server.stop();
		System.out.println("== " + main.getTitle() + " ==");
		print(main.getWindow().getDecorView(), "");
		if (ShadowAlertDialog.getLatestAlertDialog() != null) {
			System.out.println("dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog())
					.getMessage());
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": "
					+ ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
