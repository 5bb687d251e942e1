/*
 * Stand-in for the share library's com.sharelib.helper.TencentQQHelper (QQ share, not rebuilt):
 * hands the share to the system share chooser.
 */
package com.sharelib.helper;

import android.app.Activity;

public class TencentQQHelper {

	public static void share(Activity activity, String appName, String imagePath, String title,
			String summary, String targetUrl) {
		SystemShare.send(activity, title, summary, targetUrl, imagePath);
	}
}
