/*
 * Shows the device's albums in a list: doInBackgroundThread loads them through MusicUtils,
 * doInUIThread wraps them in an AlbumAdapter and binds it, and a tap opens that album's song
 * browser.
 */
package com.beltatix.music.amp;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class AlbumBrowser extends UIController implements AdapterView.OnItemClickListener {

	private List<Album> albumList;
	private ListView browseList;
	private Context context;

	public AlbumBrowser(Context c, View root) {
		super(c, root, R.layout.layout_browser);
		albumList = new ArrayList<Album>();
		this.context = c;
		browseList = (ListView) findViewById(R.id.browseList);
		browseList.setOnItemClickListener(this);
	}

	@Override
	public void doInBackgroundThread() {
		albumList = MusicUtils.getAlbumList(context);
	}

	@Override
	public void doInUIThread() {
		AlbumAdapter adapter = new AlbumAdapter(context, albumList);
		browseList.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The Album comes from the tapped row's tag rather than from position, so the adapter must
		// set every row's tag to its Album.
		Album album = (Album) v.getTag();
		ActivityUtils.startAlbumSongBrowser(context, album.ID);
	}

}
