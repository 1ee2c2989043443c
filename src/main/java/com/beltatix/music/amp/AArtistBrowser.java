/*
 * Lists every artist and lets the user drill into, play or queue an artist's songs. onCreate
 * registers the list for taps and long presses, then runs task. Its background step loads
 * artistList, and its UI step hands that list to an ArtistAdapter. A tap opens ASongBrowser
 * filtered by the artist's ID. The context menu maps an order of 0 to play and 1 to the playlist
 * dialog, each fetching that artist's songs from MusicUtils.
 */
package com.beltatix.music.amp;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

public class AArtistBrowser extends ServiceConnector implements AdapterView.OnItemClickListener {

	private ListView browseList;
	
	/**
	 * Filled only by task's background step; until then, any menu action that indexes it would
	 * fail.
	 */
	private List<Artist> artistList;
	
	AsyncTask task = new AsyncTask() {   
		
		@Override
		public void doInUIThread() {
			ArtistAdapter adapter = new ArtistAdapter(AArtistBrowser.this, artistList);
			browseList.setAdapter(adapter);
		}
		
		@Override
		public void doInBackgroundThread() {
			artistList = MusicUtils.getArtistsList(getApplicationContext());
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_browser);
		browseList = (ListView) findViewById(R.id.browseList);
		browseList.setOnItemClickListener(this);
		registerForContextMenu(browseList);
		task.run();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The Artist comes from the row view's tag rather than from artistList, so this handler
		// works even before artistList is read.
		Artist artist = (Artist)v.getTag();
		ActivityUtils.startArtistSongBrowser(this, artist.ID);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Both items use id 0; the third argument (order 0 or 1) is what onContextItemSelected
		// tells them apart by.
		menu.add(0, 0, 0, R.string.ctx_menu_play);
		menu.add(0, 0, 1, R.string.ctx_menu_add_to_playlist);
	}
	
	@Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getOrder()) {
            case 0:
            	play(info.position);
                break;
            case 1:
            	addToPlaylist(info.position);
            	break;
        }
        return true;
    }
	
	private void addToPlaylist(int position) {
		Artist artist = artistList.get(position);
		List<Song> songList = MusicUtils.getSongListForArtist(getApplicationContext(), artist.ID);
		DialogUtils.showAddToPlaylist(this, songList);
	}
	private void play(int position) {
		Artist artist = artistList.get(position);
		// Builds a long[] of song IDs for the inherited play method, whereas addToPlaylist needs
		// Song objects for the dialog.
		long[] songList = MusicUtils.getSongArrayForArtist(getApplicationContext(), artist.ID);
		play(songList);
	}
	
}
