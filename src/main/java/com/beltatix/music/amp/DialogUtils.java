/*
 * Offers two dialogs for putting songs into a playlist: the picker lists a "New playlist" entry
 * before the existing playlists, and choosing that entry opens the naming dialog, which creates
 * the playlist and then adds the songs to it.
 */
package com.beltatix.music.amp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import java.util.List;

public class DialogUtils {

	public static void showAddToPlaylist(final Activity context, final List<Song> songList) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		final List<Playlist> playlistList = MusicUtils.getPlaylists(context);
		// One slot more than there are playlists, since index 0 holds the new-playlist entry; with
		// no playlists the list holds only that entry.
		final CharSequence[] items = new CharSequence[playlistList.size() + 1];

		items[0] = "New playlist";

		for (int i = 0; i < playlistList.size(); i++) {
			items[i + 1] = playlistList.get(i).NAME;
		}

		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					showNewPlaylist(context, songList);
				} else {
					// Undo the one-slot shift: with two playlists, tapping item 2 selects
					// playlistList.get(1).
					Playlist playlist = playlistList.get(item - 1);
					MusicUtils.addToPlaylist(context, songList,
							playlist.ID);
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public static void showNewPlaylist(final Activity context, final List<Song> songList) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		LayoutInflater inflater = context.getLayoutInflater();
		View dialog = inflater
				.inflate(R.layout.dialog_new_playlist, null);
		final EditText name = (EditText) dialog
				.findViewById(R.id.playlist_name);
		builder.setView(dialog);
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						String playlistName = name.getText()
								.toString();
						Playlist playlist = new Playlist();
						playlist.NAME = playlistName;
						// The new playlist's ID returned here is what the songs are then added to,
						// so creation must come first.
						long playlistID = MusicUtils.newPlaylist(
								context, playlist);
						MusicUtils.addToPlaylist(context,
								songList, playlistID);
					}
				});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	
	}
	
}
