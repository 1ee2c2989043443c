package com.beltatix.music.amp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of the main screen's pager: inflates its layout and loads its data with the AsyncTask
 * steps.
 */
public abstract class UIController extends AsyncTask {

	protected Context context;
	protected MDSInterface mpInterface;
	private View inflatedView;

	public UIController(Context c, View root, int layout) {
		context = c;
		inflatedView = LayoutInflater.from(c).inflate(layout, (ViewGroup) root, false);
	}

	public View findViewById(int id) {
		return inflatedView.findViewById(id);
	}

	public Context getContext() {
		return context;
	}

	public void start() {
		run();
	}

	public View getInflatedView() {
		return inflatedView;
	}

	public void setMPInterface(MDSInterface mpInterface) {
		this.mpInterface = mpInterface;
	}
}
