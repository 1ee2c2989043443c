/*
 * Binds each stored playlist to a row_item row through RowAdapter, showing its name and clearing
 * the subtitle.
 */
package com.beltatix.music.amp;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Playlist rows: the name.
 */
public class PlaylistAdapter extends RowAdapter<Playlist> {

	public PlaylistAdapter(Context context, List<Playlist> playlistList) {
		super(context, playlistList, R.layout.row_item);
	}

	@Override
	protected void bind(View row, Playlist playlist) {
		setTexts(row, playlist.NAME, null);
	}
}
