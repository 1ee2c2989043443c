package com.beltatix.music.amp;

import android.app.Service;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Handler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The player's state on one MediaPlayer: the queue of song ids, the index into it (into
 * shuffleList while shuffling), the repeat mode and the range [from, to] in ms that limits the
 * current song (to 0 means no limit). The MediaPlayer's completion reaches the subclass's
 * onCompletion, and so does the end of a range.
 */
public abstract class PlayerStateMachine extends Service implements MediaPlayer.OnCompletionListener {

	public static final int REPEAT_OFF = 0;
	public static final int REPEAT_ALL = 1;
	public static final int REPEAT_ONE = 2;
	private static final String QUEUE_SETTINGS = "play_queue";
	private static final String QUEUE = "queue";
	private static final int RANGE_CHECK_PERIOD = 100;

	protected MediaPlayer mp;
	protected Equalizer mEqualizer;
	protected long[] playQueue;
	protected int index;
	protected Song song;
	protected boolean shuffling;
	protected int[] shuffleList;
	protected int from;
	protected int to;
	private int repeatMode = REPEAT_OFF;

	private Handler rangeHandler = new Handler();
	/**
	 * Runs while playing and ends the song once it reaches the range's upper end.
	 */
	private Runnable rangeCheck = new Runnable() {
		@Override
		public void run() {
			if (to > 0 && mp.getCurrentPosition() >= to) {
				mp.pause();
				onCompletion(mp);
			} else if (mp.isPlaying()) {
				rangeHandler.postDelayed(this, RANGE_CHECK_PERIOD);
			}
		}
	};

	/**
	 * Replaces the queue and loads its first song.
	 */
	protected abstract void setPlaylist(long[] playQueue);

	@Override
	public void onCreate() {
		super.onCreate();
		mp = new MediaPlayer();
		mp.setOnCompletionListener(this);
		mEqualizer = new Equalizer(0, mp.getAudioSessionId());
		String saved = getSharedPreferences(QUEUE_SETTINGS, MODE_PRIVATE).getString(QUEUE, "");
		if (saved.length() > 0) {
			String[] ids = saved.split(",");
			long[] queue = new long[ids.length];
			for (int i = 0; i < ids.length; i++) {
				queue[i] = Long.parseLong(ids[i]);
			}
			setPlaylist(queue);
		}
	}

	@Override
	public void onDestroy() {
		rangeHandler.removeCallbacks(rangeCheck);
		mEqualizer.release();
		mp.release();
		super.onDestroy();
	}

	/**
	 * Sets the queue and tells an open player to reload it.
	 */
	protected void setPlayQueue(long[] playQueue) {
		this.playQueue = playQueue;
		if (shuffling && getPlayQueue() != null) {
			shuffleList = newShuffleList(0);
		}
		ActivityUtils.notify(this, PlayService.NOTIFICATION_PLAYQUEUE_READY, false);
	}

	/**
	 * The queue, or null when there is none.
	 */
	protected long[] getPlayQueue() {
		return playQueue == null || playQueue.length == 0 ? null : playQueue;
	}

	protected Song getSong() {
		return song;
	}

	/**
	 * Keeps the queue for the next start of the service.
	 */
	protected void savePlayQueue() {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; playQueue != null && i < playQueue.length; i++) {
			ids.append(i > 0 ? "," : "").append(playQueue[i]);
		}
		SharedPreferences.Editor editor = getSharedPreferences(QUEUE_SETTINGS, MODE_PRIVATE).edit();
		editor.putString(QUEUE, ids.toString());
		editor.commit();
	}

	/**
	 * Loads the song at index as the data source; a new song plays whole, the same one keeps its
	 * range.
	 */
	protected void prepare() {
		if (getPlayQueue() == null) {
			return;
		}
		Song next = MusicUtils.getSong(this, playQueue[shuffling ? shuffleList[index] : index]);
		if (song == null || song.ID != next.ID) {
			from = 0;
			to = 0;
		}
		song = next;
		try {
			mp.reset();
			mp.setDataSource(song.PATH);
			mp.prepare();
			mp.seekTo(from);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void play() {
		if (song == null) {
			return;
		}
		mp.start();
		rangeHandler.removeCallbacks(rangeCheck);
		rangeHandler.post(rangeCheck);
	}

	protected void pause() {
		if (mp.isPlaying()) {
			mp.pause();
		}
	}

	/**
	 * Stops and unloads the song; playing again starts the next one.
	 */
	protected void stop() {
		mp.stop();
		song = null;
	}

	protected void next() {
		if (getPlayQueue() == null) {
			return;
		}
		index = (index + 1) % playQueue.length;
		prepare();
		play();
	}

	protected void previous() {
		if (getPlayQueue() == null) {
			return;
		}
		index = (index + playQueue.length - 1) % playQueue.length;
		prepare();
		play();
	}

	/**
	 * At a song's end: off plays the next song and stops after the last, all wraps round, one
	 * plays the same song again.
	 */
	protected void whatNext() {
		if (repeatMode == REPEAT_ONE) {
			prepare();
			play();
		} else if (repeatMode == REPEAT_ALL || index < playQueue.length - 1) {
			next();
		} else {
			stop();
		}
	}

	/**
	 * Steps through off, all and one.
	 */
	protected void setRepeatMode() {
		repeatMode = (repeatMode + 1) % 3;
	}

	protected int getRepeatMode() {
		return repeatMode;
	}

	/**
	 * Shuffling plays the whole queue in a new random order, each song once, starting from the
	 * current song, which goes on playing.
	 */
	protected void toggleShuffle() {
		if (shuffling) {
			index = shuffleList[index];
			shuffling = false;
		} else if (getPlayQueue() != null) {
			shuffleList = newShuffleList(index);
			index = 0;
			shuffling = true;
		}
	}

	private int[] newShuffleList(int first) {
		List<Integer> rest = new ArrayList<Integer>();
		for (int i = 0; i < playQueue.length; i++) {
			if (i != first) {
				rest.add(i);
			}
		}
		Collections.shuffle(rest);
		int[] order = new int[playQueue.length];
		order[0] = first;
		for (int i = 1; i < order.length; i++) {
			order[i] = rest.get(i - 1);
		}
		return order;
	}
}
