/*
 * Shows the device's albums in a list and lets the user open, play or queue one. onCreate wires up
 * the list and runs task: its background step fills albumList from MusicUtils, and its UI step
 * binds that list to an AlbumAdapter. A tap opens the album's songs in ASongBrowser. The
 * long-press menu either plays the album or opens a playlist dialog; both options look up
 * albumList by row position.
 */
package com.beltatix.music.amp;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

public class AAlbumBrowser extends ServiceConnector implements AdapterView.OnItemClickListener {

	private ListView browseList;

	/**
	 * Null until the background step of task has run. play and addToPlaylist index it by list
	 * position, so it must keep the same order as the adapter's rows.
	 */
	private List<Album> albumList;
	
	AsyncTask task = new AsyncTask() {   
		
		@Override
		public void doInUIThread() {
			// Reads albumList, so it relies on doInBackgroundThread having filled it first.
			AlbumAdapter adapter = new AlbumAdapter(AAlbumBrowser.this, albumList);
			browseList.setAdapter(adapter);
		}
		
		@Override
		public void doInBackgroundThread() {
			albumList = MusicUtils.getAlbumList(getApplicationContext());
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
		// Relies on each row view carrying its Album as its tag, which this class does not set
		// itself.
		Album album = (Album)v.getTag();
		ActivityUtils.startAlbumSongBrowser(this, album.ID);
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Both entries share item id 0 and differ only by their order argument, so the selection
		// handler must switch on getOrder, not getItemId.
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
		// Throws if the list is still null or the position is out of range.
		Album album = albumList.get(position);
		List<Song> songList = MusicUtils.getSongListForAlbum(getApplicationContext(), album.ID);
		DialogUtils.showAddToPlaylist(this, songList);
	}
	private void play(int position) {
		Album album = albumList.get(position);
		long[] songList = MusicUtils.getSongArrayForAlbum(getApplicationContext(), album.ID);
		play(songList);
	}
}
