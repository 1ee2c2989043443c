/*
 * Holds one music folder's name, path and song count; equality and hashing use NAME only, so
 * same-named folders with different paths are equal.
 */
package com.beltatix.music.amp;

public class Folder {
	public String NAME;
	public String PATH;
	public int SONGS_NUMBER;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null NAME hashes to 31, matching equals, which treats two null names as equal.
		result = prime * result + ((NAME == null) ? 0 : NAME.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Folder other = (Folder) obj;
		if (NAME == null) {
			if (other.NAME != null)
				return false;
		} else if (!NAME.equals(other.NAME))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "Folder [NAME=" + NAME + "]";
	}

}
