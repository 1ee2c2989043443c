/*
 * Binds each Folder to a row_item row, showing its name and its song count formatted with n_songs
 * through the inherited context.
 */
package com.beltatix.music.amp;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Folder rows: name and song count.
 */
public class FolderAdapter extends RowAdapter<Folder> {

	public FolderAdapter(List<Folder> folderList, Context context) {
		super(context, folderList, R.layout.row_item);
	}

	@Override
	protected void bind(View row, Folder folder) {
		setTexts(row, folder.NAME, context.getString(R.string.n_songs, folder.SONGS_NUMBER));
	}
}
