/*
 * Part of the stand-ins for the share library's com.sharelib.helper (share services, not rebuilt):
 * hands a share to the system share chooser, as the app's own ShareHelper.showShareMore does.
 */
package com.sharelib.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

class SystemShare {

	/** imagePath 可为 null */
	static void send(Activity activity, String title, String text, String url, String imagePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + text + " " + url);
		if (imagePath != null && new File(imagePath).isFile()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		} else {
			intent.setType("text/plain");
		}
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
