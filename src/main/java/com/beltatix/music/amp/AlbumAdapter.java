/*
 * Binds each Album to a row_album row: name and artist as the row's texts, and its art URI handed
 * to an ImageLoader for the row_art image.
 */
package com.beltatix.music.amp;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.beltatix.ui.ImageLoader;

import java.util.List;

/**
 * Album rows: art, name and artist.
 */
public class AlbumAdapter extends RowAdapter<Album> {

	private ImageLoader imageLoader;

	public AlbumAdapter(Context context, List<Album> albumList) {
		super(context, albumList, R.layout.row_album);
		imageLoader = new ImageLoader(context);
	}

	@Override
	protected void bind(View row, Album album) {
		setTexts(row, album.NAME, album.ARTIST);
		imageLoader.DisplayImage(album.ART, (ImageView) row.findViewById(R.id.row_art));
	}
}
