package com.beltatix.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.List;

/**
 * Stand-in for Android's media store (authority "media"), which Robolectric lacks. It keeps the
 * songs inserted on MediaStore.Audio.Media's external URI in an in-memory SQLite table and answers
 * queries on the external audio URIs for songs, albums, artists and an artist's albums, with
 * MediaStore's column names, honouring projection, selection, arguments and sort order. Albums
 * and artists are made from the songs; a song inserted without album_id or artist_id gets the id
 * of its album or artist name.
 */
public class MediaStoreProvider extends ContentProvider {

	private static final int SONGS = 1, SONG = 2, ALBUMS = 3, ALBUM = 4, ARTISTS = 5, ARTIST = 6,
			ARTIST_ALBUMS = 7;
	private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		URIS.addURI("media", "external/audio/media", SONGS);
		URIS.addURI("media", "external/audio/media/#", SONG);
		URIS.addURI("media", "external/audio/albums", ALBUMS);
		URIS.addURI("media", "external/audio/albums/#", ALBUM);
		URIS.addURI("media", "external/audio/artists", ARTISTS);
		URIS.addURI("media", "external/audio/artists/#", ARTIST);
		URIS.addURI("media", "external/audio/artists/#/albums", ARTIST_ALBUMS);
	}

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT,"
				+ " artist_id INTEGER, album TEXT, album_id INTEGER, track INTEGER,"
				+ " duration INTEGER, _data TEXT, is_music INTEGER DEFAULT 1)");
		db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist, artist_id,"
				+ " count(*) AS numsongs FROM audio GROUP BY album_id");
		db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist,"
				+ " count(DISTINCT album_id) AS number_of_albums, count(*) AS number_of_tracks"
				+ " FROM audio GROUP BY artist_id");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only the songs URI accepts inserts here; Android's media store also takes inserts on
		// other URIs, such as its playlists.
		if (URIS.match(uri) != SONGS) {
			throw new IllegalArgumentException("Cannot insert into " + uri);
		}
		for (String name : new String[] { "album", "artist" }) {
			if (!values.containsKey(name + "_id")) {
				values.put(name + "_id", DatabaseUtils.longForQuery(db, "SELECT ifnull((SELECT "
						+ name + "_id FROM audio WHERE " + name + " = ?), (SELECT ifnull(max("
						+ name + "_id), 0) + 1 FROM audio))",
						new String[] { values.getAsString(name) }));
			}
		}
		return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		String idColumn = "_id";
		switch (URIS.match(uri)) {
		case SONGS:
		case SONG:
			builder.setTables("audio");
			break;
		case ALBUMS:
		case ALBUM:
			builder.setTables("albums");
			break;
		case ARTISTS:
		case ARTIST:
			builder.setTables("artists");
			break;
		case ARTIST_ALBUMS:
			builder.setTables("albums");
			idColumn = "artist_id";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		List<String> path = uri.getPathSegments();
		if (path.size() > 3) {
			selection = DatabaseUtils.concatenateWhere(selection, idColumn + " = ?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { path.get(3) });
		}
		return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		// Returns null for every URI, whereas Android's media store gives MIME types for its audio
		// URIs.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Always throws here; Android's media store deletes the rows matching the URI and
		// selection.
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Always throws here; Android's media store updates the matching rows.
		throw new UnsupportedOperationException();
	}
}
