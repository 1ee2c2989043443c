/*
 * Tests the main screen: its five buttons open the browser screens in order, the four pager pages
 * (albums, artists, songs, folders) list and open their items, and the menu opens the update page
 * and the remote screen and shuts the player down. Pages are located by scrolling the pager and
 * then searching its children by adapter class, since the pager keeps neighbouring pages as
 * children and their order does not follow the positions. Each started intent is read once through
 * started, so checks follow the taps one for one.
 */
package com.beltatix.music.amp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.beltatix.bluetooth.ABluetoothMain;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainScreenTest extends AppTest {

	private Main main;

	/**
	 * Class name of the next started activity; each call consumes one started intent.
	 */
	private String next() {
		return started(main).getComponent().getClassName();
	}

	/** The list of the pager's page at this position, once the pager has shown it. */
	private AbsListView page(int position) throws Exception {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Scrolling and settling lets the page be created and its list loaded before it is
		// searched.
		pager.setCurrentItem(position);
		settle();
		// Indexed by page position, so position 1 must hold an ArtistAdapter.
		Class<?>[] adapters = { AlbumAdapter.class, ArtistAdapter.class, SongAdapter.class,
				FolderAdapter.class };
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// A page is either the list itself or a group whose first child is the list.
			AbsListView list = (AbsListView) (page instanceof AbsListView ? page
					: ((ViewGroup) page).getChildAt(0));
			// On an expandable list, getAdapter gives a wrapper, so the expandable adapter is
			// compared instead.
			Object adapter = list instanceof ExpandableListView
					? ((ExpandableListView) list).getExpandableListAdapter() : list.getAdapter();
			if (adapters[position].isInstance(adapter)) {
				return list;
			}
		}
		// No child holding the expected adapter means the pager has not created that page.
		throw new AssertionError("page " + position + " not shown");
	}

	@Test
	public void theButtonsOpenTheBrowsers() throws Exception {
		main = open(Main.class, new Intent());
		// The buttons share the pager's parent; children 0 to 4 are tapped in order.
		ViewGroup buttons = (ViewGroup) main.findViewById(R.id.pager).getParent();
		Class<?>[] browsers = { APlaylistBrowser.class, AFolderBrowser.class,
				AAlbumBrowser.class, AArtistBrowser.class, ASongBrowser.class };
		for (int i = 0; i < browsers.length; i++) {
			buttons.getChildAt(i).performClick();
			assertEquals(browsers[i].getName(), next());
		}
	}

	@Test
	public void thePagesListAndOpenAlbumsArtistsSongsAndFolders() throws Exception {
		main = open(Main.class, new Intent());
		ListView albums = (ListView) page(0);
		assertEquals(2, albums.getCount());
		shadowOf(albums).performItemClick(0);
		// Album row 0 opens the song list with album ID 1.
		assertEquals(1L, started(main).getLongExtra(ASongBrowser.ALBUM_ID, -1));

		ExpandableListView artists = (ExpandableListView) page(1);
		assertEquals(2, artists.getCount());
		artists.expandGroup(0);
		// Lets the expansion lay out so the child row exists.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Flat position 1 is the first child of group 0, Mira Vale, whose album has ID 2.
		artists.performItemClick(artists.getChildAt(1), 1, 0);
		assertEquals(2L, started(main).getLongExtra(ASongBrowser.ALBUM_ID, -1));

		ListView songs = (ListView) page(2);
		assertEquals(5, songs.getCount());
		// Row 1 of the songs page is song 1, since row 0 holds song 2.
		shadowOf(songs).performItemClick(1);
		assertEquals(1, service.getSong().ID);
		assertEquals(PlayActivity.class.getName(), next());

		ListView folders = (ListView) page(3);
		assertEquals("Download", ((Folder) folders.getItemAtPosition(1)).NAME);
		shadowOf(folders).performItemClick(1);
		// Folders are opened by name, not by an ID.
		assertEquals("Download", started(main).getStringExtra(ASongBrowser.FOLDER_NAME));
	}

	@Test
	public void theMenuShutsDownChecksUpdatesAndOpensTheRemote() throws Exception {
		main = open(Main.class, new Intent());
		shadowOf(main).clickMenuItem(R.string.menu_check_updates);
		Intent web = started(main);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// The update check opens this web page through a view intent.
		assertEquals("http://www.appvendor.example", web.getDataString());
		shadowOf(main).clickMenuItem(R.string.menu_remote);
		assertEquals(ABluetoothMain.class.getName(), next());
		shadowOf(main).clickMenuItem(R.string.menu_shut_down);
		// Shutting down stops PlayService and finishes the screen.
		assertEquals(PlayService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStoppedService().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
