/*
 * Lists the stored playlists and lets the user open, play or delete one. task loads playlistList
 * in the background, then creates the adapter and keeps it in a field so that delete can refresh
 * it. A tap opens the playlist's songs in ASongBrowser. The context menu's items are told apart by
 * order: 0 plays the playlist and 1 deletes it.
 */
package com.beltatix.music.amp;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

public class APlaylistBrowser extends ServiceConnector implements AdapterView.OnItemClickListener {

	private ListView browseList;
	
	private List<Playlist> playlistList;
	/**
	 * Stays null until task's UI step runs, so delete before then would throw.
	 */
	private PlaylistAdapter adapter = null;
	AsyncTask task = new AsyncTask() {
		
		@Override
		public void doInUIThread() {
			adapter = new PlaylistAdapter(APlaylistBrowser.this, playlistList);
			browseList.setAdapter(adapter);
		}
		
		@Override
		public void doInBackgroundThread() {
			playlistList = MusicUtils.getPlaylists(getApplicationContext());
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
		Playlist playlist = (Playlist) v.getTag();
		ActivityUtils.startPlaylistSongsBrowser(this, playlist);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, 0, 0, R.string.ctx_menu_play);
		// Both items use id 0, with order 0 and 1 telling them apart, as the selection switch
		// expects.
		menu.add(0, 0, 1, R.string.ctx_menu_delete);
	}
	
	@Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getOrder()) {
            case 0:
            	play(info.position);
                break;
            case 1:
            	delete(info.position);
            	break;
        }
        return true;
    }

	private void delete(int position) {
		// The playlist is read before any removal, because after the remove call this position
		// would point at the next playlist.
		Playlist playlist = playlistList.get(position);
		MusicUtils.deletePlaylist(getApplicationContext(),playlist.ID);
		// Keeps the in-memory list in step with the store, so later menu positions still index the
		// right playlist.
		playlistList.remove(position);
		adapter.notifyDataSetChanged();
	}
	
	private void play(int position) {
		long[] songList = MusicUtils.getSongArrayForPlaylist(getApplicationContext(),playlistList.get(position).ID);
		play(songList);
	}
}
