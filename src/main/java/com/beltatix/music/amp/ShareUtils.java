/*
 * Offers a song to other apps by sending its media-store content URI, typed as audio, through the
 * system share chooser.
 */
package com.beltatix.music.amp;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;

public class ShareUtils {

	/**
	 * Hands the song's content URI to the system's share chooser.
	 */
	public static void shareSong(Activity activity, Song song) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("audio/*");
		share.putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.ID));
		activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_song)));
	}
}
