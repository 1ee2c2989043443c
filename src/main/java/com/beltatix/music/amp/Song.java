package com.beltatix.music.amp;

/**
 * Plain holder for one song row of the media store; PATH is the file the player plays.
 */
public class Song {
	public long ID;
	public String TITLE;
	public String ARTIST;
	public long ALBUM_ID;
	public long DURATION;
	public String PATH;
}
