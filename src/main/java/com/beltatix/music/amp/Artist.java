/*
 * Plain data holder for one artist: id, name, album count and its albums.
 */
package com.beltatix.music.amp;

import java.util.List;

public class Artist {
	public long ID;
	public String NAME;
	public int NUM_OF_ALBUMS;
	public List<Album> ALBUM_LIST;
}
