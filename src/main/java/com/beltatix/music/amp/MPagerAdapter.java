/*
 * Supplies the four pages of a ViewPager: each page is a newly created and started browser
 * controller whose inflated view goes into the pager and also serves as the page key, which
 * isViewFromObject checks by identity.
 */
package com.beltatix.music.amp;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class MPagerAdapter extends PagerAdapter {

	Context context;
	UIController controller;
	/**
	 * Handed to each controller at creation, so it must be set before the pager first asks for
	 * pages.
	 */
	MDSInterface mpInterface;

	public MPagerAdapter(Context c) {
		context = c;
	}

	public void setMpInterface(MDSInterface mpInterface) {
		this.mpInterface = mpInterface;
	}

	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		// Page 0 is albums, 1 artists, 2 songs, 3 folders; getCount keeps positions within 0 to 3.
		switch (position) {
		case 0:
			controller = new AlbumBrowser(context, collection);
			controller.start();
			break;
		case 1:
			controller = new ArtistBrowser(context, collection);
			controller.start();
			break;
		case 2:
			controller = new SongBrowser(context, collection);
			controller.start();
			break;
		case 3:
			controller = new FolderBrowser(context, collection);
			controller.start();
			break;
		}
		((ViewPager) collection).addView(controller.getInflatedView(), 0);
		controller.setMPInterface(mpInterface);
		return controller.getInflatedView();
	}

	/**
	 * Only removes the view; revisiting the page builds and starts a new controller.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, so pages are rebuilt rather than restored.
		return null;
	}

}
