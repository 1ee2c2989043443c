/*
 * Shows artists in an expandable list whose child rows open an album's song browser; it reads the
 * artists through MusicUtils in doInBackgroundThread and binds them in doInUIThread.
 */
package com.beltatix.music.amp;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class ArtistBrowser extends UIController implements
		ExpandableListView.OnChildClickListener {

	private List<Artist> artistsList;
	private ExpandableListView browseList;

	public ArtistBrowser(Context c, View root) {
		super(c, root, R.layout.layout_artist_browser);
		artistsList = new ArrayList<Artist>();
		browseList = (ExpandableListView) findViewById(R.id.artist_list);
		browseList.setOnChildClickListener(this);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Each child row must carry its Album as the view tag.
		Album album = (Album) v.getTag();
		ActivityUtils.startAlbumSongBrowser(context, album.ID);
		// Returning false reports the click as not handled, so the list still applies its own
		// default child-click handling.
		return false;
	}

	@Override
	public void doInBackgroundThread() {
		artistsList = MusicUtils.getArtistsList(getContext());
	}

	@Override
	public void doInUIThread() {
		ArtistAdapter adapter = new ArtistAdapter(getContext(), artistsList);
		// The cast requires ArtistAdapter to implement ExpandableListAdapter, or it fails at
		// runtime.
		browseList.setAdapter((ExpandableListAdapter) adapter);
	}

}
