package com.beltatix.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.beltatix.music.amp.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows album art read through the content resolver, or a placeholder when there is none.
 */
public class ImageLoader {

	private Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void DisplayImage(Uri uri, ImageView imageView) {
		Bitmap art = null;
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			art = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			// no art stored for this album
		}
		if (art != null) {
			imageView.setImageBitmap(art);
		} else {
			imageView.setImageResource(R.drawable.ic_no_art);
		}
	}
}
