/*
 * Lists music folders loaded by MusicUtils in the background and opens a folder's song browser
 * when its row is tapped.
 */
package com.beltatix.music.amp;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

public class FolderBrowser extends UIController implements AdapterView.OnItemClickListener {

	/**
	 * Stays null until doInBackgroundThread runs, so doInUIThread relies on the background load
	 * finishing first.
	 */
	List<Folder> folderList;
	private ListView browseList;

	public FolderBrowser(Context c, View root) {
		super(c, root, R.layout.layout_browser);
		browseList = (ListView) findViewById(R.id.browseList);
		browseList.setOnItemClickListener(this);
	}

	@Override
	public void doInBackgroundThread() {
		folderList = MusicUtils.getMusicFolders(context);
	}

	@Override
	public void doInUIThread() {
		FolderAdapter adapter = new FolderAdapter(folderList, context);
		browseList.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The row's tag must be its Folder, since position is not used.
		Folder folder = (Folder) v.getTag();
		ActivityUtils.startFolderSongBrowser(context, folder);
	}

}
