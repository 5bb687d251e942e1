/*
 * Stand-in for the share library's com.sharelib.helper.WeixinHelper (WeChat share, not rebuilt):
 * hands the web page share to the system share chooser; the thumbnail is not sent.
 */
package com.sharelib.helper;

import android.app.Activity;
import android.graphics.Bitmap;

public class WeixinHelper {

	public static void sendWebpage(Activity activity, String title, String description, Bitmap thumb,
			String url, boolean timeline) {
		SystemShare.send(activity, title, description, url, null);
	}
}
