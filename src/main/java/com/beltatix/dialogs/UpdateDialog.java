package com.beltatix.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.beltatix.music.amp.R;

/**
 * Tells the user that a newer version exists and offers to open its market page.
 */
public class UpdateDialog {

	public static void show(final Context context, String message, final String marketUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.update_title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.update_btn_update,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(marketUrl));
						context.startActivity(i);
					}
				});
		// A button without a listener just closes the dialog.
		builder.setNegativeButton(R.string.update_btn_later, null);
		AlertDialog alert = builder.create();
		alert.show();
	}
}
