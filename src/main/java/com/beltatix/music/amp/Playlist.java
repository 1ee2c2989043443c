package com.beltatix.music.amp;

/**
 * Plain holder for one stored playlist.
 */
public class Playlist {
	public long ID;
	public String NAME;
}
