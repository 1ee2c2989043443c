/*
 * Runs the songs page of the main pager: the background step loads every song, the UI step wraps
 * them in a SongAdapter, and a tap replaces the player's queue with only that song, starts it and
 * opens the player screen.
 */
package com.beltatix.music.amp;

import android.content.Context;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Songs tab page: every song; a tap plays it through the page's player interface and opens the
 * player.
 */
public class SongBrowser extends UIController implements AdapterView.OnItemClickListener {

	private List<Song> songList;
	private ListView browseList;

	public SongBrowser(Context c, View root) {
		super(c, root, R.layout.layout_browser);
		songList = new ArrayList<Song>();
		browseList = (ListView) findViewById(R.id.browseList);
		browseList.setOnItemClickListener(this);
	}

	@Override
	public void doInBackgroundThread() {
		// Runs off the UI thread, so it only replaces the list; the ListView is touched in
		// doInUIThread.
		songList = MusicUtils.getAllSongList(context);
	}

	@Override
	public void doInUIThread() {
		browseList.setAdapter(new SongAdapter(context, songList));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The row's tag is the Song that RowAdapter.getView bound to it, so no position lookup is
		// needed.
		Song song = (Song) v.getTag();
		try {
			// A one-song queue, so play starts this song and nothing follows it.
			mpInterface.setPlaylist(new long[] { song.ID });
			mpInterface.play();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		ActivityUtils.startPlayActivity(context);
	}
}
