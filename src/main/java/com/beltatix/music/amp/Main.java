/*
 * The main activity: once its service connection is set up through ServiceConnector it fills the
 * pager with the browser pages, handing them the player interface, and it offers a menu to shut
 * down, open the update web page, or start remote control. Creation also runs an Updater.
 */
package com.beltatix.music.amp;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.beltatix.update.Updater;

public class Main extends ServiceConnector {

	Updater updater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);

		updater = new Updater(this, "http://appvendor.example/appversion/musicplayer.php");
		updater.run();

	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		super.onServiceConnected(name, service);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// Builds the adapter only on the first connection, so a later reconnection keeps the
		// existing pages.
		if (pager.getAdapter() == null) {
			MPagerAdapter adapter = new MPagerAdapter(this);
			adapter.setMpInterface(playerInterface());
			pager.setAdapter(adapter);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// String resource IDs double as menu item IDs, so onMenuItemSelected can switch on the
		// same values.
		menu.add(Menu.NONE, R.string.menu_shut_down, Menu.NONE,
				R.string.menu_shut_down);
		menu.add(Menu.NONE, R.string.menu_check_updates, Menu.NONE,
				R.string.menu_check_updates);
		menu.add(Menu.NONE, R.string.menu_remote, Menu.NONE, R.string.menu_remote);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.string.menu_shut_down:
			shutDown();
			break;
		case R.string.menu_check_updates:
			goToWeb();
			break;
		case R.string.menu_remote:
			ActivityUtils.startRemoteControl(this);
			break;

		}
		return super.onMenuItemSelected(featureId, item);
	}

	private void goToWeb() {
		String url = "http://www.appvendor.example";
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}

	/**
	 * The View parameter fits the signature of a layout android:onClick handler; each of these
	 * methods just starts the matching browser activity.
	 */
	public void showPlaylistBrowser(View v) {
		ActivityUtils.startPlaylistBrowser(this);
	}

	public void showFolderBrowser(View v) {
		ActivityUtils.startFolderBrowser(this);
	}

	public void showAlbumBrowser(View v) {
		ActivityUtils.startAlbumBrowser(this);
	}

	public void showArtistBrowser(View v) {
		ActivityUtils.startArtistBrowser(this);
	}

	public void showAllSongs(View v) {
		ActivityUtils.startAllSongsBrowser(this);
	}

}
