/*
 * Drives PlayService through its binder interface while Robolectric's main looper stays paused, so
 * playback time, song ends, ranges and broadcasts move only when the test idles the looper for a
 * given time. The tests cover next and previous with wraparound, the three repeat modes, shuffle,
 * ranges, control broadcasts, a ringing phone, a saved queue and the play bar. Song IDs refer to
 * AppTest's five songs.
 */
package com.beltatix.music.amp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.beltatix.host.Phone;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

public class PlayServiceTest extends AppTest {

	private MDSInterface player;

	@Before
	public void bind() {
		// Binds to the service AppTest started before each test.
		player = MDSInterface.Stub.asInterface(service.getBinder());
	}

	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void finishSong() throws Exception {
		// Idles past the time left in the current song plus 50 ms so its end is handled.
		idleFor(player.duration() - player.position() + 50);
	}

	private void broadcast(String action) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
		// Idling for zero time runs the receivers the broadcast queued.
		idleFor(0);
	}

	@Test
	public void nextPreviousPauseAndResumeMoveThePlayer() throws Exception {
		player.setPlaylist(new long[] { 1, 2, 3 });
		player.play();
		assertTrue(player.isPlaying());
		// Song 1's PATH is the file handed to the media player.
		assertEquals(DataSource.toDataSource("/sdcard/Music/Lanterns/morning_light.mp3"),
				shadowOf(service.mp).getDataSource());
		player.next();
		assertEquals(2, player.getSong());
		player.previous();
		// Previous from song 2 gives song 1, and a second previous wraps to the last song, 3.
		player.previous();
		assertEquals(3, player.getSong());
		idleFor(5000);
		player.pause();
		assertFalse(player.isPlaying());
		player.play();
		assertTrue(player.isPlaying());
		assertEquals(3, player.getSong());
		// A pause after 5 s keeps the position, so resuming continues near 5000 ms.
		assertEquals(5000, player.position(), 100);
	}

	@Test
	public void repeatModesDecideWhatFollowsASongsEnd() throws Exception {
		player.setPlaylist(new long[] { 1, 4 });
		player.play();
		finishSong();
		assertEquals(4, player.getSong());
		finishSong();
		// With repeat off, the end of the last song leaves no song loaded and playback stopped.
		assertEquals(-1, player.getSong());
		assertFalse(player.isPlaying());
		// Repeat cycles through three modes: off, then REPEAT_ALL, then one where the current song
		// repeats, then off again.
		player.setRepeatMode();
		assertEquals(PlayerStateMachine.REPEAT_ALL, player.getRepeatMode());
		player.play();
		assertEquals(1, player.getSong());
		finishSong();
		// Under REPEAT_ALL two ends go from 1 to 4 and back to 1.
		finishSong();
		assertEquals(1, player.getSong());
		player.setRepeatMode();
		// In the third mode song 1 starts again when it ends.
		finishSong();
		assertEquals(1, player.getSong());
		assertTrue(player.isPlaying());
		player.setRepeatMode();
		assertEquals(PlayerStateMachine.REPEAT_OFF, player.getRepeatMode());
	}

	@Test
	public void shufflePlaysEverySongOnceWithoutStoppingTheCurrentOne() throws Exception {
		player.setPlaylist(new long[] { 1, 2, 3, 4, 5 });
		player.play();
		player.next();
		idleFor(1000);
		player.toggleShuffle();
		// Shuffling keeps the current song 2 playing at about 1000 ms.
		assertEquals(2, player.getSong());
		assertEquals(1000, player.position(), 100);
		Set<Long> heard = new HashSet<Long>();
		for (int i = 0; i < 5; i++) {
			heard.add(player.getSong());
			// The reported queue is the play order, so the song sits at the playing index.
			assertEquals(player.getQueue()[player.getPlayingIndex()], player.getSong());
			player.next();
		}
		// Five nexts visit all five songs once.
		assertEquals(5, heard.size());
		for (int row = 4; row >= 0; row--) {
			player.setPosition(row);
			player.next();
			// In the unshuffled order row r holds song r+1, and after setPosition(r) the next call
			// lands on it, for example row 4 gives song 5.
			assertEquals(row + 1, player.getSong());
		}
		player.toggleShuffle();
		// After shuffle is turned off the queue and playing index still agree.
		assertEquals(player.getQueue()[player.getPlayingIndex()], player.getSong());
	}

	@Test
	public void aSongAddedWhileShufflingJoinsTheRound() throws Exception {
		player.setPlaylist(new long[] { 1, 2, 3 });
		player.toggleShuffle();
		player.addToNowPlaylist(4);
		Set<Long> heard = new HashSet<Long>();
		for (int i = 0; i < 4; i++) {
			player.next();
			heard.add(player.getSong());
		}
		// Four nexts over the three songs plus song 4 hear all four.
		assertEquals(4, heard.size());
	}

	@Test
	public void aRangeEndsTheSongAtItsUpperEnd() throws Exception {
		player.setPlaylist(new long[] { 1, 2 });
		player.play();
		player.setRange(0, 2000);
		idleFor(1900);
		// With the range 0 to 2000 ms, song 1 is still playing at 1900 ms.
		assertEquals(1, player.getSong());
		idleFor(300);
		assertEquals(2, player.getSong());
		// At 2200 ms the song has moved on to song 2 and the range is cleared.
		assertEquals(0, player.getRange());
	}

	@Test
	public void broadcastsAndARingingPhoneMoveTheService() throws Exception {
		player.setPlaylist(new long[] { 1, 2, 3 });
		player.play();
		broadcast(PlayService.ACTION_NEXT);
		assertEquals(2, player.getSong());
		broadcast(PlayService.ACTION_PREVIOUS);
		assertEquals(1, player.getSong());
		broadcast(PlayService.ACTION_RESUME);
		// RESUME toggles, so the first one pauses and the second plays again.
		assertFalse(player.isPlaying());
		broadcast(PlayService.ACTION_RESUME);
		assertTrue(player.isPlaying());
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		// A ringing call pauses playback.
		assertFalse(player.isPlaying());
	}

	@Test
	public void aSavedQueueIsThereInTheNextService() throws Exception {
		player.setPlaylist(new long[] { 3, 5 });
		player.savePlayQueue();
		service.onDestroy();
		PlayService next = Phone.runService(PlayService.class);
		// A new service reloads the saved queue and makes its first song current.
		assertArrayEquals(new long[] { 3, 5 }, next.getPlayQueue());
		assertEquals(3, next.getSong().ID);
	}

	@Test
	public void thePlayBarShowsThePlayingSongAndOpensThePlayer() throws Exception {
		AAlbumBrowser albums = open(AAlbumBrowser.class, new Intent());
		View bar = albums.findViewById(R.id.play_bar);
		// The bar is hidden while no song is loaded.
		assertEquals(View.GONE, bar.getVisibility());
		player.setPlaylist(new long[] { 4, 5 });
		player.play();
		// Delivers the play update broadcast so the bar shows and fills in.
		idleFor(0);
		// Paper Boats is song 4.
		assertEquals("Paper Boats", ((TextView) bar.findViewById(R.id.play_label)).getText());
		bar.performClick();
		assertEquals(PlayActivity.class.getName(), started(albums).getComponent().getClassName());
	}
}
