/*
 * Query helpers that turn media store cursors into Song, Album, Artist and Folder lists and pass
 * playlist calls to DatabaseHandler. Song queries go through getSongs and album queries through
 * getAlbums. Each reads columns by index in the order of SONG_COLUMNS or ALBUM_COLUMNS and closes
 * the cursor after the last row. Folders are not read from the media store: they are derived from
 * the parent directory of each song's path. Each playlist call opens a new DatabaseHandler.
 */
package com.beltatix.music.amp;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.beltatix.music.storage.DatabaseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads songs, albums, artists and folders from Android's media store, and playlists from the
 * app's own DatabaseHandler.
 */
public class MusicUtils {

	private static final Uri SONGS_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
	/**
	 * Selection that keeps only entries flagged as music; the single-song lookup in getSong does
	 * not apply it.
	 */
	private static final String IS_MUSIC = MediaStore.Audio.Media.IS_MUSIC + " != 0";
	/**
	 * The order here is the order getSongs reads: index 0 is the id, 5 the file path.
	 */
	private static final String[] SONG_COLUMNS = { MediaStore.Audio.Media._ID,
			MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION,
			MediaStore.Audio.Media.DATA };
	private static final String[] ALBUM_COLUMNS = { MediaStore.Audio.Albums._ID,
			MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST };

	/**
	 * Returns null when the media store has no song with this id.
	 */
	public static Song getSong(Context c, long songID) {
		// Appending the id gives a URI for that one row, so the list holds one song or none.
		List<Song> songs = getSongs(c, ContentUris.withAppendedId(SONGS_URI, songID), null, null,
				null);
		return songs.isEmpty() ? null : songs.get(0);
	}

	public static List<Song> getAllSongList(Context c) {
		return getSongs(c, SONGS_URI, IS_MUSIC, null, MediaStore.Audio.Media.TITLE);
	}

	public static List<Song> getSongListForAlbum(Context c, long albumID) {
		// Album songs come in track order, artist songs in title order.
		return getSongs(c, SONGS_URI, IS_MUSIC + " AND " + MediaStore.Audio.Media.ALBUM_ID + "=?",
				new String[] { String.valueOf(albumID) }, MediaStore.Audio.Media.TRACK);
	}

	public static List<Song> getSongListForArtist(Context c, long artistID) {
		return getSongs(c, SONGS_URI, IS_MUSIC + " AND " + MediaStore.Audio.Media.ARTIST_ID + "=?",
				new String[] { String.valueOf(artistID) }, MediaStore.Audio.Media.TITLE);
	}

	/**
	 * The songs whose file lies directly in a folder of this name.
	 */
	public static List<Song> getSongListForFolder(Context c, String folderName) {
		List<Song> songList = new ArrayList<Song>();
		for (Song song : getAllSongList(c)) {
			// Only the parent directory's name is compared, so /a/Music/x.mp3 and /b/Music/y.mp3
			// both match the name Music.
			if (new File(song.PATH).getParentFile().getName().equals(folderName)) {
				songList.add(song);
			}
		}
		return songList;
	}

	public static long[] getSongArrayForAlbum(Context c, long albumID) {
		return toArray(getSongListForAlbum(c, albumID));
	}

	public static long[] getSongArrayForArtist(Context c, long artistID) {
		return toArray(getSongListForArtist(c, artistID));
	}

	public static Album getAlbumForSong(Context c, Song song) {
		List<Album> albums = getAlbums(c, ContentUris.withAppendedId(
				MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, song.ALBUM_ID));
		return albums.isEmpty() ? null : albums.get(0);
	}

	public static List<Album> getAlbumList(Context c) {
		return getAlbums(c, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI);
	}

	/**
	 * Each artist comes with its albums.
	 */
	public static List<Artist> getArtistsList(Context c) {
		List<Artist> artistList = new ArrayList<Artist>();
		Cursor cursor = c.getContentResolver().query(
				MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST,
						MediaStore.Audio.Artists.NUMBER_OF_ALBUMS }, null, null,
				MediaStore.Audio.Artists.ARTIST);
		while (cursor.moveToNext()) {
			Artist artist = new Artist();
			artist.ID = cursor.getLong(0);
			artist.NAME = cursor.getString(1);
			artist.NUM_OF_ALBUMS = cursor.getInt(2);
			// One more query per artist, for the albums listed under that artist.
			artist.ALBUM_LIST = getAlbums(c,
					MediaStore.Audio.Artists.Albums.getContentUri("external", artist.ID));
			artistList.add(artist);
		}
		cursor.close();
		return artistList;
	}

	/**
	 * The folders that hold songs, each with its song count; folders are told apart by name.
	 */
	public static List<Folder> getMusicFolders(Context c) {
		List<Folder> folderList = new ArrayList<Folder>();
		// Example: songs at /m/a/x.mp3, /m/a/y.mp3 and /m/b/z.mp3 give folder a with 2 songs and
		// folder b with 1, in the order the title-sorted songs first reach them.
		for (Song song : getAllSongList(c)) {
			File dir = new File(song.PATH).getParentFile();
			Folder folder = new Folder();
			folder.NAME = dir.getName();
			folder.PATH = dir.getPath();
			// indexOf relies on Folder's equals; when an equal folder is already listed, its count
			// is raised and the new object is dropped, so that entry keeps the first path seen.
			int i = folderList.indexOf(folder);
			if (i < 0) {
				folderList.add(folder);
			} else {
				folder = folderList.get(i);
			}
			folder.SONGS_NUMBER++;
		}
		return folderList;
	}

	public static List<Playlist> getPlaylists(Context c) {
		return new DatabaseHandler(c).getPlaylists();
	}

	/**
	 * Returns the new playlist's id.
	 */
	public static long newPlaylist(Context c, Playlist playlist) {
		return new DatabaseHandler(c).addPlaylist(playlist);
	}

	public static void addToPlaylist(Context c, List<Song> songList, long playlistID) {
		new DatabaseHandler(c).addSongsToPlaylist(songList, playlistID);
	}

	public static void deletePlaylist(Context c, long playlistID) {
		new DatabaseHandler(c).deletePlaylist(playlistID);
	}

	public static List<Song> getSongListForPlaylist(Context c, long playlistID) {
		return new DatabaseHandler(c).getSongListFromPlaylist(playlistID);
	}

	public static long[] getSongArrayForPlaylist(Context c, long playlistID) {
		return new DatabaseHandler(c).getSongArrayFromPlaylist(playlistID);
	}

	private static List<Song> getSongs(Context c, Uri uri, String selection, String[] args,
			String sortOrder) {
		List<Song> songList = new ArrayList<Song>();
		// The selection arguments replace each ? in the selection in order; args is null when the
		// selection has none.
		Cursor cursor = c.getContentResolver().query(uri, SONG_COLUMNS, selection, args, sortOrder);
		while (cursor.moveToNext()) {
			Song song = new Song();
			song.ID = cursor.getLong(0);
			song.TITLE = cursor.getString(1);
			song.ARTIST = cursor.getString(2);
			song.ALBUM_ID = cursor.getLong(3);
			song.DURATION = cursor.getLong(4);
			song.PATH = cursor.getString(5);
			songList.add(song);
		}
		cursor.close();
		return songList;
	}

	private static List<Album> getAlbums(Context c, Uri uri) {
		List<Album> albumList = new ArrayList<Album>();
		Cursor cursor = c.getContentResolver().query(uri, ALBUM_COLUMNS, null, null,
				MediaStore.Audio.Albums.ALBUM);
		while (cursor.moveToNext()) {
			Album album = new Album();
			album.ID = cursor.getLong(0);
			album.NAME = cursor.getString(1);
			album.ARTIST = cursor.getString(2);
			// The art URI is built from the album id alone; whether art exists is left to whoever
			// loads it.
			album.ART = ContentUris.withAppendedId(ALBUM_ART_URI, album.ID);
			albumList.add(album);
		}
		cursor.close();
		return albumList;
	}

	/**
	 * Keeps the list order, so ids[i] is the id of songList.get(i).
	 */
	static long[] toArray(List<Song> songList) {
		long[] ids = new long[songList.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = songList.get(i).ID;
		}
		return ids;
	}
}
