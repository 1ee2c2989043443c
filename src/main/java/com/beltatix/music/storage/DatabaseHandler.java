/*
 * Stores playlists in a local SQLite database with two tables: one row per playlist (an integer id
 * and a name) and one row per link between a song id and a playlist id. Callers add a playlist,
 * then attach songs using the id that addPlaylist returns. Reads either rebuild Playlist objects
 * or turn the stored song ids into Song objects through MusicUtils, using the Context kept at
 * construction. Each public method opens its own database handle and closes it before returning,
 * so no connection is held between calls.
 */
package com.beltatix.music.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.beltatix.music.amp.MusicUtils;
import com.beltatix.music.amp.Playlist;
import com.beltatix.music.amp.Song;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

	private Context context;
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "playlist";
	private static final String TABLE_PLAYLIST = "playlist";
	private static final String TABLE_SONGS = "songs";
	private static final String PLAYLIST_ID = "id";
	private static final String PLAYLIST_NAME = "name";
	private static final String SONG_PLAYLIST_ID = "playlist_id";
	private static final String SONG_ID = "song_id";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// "INTEGER PRIMARY KEY" makes id an alias of the SQLite rowid, so an insert without an id
		// gets the next free value, which addPlaylist hands back.
		String CREATE_PLAYLIST_TABLE = "CREATE TABLE " + TABLE_PLAYLIST + "("
				+ PLAYLIST_ID + " INTEGER PRIMARY KEY," + PLAYLIST_NAME
				+ " TEXT" + ")";
		// The songs table has no key or uniqueness constraint, so the same song can be linked to a
		// playlist several times and each link comes back as its own entry on reads.
		String CREATE_SONG_TABLE = "CREATE TABLE " + TABLE_SONGS + "("
				+ SONG_ID + " INTEGER," + SONG_PLAYLIST_ID + " INTEGER" + ")";
		db.execSQL(CREATE_PLAYLIST_TABLE);
		db.execSQL(CREATE_SONG_TABLE);
	}

	/**
	 * Any version change discards every stored playlist and song link, because both tables are
	 * dropped before being recreated.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLAYLIST);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SONGS);
		// Create tables again
		onCreate(db);
	}

	public long addPlaylist(Playlist playlist) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(PLAYLIST_NAME, playlist.NAME);
		// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails, and that value
		// is passed straight to the caller.
		long id = db.insert(TABLE_PLAYLIST, null, values);
		db.close(); // Closing database connection
		return id;
	}

	public void addSongsToPlaylist(List<Song> songList, long playlistID) {
		SQLiteDatabase db = getWritableDatabase();
		int n = songList.size();
		// A single ContentValues is reused for every row; both keys are overwritten on each pass,
		// so each insert carries only the current song and playlist pair.
		ContentValues values = new ContentValues();
		for (int i = 0; i < n; i++) {
			Song song = songList.get(i);
			values.put(SONG_PLAYLIST_ID, playlistID);
			values.put(SONG_ID, song.ID);
			db.insert(TABLE_SONGS, null, values);
		}
		db.close();
	}

	public void addSongsToPlaylist(long[] songList, long playlistID) {
		SQLiteDatabase db = getWritableDatabase();
		int n = songList.length;
		ContentValues values = new ContentValues();
		for (int i = 0; i < n; i++) {
			long songID = songList[i];
			values.put(SONG_PLAYLIST_ID, playlistID);
			values.put(SONG_ID, songID);
			db.insert(TABLE_SONGS, null, values);
		}
		db.close();
	}

	public List<Playlist> getPlaylists() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_PLAYLIST, new String[] { PLAYLIST_ID,
				PLAYLIST_NAME }, null, null, null, null, null, null);
		List<Playlist> playlistList = new ArrayList<Playlist>();
		// If the query yields no cursor, the empty list made just above is returned.
		if (cursor != null) {
			playlistList = getPlaylistsFromCursor(cursor);
			cursor.close();
		}
		db.close();
		return playlistList;
	}

	public List<Song> getSongListFromPlaylist(long playlistID) {
		SQLiteDatabase db = this.getReadableDatabase();
		// The filter is built by concatenating the numeric id, e.g. playlistID 7 gives
		// "playlist_id=7".
		String where = SONG_PLAYLIST_ID + "=" + playlistID;
		Cursor cursor = db
				.query(TABLE_SONGS, new String[] { SONG_ID,
						SONG_PLAYLIST_ID }, where, null, null, null, null,
						null);
		List<Song> songList = new ArrayList<Song>();
		if (cursor != null) {
			songList = getSongListFromCursor(cursor);
			cursor.close();
		}
		db.close();
		return songList;
	}

	public long[] getSongArrayFromPlaylist(long playlistID) {
		SQLiteDatabase db = this.getReadableDatabase();
		String where = SONG_PLAYLIST_ID + "=" + playlistID;
		Cursor cursor = db.query(TABLE_SONGS, new String[] { SONG_ID }, where, null, null, null, null, null);
		long[] songList = new long[0];
		if (cursor != null) {
			songList = getSongArrayFromCursor(cursor);
			cursor.close();
		}
		db.close();
		return songList;
	}

	private List<Song> getSongListFromCursor(Cursor cursor) {
		List<Song> songList = new ArrayList<Song>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// The column is looked up by name, so the column order in the query projection
				// does not matter here.
				long songID = cursor.getLong(cursor.getColumnIndex(SONG_ID));
				Song song = MusicUtils.getSong(context, songID);
				songList.add(song);
			}
		} else {
			return songList;
		}
		return songList;
	}

	public void deletePlaylist(long playlistID) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Removing a playlist deletes both its row and all of its song links, so no links are left
		// pointing at the removed id.
		db.delete(TABLE_PLAYLIST, PLAYLIST_ID + " = " + playlistID, null);
		db.delete(TABLE_SONGS, SONG_PLAYLIST_ID + " = " + playlistID, null);
		db.close();
	}
	
	public void deleteSong(long songID) {
		SQLiteDatabase db = this.getReadableDatabase();
		// The filter is on song_id alone, so the song is removed from every playlist that contains
		// it.
		db.delete(TABLE_SONGS, SONG_ID + "=" + songID, null);
		db.close();
	}

	private long[] getSongArrayFromCursor(Cursor cursor) {
		long[] songList;
		if (cursor == null) {
			songList = new long[0];
		} else {
			// The array is sized from the row count and filled in cursor order; moveToNext starts
			// before the first row, so every row is read once.
			songList = new long[cursor.getCount()];
			int i = 0;
			while (cursor.moveToNext()) {
				long songID = cursor.getLong(cursor.getColumnIndex(SONG_ID));
				Song song = MusicUtils.getSong(context, songID);
				// The value stored is the ID of the Song that MusicUtils returns for the stored
				// id, not the raw column value.
				songList[i++] = song.ID;
			}
		}
		return songList;
	}

	private List<Playlist> getPlaylistsFromCursor(Cursor cursor) {
		List<Playlist> playlistList = new ArrayList<Playlist>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Playlist playlist = new Playlist();
				// Each row becomes a new Playlist with only ID and NAME filled, in the order the
				// query returns them.
				playlist.ID = cursor.getLong(cursor.getColumnIndex(PLAYLIST_ID));
				playlist.NAME = cursor
						.getString(cursor.getColumnIndex(PLAYLIST_NAME));
				playlistList.add(playlist);
			}
		} else {
			return playlistList;
		}
		return playlistList;
	}
}
