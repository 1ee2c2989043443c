/*
 * Robolectric tests of playlists. Playlists are built from album long-press menus and from the
 * player's menu, then read back through APlaylistBrowser, ASongBrowser and MusicUtils.
 */
package com.beltatix.music.amp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

public class PlaylistTest extends AppTest {

	private static void nameNewPlaylist(String name) throws Exception {
		AlertDialog dialog = dialog();
		((EditText) dialog.findViewById(R.id.playlist_name)).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void addToNewOrExistingPlaylistThenPlayAndDelete() throws Exception {
		AAlbumBrowser albums = open(AAlbumBrowser.class, new Intent());
		longPress(list(albums), 1, 1);
		// Item 0 of the add-to-playlist dialog always creates a new playlist, and existing
		// playlists follow it, so "Evening" appears at item 1.
		assertEquals("New playlist", shadowOf(dialog()).getItems()[0]);
		shadowOf(dialog()).clickOnItem(0);
		nameNewPlaylist("Evening");
		longPress(list(albums), 0, 1);
		assertEquals("Evening", shadowOf(dialog()).getItems()[1]);
		shadowOf(dialog()).clickOnItem(1);

		APlaylistBrowser playlists = open(APlaylistBrowser.class, new Intent());
		ListView list = list(playlists);
		assertEquals(1, list.getCount());
		shadowOf(list).performItemClick(0);
		ASongBrowser songs = open(ASongBrowser.class, started(playlists));
		// Five songs: two from the first add and three from the second.
		assertEquals(5, list(songs).getCount());
		// This long press acts on the playlist row, not on a song: option 0 queues the playlist
		// and option 1 deletes it.
		longPress(list, 0, 0);
		// The queue keeps the playlist's order of addition: 4 and 5 first, then 1 to 3.
		assertArrayEquals(new long[] { 4, 5, 1, 2, 3 }, service.getPlayQueue());
		longPress(list, 0, 1);
		assertEquals(0, list.getCount());
		assertEquals(0, MusicUtils.getPlaylists(playlists).size());
		assertEquals(0, MusicUtils.getSongArrayForPlaylist(playlists, 1).length);
	}

	@Test
	public void theQueueIsSavedAsAPlaylistThatLastsAcrossStarts() throws Exception {
		// The saved playlist must keep this unsorted order, 3 then 1.
		service.setPlaylist(new long[] { 3, 1 });
		PlayActivity player = open(PlayActivity.class, new Intent());
		shadowOf(player).clickMenuItem(2);
		nameNewPlaylist("Queue");
		APlaylistBrowser playlists = open(APlaylistBrowser.class, new Intent());
		Playlist saved = (Playlist) list(playlists).getItemAtPosition(0);
		assertEquals("Queue", saved.NAME);
		assertArrayEquals(new long[] { 3, 1 }, MusicUtils.getSongArrayForPlaylist(playlists,
				saved.ID));
	}
}
