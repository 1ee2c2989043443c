package com.beltatix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the phone around the app under Robolectric: its media store (MediaStoreProvider)
 * with the song files its MediaPlayer can play, and its service starts, which Robolectric makes
 * only on request: runService starts one as Android would (onCreate, onStartCommand) and hands
 * its binder to the binds of that service's intent alone.
 */
public class Phone {

	public static <T extends Service> T runService(Class<T> type) {
		T service = Robolectric.buildService(type).create().startCommand(0, 1).get();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
				new ComponentName(app, type), service.onBind(null));
		return service;
	}

	/**
	 * Registers an empty media store.
	 */
	public static void installMediaStore() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	/**
	 * Stores a song file in the media store and lets the MediaPlayer play it; returns its id.
	 */
	public static long addSong(String title, String artist, String album, int track, int duration,
			String path) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.TITLE, title);
		values.put(MediaStore.Audio.Media.ARTIST, artist);
		values.put(MediaStore.Audio.Media.ALBUM, album);
		values.put(MediaStore.Audio.Media.TRACK, track);
		values.put(MediaStore.Audio.Media.DURATION, duration);
		values.put(MediaStore.Audio.Media.DATA, path);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
				new ShadowMediaPlayer.MediaInfo(duration, 0));
		return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values));
	}

	/**
	 * Adds the songs of a tab-separated file: title, artist, album, track, duration, path; lines
	 * starting with # are comments.
	 */
	public static void addSongs(String file) throws IOException {
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#")) {
				String[] f = line.split("\t");
				addSong(f[0], f[1], f[2], Integer.parseInt(f[3]), Integer.parseInt(f[4]), f[5]);
			}
		}
	}
}
