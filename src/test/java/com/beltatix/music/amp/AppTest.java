package com.beltatix.music.amp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.beltatix.host.Phone;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The phone as the app finds it: the media store holding stubs/songs.tsv (albums First Lights
 * (songs 1-3, The Lanterns, folder Lanterns) and Small Rooms (songs 4-5, Mira Vale, folder
 * Download)) and the player service running.
 */
@RunWith(AmpTestRunner.class)
public abstract class AppTest {

	protected PlayService service;

	@Before
	public void phone() throws Exception {
		Phone.installMediaStore();
		Phone.addSongs("stubs/songs.tsv");
		service = Phone.runService(PlayService.class);
	}

	/** Lets the app's background loads (its AsyncTask threads) finish and their results show. */
	protected static void settle() throws InterruptedException {
		for (int i = 0; i < 500 && (i < 3 || loading()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean loading() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(AsyncTask.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	protected static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.browseList);
	}

	/** Long-presses a row and picks the context menu's item at this position. */
	protected static void longPress(ListView list, int row, int item) throws Exception {
		list.showContextMenuForChild(list.getChildAt(row));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		settle();
	}

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
