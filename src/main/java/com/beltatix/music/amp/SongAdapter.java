/*
 * Binds songs to row_item rows with the title over the artist, and tints the row whose song ID
 * matches the one set as playing.
 */
package com.beltatix.music.amp;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Song rows: title and artist; the playing song's row is marked.
 */
public class SongAdapter extends RowAdapter<Song> {

	private static final int PLAYING_COLOR = 0xFF33B5E5;
	/**
	 * Compared by ID rather than by identity; while null, no row is tinted.
	 */
	private Song playingSong;

	public SongAdapter(Context context, List<Song> songList) {
		super(context, songList, R.layout.row_item);
	}

	public void setPlayingSong(Song song) {
		playingSong = song;
	}

	@Override
	protected void bind(View row, Song song) {
		setTexts(row, song.TITLE, song.ARTIST);
		boolean playing = playingSong != null && playingSong.ID == song.ID;
		// Zero clears the tint, which matters because getView reuses rows that may have been
		// tinted for another song.
		row.setBackgroundColor(playing ? PLAYING_COLOR : 0);
	}
}
