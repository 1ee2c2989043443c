/*
 * Static helpers that other screens call to move around the app and to send broadcasts. Most of
 * them build an explicit Intent for a browser or player activity, add at most one ASongBrowser
 * extra key so the target knows which songs to load, and start it. Others send broadcasts with an
 * action for the Bluetooth remote service or for playback status. updatePlayBar fills a play bar
 * view with the current song's title and album art.
 */
package com.beltatix.music.amp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltatix.bluetooth.ABluetoothMain;
import com.beltatix.bluetooth.DeviceListActivity;
import com.beltatix.bluetooth.RemoteService;
import com.beltatix.ui.ImageLoader;

public class ActivityUtils {
	public static void startSongBrowserFromAlbum(Context c, long albumID) {
		// Carries an ASongBrowser key, so the target activity has to read the same key name.
		Intent i = new Intent(c, SongBrowser.class);
		// The target here is SongBrowser, not ASongBrowser.
		i.putExtra(ASongBrowser.ALBUM_ID, albumID);
		c.startActivity(i);
	}
	
	public static void startRemoteControl(Context c) {
		Intent i = new Intent(c, ABluetoothMain.class);
		c.startActivity(i);
	}
	
	public static void startDeviceConnector(Activity c) {
		Intent i = new Intent(c, DeviceListActivity.class);
		// The request code lets ABluetoothMain tell this result apart from others in its
		// onActivityResult.
		c.startActivityForResult(i, ABluetoothMain.REQUEST_CONNECT_DEVICE_INSECURE);
	}

	/**
	 * Does the same as viewPlayActivity.
	 */
	public static void startPlayActivity(Context context) {
		Intent i = new Intent(context, PlayActivity.class);
		context.startActivity(i);
	}
	public static void viewPlayActivity(Context context) {
		Intent i = new Intent(context, PlayActivity.class);
		context.startActivity(i);
	}
	public static long getAlbumID(Activity activity) {
		Bundle b = activity.getIntent().getExtras();
		// Defaults to 0 when there are no extras; Bundle.getLong also returns 0 when the key is
		// missing, so 0 means "no album given".
		long albumID = 0L;
		if (b != null) {
			albumID = b.getLong(ASongBrowser.ALBUM_ID);
		}
		return albumID;
	}

	public static void notify(Context context, String action, boolean isPlaying) {
		Intent i = new Intent();
		i.setAction(action);
		// Receivers of this action read the playing state from the "status" extra.
		i.putExtra("status", isPlaying);
		context.sendBroadcast(i);
	}

	public static Intent getIntent(String action) {
		Intent i = new Intent();
		i.setAction(action);
		return i;
	}

	public static void notify(Context context, String action, Song song) {
		Intent i = new Intent();
		Bundle b = new Bundle();
		// Sends only the song's ID under "now_playing"; receivers must look up the rest
		// themselves.
		b.putLong("now_playing", song.ID);
		i.putExtras(b);
		i.setAction(action);
		context.sendBroadcast(i);
	}

	public static void initRemoteService(Context c) {
		Intent i = new Intent();
		i.setAction(RemoteService.MSG_START_SERVICE);
		c.sendBroadcast(i);
	}
	
	public static void connectToBTDevice(Context c, String btAddress) {
		Intent i = new Intent();
		Bundle b = new Bundle();
		i.setAction(RemoteService.MSG_DEVICE_UPDATED);
        // The address goes under the key that DeviceListActivity defines, so the receiving service
        // can read it with that same key.
        b.putString(DeviceListActivity.EXTRA_DEVICE_ADDRESS , btAddress);
        i.putExtras(b);
        System.out.println("bt address: " + btAddress);
        c.sendBroadcast(i);
	}

	public static void startAlbumSongBrowser(Context c, long albumID ) {
		Intent i = new Intent(c, ASongBrowser.class);
		// ASongBrowser gives an album ID priority over every other source key.
		i.putExtra(ASongBrowser.ALBUM_ID, albumID);
		c.startActivity(i);
	}
	
	public static void startArtistSongBrowser(Context c, long artistID) {
		Intent i = new Intent(c, ASongBrowser.class);
		i.putExtra(ASongBrowser.ARTIST_ID, artistID);
		c.startActivity(i);
	}

	public static void startFolderSongBrowser(Context c, Folder folder) {
		Intent i = new Intent(c, ASongBrowser.class);
		i.putExtra(ASongBrowser.FOLDER_NAME, folder.NAME);
		c.startActivity(i);
	}
	public static void startFolderBrowser(Context c) {
		Intent i = new Intent(c, AFolderBrowser.class);
		c.startActivity(i);
	}
	
	public static void startAlbumBrowser(Context c) {
		Intent i = new Intent(c, AAlbumBrowser.class);
		c.startActivity(i);
	}
	
	public static void startArtistBrowser(Context c) {
		Intent i = new Intent(c, AArtistBrowser.class);
		c.startActivity(i);
	}
	public static void startAllSongsBrowser(Context c) {
		Intent i = new Intent(c, ASongBrowser.class);
		// Only the key's presence is checked first; the value true is what then makes the browser
		// load every song.
		i.putExtra(ASongBrowser.ALL_SONGS, true);
		c.startActivity(i);
	}
	public static void startPlaylistSongsBrowser(Context c, Playlist playlist) {
		Intent i = new Intent(c, ASongBrowser.class);
		i.putExtra(ASongBrowser.PLAYLIST_ID, playlist.ID);
		c.startActivity(i);
	}
	public static void startPlaylistBrowser(Context c) {
		Intent i = new Intent(c, APlaylistBrowser.class);
		c.startActivity(i);
	}
	
	public static void startEquilizer(Context c) {
		Intent i = new Intent(c, AEquilizer.class);
		c.startActivity(i);
	}

	public static void updatePlayBar(Context c, View playBar, long songID) {
		ImageView art = (ImageView) playBar.findViewById(R.id.album_art);
		TextView nowPlaying = (TextView) playBar.findViewById(R.id.play_label);
		
		// A new loader is made on each call, so nothing is cached by this method between calls.
		ImageLoader imageLoader = new ImageLoader(c);
		Song song = MusicUtils.getSong(c, songID);
		// Needs both the song and its album, because the title comes from the song and the art Uri
		// from the album.
		Album album = MusicUtils.getAlbumForSong(c, song);
		imageLoader.DisplayImage(album.ART, art);
		nowPlaying.setText(song.TITLE);
		// Stores the Song on the bar so that code holding the view can get the song back from it.
		playBar.setTag(song);
		
	}
}
