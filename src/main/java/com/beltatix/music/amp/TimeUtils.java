package com.beltatix.music.amp;

public class TimeUtils {

	/**
	 * Milliseconds as minutes and seconds, for example 75000 as "1:15".
	 */
	public static String msToString(long ms) {
		return String.format("%d:%02d", ms / 60000, ms / 1000 % 60);
	}
}
