package com.beltatix.music.amp;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;

import java.util.List;

/**
 * Base of the screens that use the player: binds PlayService while the screen is shown, and keeps
 * the now-playing bar filled where the screen's layout has one.
 */
public class ServiceConnector extends SherlockActivity implements ServiceConnection {

	private MDSInterface mpInterface;

	private BroadcastReceiver playUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updatePlayBar();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		ServiceUtil.bindToService(this);
		registerReceiver(playUpdateReceiver, new IntentFilter(PlayService.NOTIFICATION_PLAY_UPDATE));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(playUpdateReceiver);
		ServiceUtil.unbindFromService(this);
	}

	public MDSInterface playerInterface() {
		return mpInterface;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		mpInterface = MDSInterface.Stub.asInterface(service);
		updatePlayBar();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mpInterface = null;
	}

	/**
	 * Shows the bar only while a song is loaded.
	 */
	private void updatePlayBar() {
		View playBar = findViewById(R.id.play_bar);
		if (playBar == null || mpInterface == null) {
			return;
		}
		try {
			long songID = mpInterface.getSong();
			if (songID != -1) {
				ActivityUtils.updatePlayBar(this, playBar, songID);
			}
			playBar.setVisibility(songID != -1 ? View.VISIBLE : View.GONE);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The now-playing bar's onClick.
	 */
	public void viewPlayActivity(View v) {
		ActivityUtils.viewPlayActivity(this);
	}

	/**
	 * Replaces the queue and starts its first song.
	 */
	public void play(long[] songList) {
		try {
			mpInterface.setPlaylist(songList);
			mpInterface.play();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void playAll(List<Song> songList) {
		play(MusicUtils.toArray(songList));
	}

	/**
	 * Stops the player service and closes the screen.
	 */
	public void shutDown() {
		ServiceUtil.stopService(this);
		finish();
	}
}
