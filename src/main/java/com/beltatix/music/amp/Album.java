/*
 * Plain data holder for one album: its ID, name, artist and art Uri.
 */
package com.beltatix.music.amp;

import android.net.Uri;

public class Album
{
	public long ID;
	public String NAME;
	public String ARTIST;
	public Uri ART;
}
