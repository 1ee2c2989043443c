/*
 * Robolectric tests of the player screen. Most tests open the album browser, long-press its first
 * row and then open PlayActivity. They check the queue list, control buttons, time labels,
 * progress bar and equalizer screen against what the activity's playerInterface and the shared
 * test service report. The helpers read a view's text and the play button's drawable resource.
 * They also count the refresh messages pending in the main looper's queue and turn bar values into
 * touch coordinates.
 */
package com.beltatix.music.amp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beltatix.gui.RangeSeekBar;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PlayerScreenTest extends AppTest {

	private PlayActivity player;
	/**
	 * Reads the interface from the current player on every call, so it follows the activity that
	 * openAlbum assigns.
	 */
	private MDSInterface service() {
		return player.playerInterface();
	}

	private void openAlbum() throws Exception {
		AAlbumBrowser albums = open(AAlbumBrowser.class, new Intent());
		longPress(list(albums), 0, 0);
		// PlayActivity is opened only after the long press; opened without it, the screen reports
		// that no song is loaded, as withNoQueueThePlayerSaysNoSongIsLoaded checks.
		player = open(PlayActivity.class, new Intent());
	}

	private String text(int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	private int art() {
		// Compares by the resource id Robolectric records for the drawable, so callers can match
		// R.drawable.ic_play or R.drawable.ic_pause.
		return shadowOf(((ImageButton) player.findViewById(R.id.control_play)).getDrawable())
				.getCreatedFromResId();
	}

	/** the screen's refresh ticks waiting in the main queue: one while the time ticks */
	private int ticks() {
		int n = 0;
		// Walks the queue's private linked list through its mMessages and next fields, counting
		// only ACTION_REFRESH messages aimed at the player's handler.
		for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(),
				"mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
			if (m.getTarget() == player.handler && m.what == PlayActivity.ACTION_REFRESH)
				n++;
		}
		return n;
	}

	private void click(int id) throws Exception {
		player.findViewById(id).performClick();
		settle();
	}

	/** Drags from one value of the bar's 0..duration span to another, on the given thumb row. */
	private static void drag(RangeSeekBar bar, int duration, int from, int to, boolean range)
			throws Exception {
		// Treats 10 dp at each end as the thumb inset, so the usable track is the width minus 2r.
		float r = 10 * bar.getResources().getDisplayMetrics().density;
		// The range thumbs sit r pixels below the bar's vertical centre.
		float y = bar.getHeight() / 2f + (range ? r : 0);
		// For example, a 1000 px bar at density 1 gives r = 10 and scale = 980 / 181000 ≈ 0.00541
		// px per ms, so 90000 ms lands at x ≈ 10 + 487.3 = 497.3.
		float scale = (bar.getWidth() - 2 * r) / duration;
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			// DOWN goes at the from value, while MOVE and UP both go at the to value; all three
			// share one timestamp.
			bar.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], r + (i == 0 ? from : to)
					* scale, y, 0));
		}
		settle();
	}

	@Test
	public void theQueueShowsThePlayingSongAndTheTimeTicks() throws Exception {
		openAlbum();
		ListView queue = (ListView) player.findViewById(R.id.play_queue);
		assertEquals(3, queue.getCount());
		// The first row, the playing song, has a coloured background; the others have colour 0.
		assertTrue(((ColorDrawable) queue.getChildAt(0).getBackground()).getColor() != 0);
		assertEquals(0, ((ColorDrawable) queue.getChildAt(1).getBackground()).getColor());
		assertEquals(R.drawable.ic_pause, art());
		for (int id : new int[] { R.id.shuffle_toggle, R.id.control_previous, R.id.control_play,
				R.id.control_next, R.id.repeat }) {
			// the images with the buttons' words, not plain shapes, each whole within the screen
			ImageButton button = (ImageButton) player.findViewById(id);
			assertTrue(button.getDrawable() instanceof BitmapDrawable);
			Rect shown = new Rect();
			assertTrue(button.getGlobalVisibleRect(shown) && shown.width() == button.getWidth()
					&& shown.right <= player.getResources().getDisplayMetrics().widthPixels);
		}
		// Advancing the clock by 2.1 s lets the refresh ticks move the current time to 0:02.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals("0:02", text(R.id.time_current));
		click(R.id.control_next);
		click(R.id.control_previous);
		// Switching songs twice still leaves exactly one refresh pending, so the ticks do not pile
		// up.
		assertEquals(1, ticks());
		click(R.id.control_play);
		assertFalse(service().isPlaying());
		assertEquals(R.drawable.ic_play, art());
		click(R.id.control_play);
		assertTrue(service().isPlaying());
	}

	@Test
	public void theButtonsAndRowsActOnTheService() throws Exception {
		openAlbum();
		click(R.id.control_next);
		// After next the service reports 2, and after previous it reports 1 again.
		assertEquals(2, service().getSong());
		click(R.id.control_previous);
		assertEquals(1, service().getSong());
		click(R.id.repeat);
		assertEquals(PlayerStateMachine.REPEAT_ALL, service().getRepeatMode());
		click(R.id.shuffle_toggle);
		assertTrue(service.shuffling);
		click(R.id.shuffle_toggle);
		// With shuffle toggled back off, clicking the third row (position 2) gives song 3.
		shadowOf((ListView) player.findViewById(R.id.play_queue)).performItemClick(2);
		assertEquals(3, service().getSong());
	}

	@Test
	public void draggingTheBarSeeksOrSetsTheRange() throws Exception {
		openAlbum();
		RangeSeekBar bar = (RangeSeekBar) player.findViewById(R.id.progress_bar);
		// The 2000 ms tolerances allow for pixel rounding; in the example above, one pixel is
		// about 185 ms.
		int duration = 181000;
		drag(bar, duration, 0, 90000, false);
		assertEquals(90000, service().position(), 2000);
		// The range row has two thumbs: this drag moves the one at 0 to 30 s, and the next moves
		// the one at the end to 120 s.
		drag(bar, duration, 0, 30000, true);
		drag(bar, duration, duration, 120000, true);
		assertEquals(120000, service().getRange(), 2000);
		assertEquals(30000, service.from, 2000);
		assertEquals(TimeUtils.msToString(service().getRange()), text(R.id.time_final));
	}

	@Test
	public void withNoQueueThePlayerSaysNoSongIsLoaded() throws Exception {
		player = open(PlayActivity.class, new Intent());
		assertEquals("No song is loaded", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theEqualizerHasABarPerBandAndAToggle() throws Exception {
		openAlbum();
		shadowOf(player).clickMenuItem(3);
		AEquilizer eq = open(AEquilizer.class, started(player));
		LinearLayout bands = (LinearLayout) eq.findViewById(R.id.main_equilizer);
		// One leading child plus a label and a row for each of five bands: labels are at odd
		// indexes 1..9, and rows at even indexes, each holding its SeekBar at child 1.
		assertEquals(1 + 2 * 5, bands.getChildCount());
		assertEquals("60 Hz", ((TextView) bands.getChildAt(1)).getText());
		assertEquals("14000 Hz", ((TextView) bands.getChildAt(9)).getText());
		// Child 4 is the row of band 1, the second band.
		SeekBar bar = (SeekBar) ((LinearLayout) bands.getChildAt(4)).getChildAt(1);
		// A max of 3000 spans the -1500..1500 mB range, so progress 1500 means 0 mB, and setting
		// 3000 gives 3000 - 1500 = 1500 mB.
		assertEquals(3000, bar.getMax());
		assertEquals(1500, bar.getProgress());
		bar.setProgress(bar.getMax());
		assertEquals(1500, service.mEqualizer.getBandLevel((short) 1));
		assertEquals(0, service.mEqualizer.getBandLevel((short) 0));
		CheckBox toggle = (CheckBox) eq.findViewById(R.id.equilizer_toggle);
		boolean enabled = service.mEqualizer.getEnabled();
		toggle.performClick();
		assertEquals(!enabled, service.mEqualizer.getEnabled());
	}
}
