/*
 * Serves one artist list to both a plain ListView and an ExpandableListView. The ListAdapter
 * methods pass through to the group methods, so a plain list shows the same rows as the collapsed
 * groups, and the children are each artist's ALBUM_LIST. Rows are built by RowAdapter.row with the
 * model object as the last argument.
 */
package com.beltatix.music.amp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ListAdapter;

import java.util.List;

/**
 * Artist rows for a plain list (tagged with their Artist) and for an expandable list, where each
 * artist opens into its albums (tagged with their Album).
 */
public class ArtistAdapter extends BaseExpandableListAdapter implements ListAdapter {

	private Context context;
	private List<Artist> artistList;

	public ArtistAdapter(Context context, List<Artist> artistList) {
		this.context = context;
		this.artistList = artistList;
	}

	@Override
	public int getCount() {
		return getGroupCount();
	}

	@Override
	public Object getItem(int position) {
		return getGroup(position);
	}

	/**
	 * Ids are positions, which move when the list changes; hence hasStableIds returns false.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getGroupView(position, false, convertView, parent);
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	/**
	 * Every row, group or child, uses one view type, so any convertView can be reused for any row.
	 */
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getGroupCount() {
		return artistList.size();
	}

	/**
	 * Needs ALBUM_LIST set on each Artist; getArtistsList in MusicUtils fills it.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return artistList.get(groupPosition).ALBUM_LIST.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return artistList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return artistList.get(groupPosition).ALBUM_LIST.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Child ids repeat across groups, being only the position within the group.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		Artist artist = artistList.get(groupPosition);
		// The album count shown is NUM_OF_ALBUMS from the media store, not the size of ALBUM_LIST.
		return RowAdapter.row(context, convertView, parent, artist.NAME,
				context.getString(R.string.n_albums, artist.NUM_OF_ALBUMS), artist);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		Album album = (Album) getChild(groupPosition, childPosition);
		return RowAdapter.row(context, convertView, parent, album.NAME, album.ARTIST, album);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
