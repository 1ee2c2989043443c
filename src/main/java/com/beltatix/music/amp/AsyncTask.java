/*
 * Runs doInBackgroundThread on a new thread, then posts a message whose handler calls
 * doInUIThread; each call to run starts another thread.
 */
package com.beltatix.music.amp;

import android.os.Handler;
import android.os.Message;

public abstract class AsyncTask {

	/**
	 * A no-argument Handler binds to the Looper of the thread that creates it, so instances must
	 * be built on the UI thread for doInUIThread to run there.
	 */
	protected Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			doInUIThread();
		}
	};

	public void run() {

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				doInBackgroundThread();
				uiHandler.sendEmptyMessage(0);
			}
		});

		t.start();

	}

	public abstract void doInUIThread();

	public abstract void doInBackgroundThread();

}
