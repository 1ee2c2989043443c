/*
 * Tests the browse screens against AppTest's five songs: two albums, two artists and two folders.
 * Each test opens a screen and settles its background load, taps or long-presses rows, then reads
 * the intent the tap started or the queue and song of the running PlayService. Context menu items
 * are picked by position, so item 0 plays or queues and item 1 shares.
 */
package com.beltatix.music.amp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BrowseTest extends AppTest {

	@Test
	public void albumsAndArtistsOpenOrPlayTheChosenOne() throws Exception {
		AAlbumBrowser albums = open(AAlbumBrowser.class, new Intent());
		ListView list = list(albums);
		assertEquals(2, list.getCount());
		// The second album row opens the song list with album ID 2.
		shadowOf(list).performItemClick(1);
		assertEquals(2L, started(albums).getLongExtra(ASongBrowser.ALBUM_ID, -1));
		// Item 0 on album 1 plays its songs, replacing the queue with 1, 2, 3 and starting song 1.
		longPress(list, 0, 0);
		assertArrayEquals(new long[] { 1, 2, 3 }, service.getPlayQueue());
		assertEquals(1L, service.getSong().ID);

		AArtistBrowser artists = open(AArtistBrowser.class, new Intent());
		list = list(artists);
		// Mira Vale is listed first here and has artist ID 2; item 0 on her row queues her songs 4
		// and 5.
		assertEquals("Mira Vale", ((Artist) list.getItemAtPosition(0)).NAME);
		shadowOf(list).performItemClick(0);
		assertEquals(2L, started(artists).getLongExtra(ASongBrowser.ARTIST_ID, -1));
		longPress(list, 0, 0);
		assertArrayEquals(new long[] { 4, 5 }, service.getPlayQueue());
	}

	@Test
	public void foldersShowTheirSongCountAndOpenTheirSongs() throws Exception {
		AFolderBrowser folders = open(AFolderBrowser.class, new Intent());
		ListView list = list(folders);
		assertEquals(2, list.getCount());
		// The subtitle counts the folder's songs: Lanterns holds songs 1 to 3.
		assertEquals("Songs: 3", ((TextView) list.getChildAt(0).findViewById(R.id.row_subtitle))
				.getText().toString());
		shadowOf(list).performItemClick(1);
		// The second folder, Download, opens a list of its two songs with Paper Boats first.
		ASongBrowser songs = open(ASongBrowser.class, started(folders));
		assertEquals(2, list(songs).getCount());
		assertEquals("Paper Boats", ((Song) list(songs).getItemAtPosition(0)).TITLE);
	}

	@Test
	public void allSongsPlayQueueAndShare() throws Exception {
		ASongBrowser songs = open(ASongBrowser.class,
				new Intent().putExtra(ASongBrowser.ALL_SONGS, true));
		ListView list = list(songs);
		assertEquals(5, list.getCount());
		// Row 0 of the all-songs list holds song 2, so a tap plays song 2 and opens PlayActivity.
		shadowOf(list).performItemClick(0);
		assertEquals(PlayActivity.class.getName(), started(songs).getComponent().getClassName());
		assertEquals(2L, service.getSong().ID);
		// Item 0 on row 4 appends song 5 to the one-song queue, giving 2, 5.
		longPress(list, 4, 0);
		assertArrayEquals(new long[] { 2, 5 }, service.getPlayQueue());
		// Item 1 shares row 0's song; the chooser intent wraps the share intent as EXTRA_INTENT.
		longPress(list, 0, 1);
		Intent share = started(songs).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.parse("content://media/external/audio/media/2"),
				share.getParcelableExtra(Intent.EXTRA_STREAM));
		shadowOf(songs).clickMenuItem(3);
		// Options menu item 3 replaces the queue with all five songs as 2, 1, 4, 3, 5.
		assertArrayEquals(new long[] { 2, 1, 4, 3, 5 }, service.getPlayQueue());
	}

	@Test
	public void viewIntentsOpenTheirSongAlbumOrArtist() throws Exception {
		String audio = "content://media/external/audio/";
		int[] expected = { 1, 3, 2 };
		// A song URI opens 1 song, album 1 opens 3, artist 2 opens 2.
		String[] uris = { "media/4", "albums/1", "artists/2" };
		for (int i = 0; i < uris.length; i++) {
			ASongBrowser songs = open(ASongBrowser.class,
					new Intent(Intent.ACTION_VIEW, Uri.parse(audio + uris[i])));
			assertEquals(expected[i], list(songs).getCount());
		}
		// A view intent without data finds nothing and shows a toast.
		open(ASongBrowser.class, new Intent(Intent.ACTION_VIEW));
		assertEquals("Nothing found", ShadowToast.getTextOfLatestToast());
	}
}
