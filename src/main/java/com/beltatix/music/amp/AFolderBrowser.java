/*
 * Shows the folders that hold music in a list and opens a song browser for the tapped one. task
 * loads the folders through MusicUtils and then sets a FolderAdapter on browseList.
 */
package com.beltatix.music.amp;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

/**
 * Lists the folders that hold music and opens a song browser for the tapped one.
 */
public class AFolderBrowser extends ServiceConnector implements AdapterView.OnItemClickListener {

	private ListView browseList;

	private List<Folder> folderList;

	/**
	 * folderList is written in doInBackgroundThread and read in doInUIThread, so the UI step
	 * depends on the background step having finished.
	 */
	AsyncTask task = new AsyncTask() {

		@Override
		public void doInUIThread() {
			browseList.setAdapter(new FolderAdapter(folderList, AFolderBrowser.this));
		}

		@Override
		public void doInBackgroundThread() {
			folderList = MusicUtils.getMusicFolders(getApplicationContext());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_browser);
		browseList = (ListView) findViewById(R.id.browseList);
		browseList.setOnItemClickListener(this);
		task.run();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The Folder comes from the row's tag, not from folderList by position.
		ActivityUtils.startFolderSongBrowser(this, (Folder) v.getTag());
	}
}
