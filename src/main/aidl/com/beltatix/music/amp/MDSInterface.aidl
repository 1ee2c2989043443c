package com.beltatix.music.amp;

interface MDSInterface {
	void play();
	void pause();
	void stop();
	int position();
	int duration();
	int seekTo(int whereTo);
	void setPlaylist(in long[] playQueue);
	void setPosition(int pos);
	void next();
	void previous();
	long getSong();
	boolean isPlaying();
	long[] getQueue();
	int getPlayingIndex();
	int getAudioSessionID();
	int eqGetNumberOfBands();
	int[] eqGetBandLevelRange();
	int eqGetCenterFreq(int band);
	int eqGetBandLevel(int band);
	void eqSetBandLevel(int band, int level);
	boolean eqEnabled();
	void eqToggle();
	void savePlayQueue();
	void toggleShuffle();
	void setRepeatMode();
	int getRepeatMode();
	void addToNowPlaylist(long songID);
	void setRange(int from, int to);
	int getRange();
}
