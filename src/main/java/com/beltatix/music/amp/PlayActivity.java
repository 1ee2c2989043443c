/*
 * Shows the player screen for a bound playback service: it loads the service's queue into a list,
 * then mirrors the current song, the play state and the position. All player calls go through
 * playerInterface(), which is usable once onServiceConnected has run. That callback fills
 * playQueue, builds the adapter and then refreshes the UI, and updateUI depends on the adapter
 * already existing. While a song plays, a self-reposting handler message polls the service
 * position every second. Service broadcasts received between onResume and onPause trigger
 * refreshes, and taps on buttons, list rows and the seek bar are forwarded to the service as
 * commands.
 */
package com.beltatix.music.amp;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.beltatix.gui.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

public class PlayActivity extends ServiceConnector implements RangeSeekBar.OnRangeSeekBarChangeListener,
        AdapterView.OnItemClickListener {
    public static final String PLAYLIST = "playlist";
    public static final String POSITION = "position";
    public static final String NOW_PLAYING = "now_playing";
	public static final int ACTION_REFRESH = 1;
	public static final int TICK_PERIOD = 1000;
	private RangeSeekBar progressBar;
	private ImageButton next;
	private ImageButton play;
	private ImageButton previous;
	private ImageButton repeat;
	private ImageButton shuffle;
	private TextView currentTime;
	private TextView finalTime;
	private int position; 
	private ListView playingQueue;
	SongAdapter adapter;
	private Song nowPlaying;
	private List<Song> playQueue = new ArrayList<Song>();
	
    
    /**
     * Each ACTION_REFRESH updates the position and then queues itself again TICK_PERIOD ms later.
     * So one message starts a polling loop that only removeMessages(ACTION_REFRESH) ends.
     */
    Handler handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case ACTION_REFRESH:
				updateProgress();
				handler.sendEmptyMessageDelayed(ACTION_REFRESH, TICK_PERIOD);
				break;
			default:
				break;
			}
    	}
    };
    
    /**
     * PLAY_UPDATE only redraws. PLAYQUEUE_READY first reloads the queue and rebuilds the adapter,
     * in the same order as onServiceConnected.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(PlayService.NOTIFICATION_PLAY_UPDATE)) {
				updateUI();
			}
			if(action.equals(PlayService.NOTIFICATION_PLAYQUEUE_READY)) {
				getPlayingData();
				updatePlayingQueue();
				updateUI();
			}
		}
	};
	
	/**
	 * Each button forwards one command to the service and changes no view itself.
	 */
	View.OnClickListener musicControlListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.shuffle_toggle:
                    try {
                        playerInterface().toggleShuffle();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
            
                case R.id.control_previous:
                    try {
                        playerInterface().previous();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
            
                // Chooses pause or play from the service's current state rather than from any
                // state kept in the activity.
                case R.id.control_play:
                    try {
                        if(playerInterface().isPlaying()) {
                            playerInterface().pause();
                        } else {
                            playerInterface().play();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
            
                case R.id.control_next:
                    try {
                        playerInterface().next();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
            
                case R.id.repeat:
                    try {
                        playerInterface().setRepeatMode();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_player);
		
		progressBar = (RangeSeekBar) findViewById(R.id.progress_bar); 
		currentTime = (TextView) findViewById(R.id.time_current);
		finalTime = (TextView) findViewById(R.id.time_final);

		play = (ImageButton) findViewById(R.id.control_play);
		next = (ImageButton) findViewById(R.id.control_next);
		previous = (ImageButton) findViewById(R.id.control_previous);
		shuffle = (ImageButton) findViewById(R.id.shuffle_toggle);
		repeat = (ImageButton) findViewById(R.id.repeat);
		
		playingQueue = (ListView)findViewById(R.id.play_queue);

		play.setOnClickListener(musicControlListener);
		next.setOnClickListener(musicControlListener);
		previous.setOnClickListener(musicControlListener);
		repeat.setOnClickListener(musicControlListener);
		shuffle.setOnClickListener(musicControlListener);
		
		playingQueue.setOnItemClickListener(this);
	}
	
	/**
	 * Resolves each song id in the service queue to a Song through MusicUtils, keeping queue
	 * order, then picks the playing song by the service's index. A null queue only shows a toast
	 * and leaves playQueue, position and nowPlaying as they were. playQueue is replaced with a new
	 * list rather than filled in place, so updatePlayingQueue must run afterwards to hand that
	 * list to an adapter.
	 */
	public void getPlayingData() {
		try {
			long[] queue = playerInterface().getQueue();
			
			if(queue != null) {
				playQueue = new ArrayList<Song>();
				
				for(int i = 0; i < queue.length; i++) {
					Song song = MusicUtils.getSong(getApplicationContext(), queue[i]);
					playQueue.add(song);
				}
				// getPlayingIndex already maps through any shuffle order, so the result indexes
				// playQueue, which is in queue order.
				position = playerInterface().getPlayingIndex();
				nowPlaying = playQueue.get(position);
			} else {
				Toast.makeText(this, R.string.toast_no_song_loaded, Toast.LENGTH_LONG).show();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Pulls the song id, play state, position and queue index from the service, then redraws
	 * around them. A song id of -1 means nothing is loaded, so the play icon is shown and polling
	 * stops. Otherwise the progress bar is set up for the song and the adapter learns which song
	 * to mark. The list then scrolls to that song, and both the play/pause icon and polling follow
	 * isPlaying.
	 */
	public void updateUI() {
		try {

			long mSong = playerInterface().getSong();
			boolean isPlaying = playerInterface().isPlaying();
			
			int currentProgress = playerInterface().position();
			final int scrollTo = playerInterface().getPlayingIndex();
			if(mSong != -1) {
				long songID = playerInterface().getSong();
				if(songID == -1) {
					Toast.makeText(this, R.string.toast_no_song_loaded, Toast.LENGTH_LONG).show();
				} else {
					Song songTmp = MusicUtils.getSong(getApplicationContext(), songID);
					// Runs before nowPlaying is reassigned, so initProgressBar compares the new
					// song with the previous one.
					initProgressBar(songTmp, currentProgress);
					
					nowPlaying = songTmp;
					adapter.setPlayingSong(nowPlaying);
					adapter.notifyDataSetChanged();
					// Posting defers the scroll until after this method returns and the
					// data-change notification above has been issued.
					playingQueue.post(new Runnable() {
					    @Override
					    public void run() {
					        playingQueue.setSelection(scrollTo);
					    }
					});
					if(isPlaying) {
						play.setImageResource(R.drawable.ic_pause);
						handler.removeMessages(ACTION_REFRESH);
						handler.sendEmptyMessage(ACTION_REFRESH);
					} else {
						play.setImageResource(R.drawable.ic_play);
						handler.removeMessages(ACTION_REFRESH);
					}
				}
			} else {
				play.setImageResource(R.drawable.ic_play);
				handler.removeMessages(ACTION_REFRESH);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Must run before updateUI, which calls methods on adapter.
	 */
	public void updatePlayingQueue() {
		adapter = new SongAdapter(this, playQueue);
		playingQueue.setAdapter(adapter);
	}
	
	/**
	 * Makes the bar span 0 to the song's DURATION and puts the thumb at currentProgress. When the
	 * song's ID differs from nowPlaying, the selected range is reset. nowPlaying.ID is read here,
	 * so nowPlaying has to be set before the first call.
	 */
	public void initProgressBar(Song song, int currentProgress) {
		progressBar.setProgress(currentProgress);
		progressBar.setBoundaries(0, (int)song.DURATION);
		if(song.ID != nowPlaying.ID) { 
			progressBar.resetBoundaries();
		}
		progressBar.setOnRangeSeekBarChangeListener(this);
	}
	
	public void play() {
		try {
			if(!playerInterface().isPlaying()) {
				playerInterface().play();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void next() {
		try {
			playerInterface().next();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called on every handler tick. The service position moves the thumb and is formatted by
	 * TimeUtils.msToString for the elapsed-time label.
	 */
	public void updateProgress() {
		try {
			int position = playerInterface().position();
			progressBar.setProgress(position);
			currentTime.setText(TimeUtils.msToString(position));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        super.onServiceConnected(componentName, binder);
        getPlayingData();
        updatePlayingQueue();
        updateUI();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Both actions share one receiver. The single unregisterReceiver call in onPause removes
    	// every filter registered for it.
    	registerReceiver(broadcastReceiver, new IntentFilter(PlayService.NOTIFICATION_PLAY_UPDATE));
    	registerReceiver(broadcastReceiver, new IntentFilter(PlayService.NOTIFICATION_PLAYQUEUE_READY));
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	unregisterReceiver(broadcastReceiver);
    	// Stops polling while the screen is not in the foreground; updateUI restarts it.
    	handler.removeMessages(ACTION_REFRESH);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 2 and 3 are the ones matched in onOptionsItemSelected.
		menu.add(Menu.NONE, 2, Menu.NONE, R.string.menu_save_current_playlist);
		menu.add(Menu.NONE, 3, Menu.NONE, R.string.menu_equalizer);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case 2:
				DialogUtils.showNewPlaylist(this, playQueue);
				break;
			case 3:
				ActivityUtils.startEquilizer(this);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		try {
			playerInterface().setPosition(index);
			playerInterface().next();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Integer minValue,
			Integer maxValue) {
		// The bar's two ends become the service's play range. The lower end goes to the
		// current-time label and the upper end to the final-time label.
		try {
			playerInterface().setRange(minValue, maxValue);
			finalTime.setText(TimeUtils.msToString(maxValue));
			currentTime.setText(TimeUtils.msToString(minValue));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStartTrackingTouch(RangeSeekBar seekBar) {
		// Polling is paused during a drag so that ticks do not move the thumb under the finger;
		// releasing the bar restarts polling.
		handler.removeMessages(ACTION_REFRESH);
	}

	@Override
	public void onStopTrackingTouch(RangeSeekBar seekBar) {
		handler.sendEmptyMessage(ACTION_REFRESH);
	}

	@Override
	public void onProgressChanged(RangeSeekBar seekBar, int progress,
			boolean fromUser) {
		// Only changes flagged fromUser are sent to the service as seeks.
		if(fromUser) {
			try {
				playerInterface().seekTo(progress);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}
