/*
 * Plays music in the background and exposes the inherited player state machine in two ways: to
 * activities through an AIDL binder, and to any sender through broadcast actions. Binder calls
 * mostly delegate to the superclass or read the MediaPlayer mp and mEqualizer directly. play,
 * pause, stop and track completion broadcast NOTIFICATION_PLAY_UPDATE so that bound screens
 * redraw. The receiver and the phone-state listener are registered in onStartCommand and removed
 * in onDestroy. nowPlaylist mirrors the long[] playQueue as a growable list, and changing one
 * rebuilds the other.
 */
package com.beltatix.music.amp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayService extends PlayerStateMachine implements
		MediaPlayer.OnCompletionListener {
	public static final String NOTIFICATION_PLAYQUEUE_READY = "com.beltatix.music.update.Ready";
	public static final String NOTIFICATION_PLAY_UPDATE = "com.beltatix.music.update.UI";
	public static final String ACTION_NEXT = "com.beltatix.music.NEXT";
	public static final String ACTION_STOP = "com.beltatix.music.STOP";
	public static final String ACTION_PAUSE = "com.beltatix.music.RESUME";
	public static final String ACTION_PREVIOUS = "com.beltatix.music.PREVIOUS";
	public static final String ACTION_RESUME = "com.beltatix.music.PLAY";

	private List<Long> nowPlaylist;
	/**
	 * ACTION_RESUME works as a play/pause toggle chosen from mp's current state.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals(ACTION_NEXT)) {
				next();
			} else if (action.equals(ACTION_RESUME)) {
				if (mp.isPlaying()) {
					pause();
				} else {
					play();
				}
			} else if (action.equals(ACTION_PREVIOUS)) {
				previous();
			} else if (action.equals(ACTION_STOP)) {
				
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		registerReceiver(broadcastReceiver, new IntentFilter(ACTION_NEXT));
		registerReceiver(broadcastReceiver, new IntentFilter(ACTION_PREVIOUS));
		registerReceiver(broadcastReceiver, new IntentFilter(ACTION_RESUME));
		registerReceiver(broadcastReceiver, new IntentFilter(ACTION_STOP));

		// Listening for call-state changes lets phoneStateListener pause playback when the phone
		// rings.
		TelephonyManager telephonymanager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonymanager != null) {
			telephonymanager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {

		TelephonyManager telephonymanager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonymanager != null) {
			telephonymanager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_NONE);
		}
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public IBinder getBinder() {
		return mBinder;
	}

	/**
	 * getBinder and onBind both hand out this single stub.
	 */
	private final MDSInterface.Stub mBinder = new MDSInterface.Stub() {
		public void play() throws DeadObjectException {
			PlayService.this.resume();
		}

		public void pause() throws DeadObjectException {
			PlayService.this.pause();
		}

		public void stop() throws DeadObjectException {
			PlayService.this.stop();
			ActivityUtils.notify(PlayService.this, NOTIFICATION_PLAY_UPDATE,
					false);
		}

		// position and duration come straight from MediaPlayer, in milliseconds.
		public int position() throws RemoteException {
			return mp.getCurrentPosition();
		}

		public int duration() throws RemoteException {
			return mp.getDuration();
		}

		// Returns the requested target unchanged rather than reading back where mp actually ended
		// up.
		public int seekTo(int whereTo) throws RemoteException {
			mp.seekTo(whereTo);
			return whereTo;
		}

		public void setPlaylist(long[] playQueue) throws RemoteException {
			PlayService.this.setPlaylist(playQueue);
		}
		
		// Stores index one below pos, or while shuffling one below pos's step in shuffleList;
		// PlayActivity.onItemClick calls next() right after this.
		public void setPosition(int pos) throws RemoteException {
			index = pos-1;
			for (int i = 0; shuffling && i < shuffleList.length; i++) {
				if (shuffleList[i] == pos) index = i - 1;
			}
		}

		public void next() throws RemoteException {
			PlayService.this.next();
		}

		@Override
		public void previous() throws RemoteException {
			PlayService.this.previous();
		}

		@Override
		public long getSong() throws RemoteException {
			// An id of -1 stands for no current song, and PlayActivity.updateUI checks for that
			// value.
			Song s = PlayService.super.getSong();
			return s == null ? -1 : s.ID;
		}

		@Override
		public boolean isPlaying() throws RemoteException {
			return mp.isPlaying();
		}

		@Override
		public long[] getQueue() throws RemoteException {
			return PlayService.this.getPlayQueue();
		}

		@Override
		public int getPlayingIndex() throws RemoteException {
			// With shuffle on, index steps through shuffleList, and the value returned is the
			// queue position stored there. For example, index 1 with shuffleList {3, 0, 2} returns
			// 0.
			return shuffling ? shuffleList[index] : index;
		}

		@Override
		public int getAudioSessionID() throws RemoteException {
			return mp.getAudioSessionId();
		}

		@Override
		public int eqGetNumberOfBands() throws RemoteException {
			return mEqualizer.getNumberOfBands();
		}

		@Override
		public int[] eqGetBandLevelRange() throws RemoteException {
			// Widens each short to an int, keeping order and sign.
			short[] shorts = mEqualizer.getBandLevelRange();
			int[] ints = new int[shorts.length];
			for (int i = 0; i < shorts.length; i++)
				ints[i] = shorts[i];
			return ints;
		}

		@Override
		public int eqGetCenterFreq(int band) throws RemoteException {
			return mEqualizer.getCenterFreq((short) band);
		}

		@Override
		public int eqGetBandLevel(int band) throws RemoteException {
			return mEqualizer.getBandLevel((short) band);
		}

		@Override
		public void eqSetBandLevel(int band, int level) throws RemoteException {
			mEqualizer.setBandLevel((short) band, (short) level);
		}

		@Override
		public boolean eqEnabled() throws RemoteException {
			return mEqualizer.getEnabled();
		}

		@Override
		public void eqToggle() throws RemoteException {
			mEqualizer.setEnabled(!mEqualizer.getEnabled());
		}

		@Override
		public void savePlayQueue() throws RemoteException {
			PlayService.this.savePlayQueue();
		}

		@Override
		public void toggleShuffle() throws RemoteException {
			PlayService.this.toggleShuffle();
		}

		@Override
		public void setRepeatMode() throws RemoteException {
			PlayService.this.setRepeatMode();
		}

		@Override
		public int getRepeatMode() throws RemoteException {
			return PlayService.this.getRepeatMode();
		}
		
		@Override
		public void addToNowPlaylist(long songID) throws RemoteException {
			PlayService.this.addToNowPlaylist(songID);
		}
		
		// Writes the bounds into the inherited fields from and to. getRange returns only the upper
		// bound.
		@Override
		public void setRange(int from, int to) throws RemoteException {
			PlayService.this.from = from;
			PlayService.this.to = to;
		}
		
		@Override
		public int getRange() throws RemoteException {
			return to;
		}
	};

	PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				pause();
			}

			super.onCallStateChanged(state, incomingNumber);
		}
	};

	@Override
	protected void play() {
		super.play();
		// The broadcast tells bound screens to redraw the play state.
		ActivityUtils.notify(this, NOTIFICATION_PLAY_UPDATE, true);
	}

	@Override
	protected void pause() {
		super.pause();
		ActivityUtils.notify(this, NOTIFICATION_PLAY_UPDATE, false);
	}

	/**
	 * With no current song there is nothing to resume, so next() is used to start from the queue.
	 */
	protected void resume() {
		if (song != null) {
			play();
		} else {
			next();
		}
	}

	/**
	 * After the queue array is replaced, nowPlaylist is rebuilt from it, index restarts at 0 and
	 * prepare() is called.
	 */
	protected void setPlaylist(long[] playQueue) {
		this.setPlayQueue(playQueue);
		nowPlaylist = new ArrayList<Long>();
		for (long val : this.playQueue) {
			nowPlaylist.add(val);
		}
		index = 0;
		prepare();
	}
	
	/**
	 * Creates the list on first use when no playlist was ever set, then appends the id. It then
	 * rebuilds playQueue so that the array and the list keep the same length and order. For
	 * example, three ids plus one gives a new four-element array. While shuffling, the new song
	 * joins the end of the shuffle order.
	 */
	protected void addToNowPlaylist(long songID) {
		if(this.nowPlaylist == null) {
			this.nowPlaylist = new ArrayList<Long>();
		}
		this.nowPlaylist.add(songID);
		playQueue = new long[nowPlaylist.size()];
		int i = 0;
		for(long id : nowPlaylist) {
			playQueue[i] = id;
			i++;
		}
		if (shuffling) {
			shuffleList = Arrays.copyOf(shuffleList, i);
			shuffleList[i - 1] = i - 1;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Screens are told playback stopped before whatNext decides what follows.
		ActivityUtils.notify(this, NOTIFICATION_PLAY_UPDATE, false);
		whatNext();
	}
}
