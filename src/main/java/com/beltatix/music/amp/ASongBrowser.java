/*
 * Shows a list of songs drawn from one source: an album, artist, folder, playlist, single song, or
 * the whole library. getData copies the first matching extra from an intent into a source field
 * and runs task. The background step loads songList from whichever field is set and then resets
 * all of them. A search or view intent with a media content URI is turned into such an extra by
 * doMySearch. Row taps, the context menu and the options menu then play, share or queue entries
 * from songList by position.
 */
package com.beltatix.music.amp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;

import java.util.ArrayList;
import java.util.List;

public class ASongBrowser extends ServiceConnector implements AdapterView.OnItemClickListener  {

	/**
	 * Extra keys that ActivityUtils and doMySearch use to tell this screen which songs to load.
	 */
	public static final String ALBUM_ID = "album_id";
	public static final String ARTIST_ID = "artist_id";
	public static final String FOLDER_NAME = "folder_name";
	public static final String ALL_SONGS = "all_songs";
	public static final String PLAYLIST_ID = "playlist_id";
	public static final String SONG_ID = "song_id";
	
	ListView songListView;
	Song selectedSong;
	/**
	 * Starts empty, so a load that matches no source leaves the screen with whatever list it
	 * already had.
	 */
	List<Song> songList = new ArrayList<Song>();
	/**
	 * A value of -1 (or null or false) means "not the source"; at most one of these fields is set
	 * between getData and fieldCleanup.
	 */
	long albumID = -1;
	long artistID = -1;
	String folderName = null;
	boolean allSongs = false;
	long playlistID = -1;
	long songID = -1;
	
	AsyncTask task = new AsyncTask() {
		
		@Override
		public void doInUIThread() {
			SongAdapter adapter = new SongAdapter(ASongBrowser.this, songList);
			songListView.setAdapter(adapter);
			// Makes the adapter refresh right after it has been attached.
			adapter.notifyDataSetChanged();
		}
		
		@Override
		public void doInBackgroundThread() {
			// Checked in a fixed priority order (album, artist, folder, all songs, playlist,
			// song), so only the first set field decides the list.
			if(albumID != -1)
				songList = MusicUtils.getSongListForAlbum(getApplicationContext(), albumID);
			else if(artistID != -1)
				songList = MusicUtils.getSongListForArtist(getApplicationContext(), artistID);
			else if(folderName != null)
				songList = MusicUtils.getSongListForFolder(getApplicationContext(), folderName);
			else if(allSongs)
				songList = MusicUtils.getAllSongList(getApplicationContext());
			else if(playlistID != -1)
				songList = MusicUtils.getSongListForPlaylist(getApplicationContext(), playlistID);
			else if(songID != -1)
			{
				songList = new ArrayList<Song>();
				songList.add(MusicUtils.getSong(getApplicationContext(), songID));
			}
			// Clears the source so that a later getData, for example from onNewIntent, starts from
			// a clean state and its own key wins.
			fieldCleanup();
		}
	};
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_browser);
		songListView = (ListView) findViewById(R.id.browseList);
		songListView.setOnItemClickListener(this);
		registerForContextMenu(songListView);
		
		Intent i = getIntent();
        // A VIEW intent carries a content URI instead of extras, so it goes through doMySearch,
        // which rebuilds an extras intent.
        if (Intent.ACTION_VIEW.equals(i.getAction())) {
            doMySearch(i);
        }
        else {
		getData(getIntent());
        }
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Every new intent is treated as a search, whatever its action.
		doMySearch(intent);
	}
	
	private void getData(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// Uses an else-if chain, so if an intent carries several keys, only the first one in
			// this order is used.
			if(extras.containsKey(ALBUM_ID))
				albumID = extras.getLong(ALBUM_ID);
			else if(extras.containsKey(ARTIST_ID))
				artistID = extras.getLong(ARTIST_ID);
			else if(extras.containsKey(FOLDER_NAME))
				folderName = extras.getString(FOLDER_NAME);
			else if(extras.containsKey(ALL_SONGS))
				allSongs = extras.getBoolean(ALL_SONGS);
			else if(extras.containsKey(PLAYLIST_ID))
				playlistID = extras.getLong(PLAYLIST_ID);
			else if(extras.containsKey(SONG_ID))
				songID = extras.getLong(SONG_ID);
		}
		// Runs even when there are no extras; with no source set, songList keeps its previous
		// contents.
		task.run();
	}
	
	private void fieldCleanup() {
		albumID = -1;
		artistID = -1;
		folderName = null;
		allSongs = false;
		playlistID = -1;
		songID = -1;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Song song = (Song)v.getTag();
		// Queues just the tapped song, then opens the player screen.
		long[] playList = {song.ID};
		play(playList);
		ActivityUtils.startPlayActivity(this);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Unlike the other browsers, these items have distinct ids, so the selection handler
		// switches on getItemId; their order values only affect how they are placed.
		menu.add(0, 0, 1, R.string.ctx_menu_add_to_playlist);
		menu.add(0, 1, 0, R.string.ctx_add_to_now_playinglist);
		menu.add(0, 2, 0, R.string.ctx_share_song);
	}
	
	@Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case 0:
            	addToPlaylist(info.position);
            	break;
            case 1:
            	addToNowPlayingList(info.position);
            	break;
            case 2:
            	shareSong(info.position);
            	break;
        }
        return true;
    }
	
	private void shareSong(int position) {
		Song song = songList.get(position);
		ShareUtils.shareSong(this, song);
	}

	private void addToPlaylist(int position) {
		Song song = songList.get(position);
		// This local songList hides the field; it wraps the one chosen song for the dialog.
		List<Song> songList = new ArrayList<Song>();
		songList.add(song);
		DialogUtils.showAddToPlaylist(this, songList);
	}
	
	private void addToNowPlayingList(int position) {
		Song song = songList.get(position);
		try {
			playerInterface().addToNowPlaylist(song.ID);
			// Saves the queue right after adding, so the change survives past this call.
			playerInterface().savePlayQueue();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	private void doMySearch(Intent intent) {
		Intent i = new Intent();
        Uri uri = intent.getData();
        
        // No URI means there is nothing to look up; a toast is shown and no reload happens.
        if(uri == null)
        	Toast.makeText(this, R.string.toast_nothing_found, Toast.LENGTH_SHORT).show();
        else
        {
        	String str = uri.toString();
        
        	String lastSegment = uri.getLastPathSegment();
        	// Assumes the last segment is numeric; otherwise parseLong throws
        	// NumberFormatException. For example, ".../audio/albums/42" gives an id of 42.
        	long id = Long.parseLong(lastSegment);
        
        	// Which prefix matches decides the extra key; a URI that matches none leaves the
        	// intent empty, so getData reloads nothing new.
        	if (str.startsWith("content://media/external/audio/media/")) 
        	{
             i.putExtra(ASongBrowser.SONG_ID, id);
             
        	} 
        	else if (str.startsWith("content://media/external/audio/albums/")) 
        	{
             i.putExtra(ASongBrowser.ALBUM_ID, id);
             // open the Album
        	} 
        	else if (str.startsWith("content://media/external/audio/artists/")) 
        	{
            i.putExtra(ASongBrowser.ARTIST_ID, id);
        	}
        	getData(i);
        }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 3, 0, R.string.ctx_play_now);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
	    switch (item.getItemId()) {
	        case 3:
	        	// Plays the whole list as it is now loaded, including an empty one.
	        	playAll(songList);
	            break;
	        default:
	            break;
	    }
		return super.onOptionsItemSelected(item);
	}
}
