/*
 * Static image-loading helpers built around one shared afinal FinalBitmap, created in the static
 * block from the application context. Each setter skips empty paths, prefixes relative paths with
 * HttpConfig.URL_FILE, logs the final URL and hands it to FinalBitmap.display. The small-image
 * setters first rewrite the file name with a size suffix such as "_75x75".
 */
package com.melrobex.vinser.biz;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.config.HttpConfig;
import com.quavalia.app.AppContext;
import com.quavalia.util.DLog;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class BitmapBiz {
	public static final String				TAG			= "BitmapBiz";

	private static final String				HTTP_prefix	= "http";
	private static final String				SMALL_75	= "_75x75";
	private static final String				SMALL_150	= "_150x150";

	private static FinalBitmap				mFinalBitmap;
	/**
	 * Config taken from the FinalBitmap and set up in the static block; setLoadingImage is the
	 * only method that passes it to display.
	 */
	private static BitmapDisplayConfig		loadingConfig;

	static {
		mFinalBitmap = new FinalBitmap(AppContext.getInstance());
		loadingConfig = mFinalBitmap.getDisplayConfig();

		Resources res = AppContext.getInstance().getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		loadingConfig.setLoading(true);
		loadingConfig.setLoadingColor(res.getColor(R.color.font_red));
		// The target bitmap size is set to the full screen in pixels, for example 1080 by 1920 on
		// such a display.
		loadingConfig.setBitmapWidth(dm.widthPixels);
		loadingConfig.setBitmapHeight(dm.heightPixels);
		mFinalBitmap.configDisplayer(new SimpleDisplayer());
	}

	public static void setImage(View image, String path) {
		if (!TextUtils.isEmpty(path)) {
			// Any path starting with "http" counts as absolute, which also covers https. Another
			// path such as "img/a.jpg" becomes HttpConfig.URL_FILE + "img/a.jpg".
			if (!path.startsWith(HTTP_prefix))
				path = HttpConfig.URL_FILE + path;

			DLog.i(TAG, path);
			mFinalBitmap.display(image, path);
		}
	}

	public static void setImage(View image, String path, BitmapDisplayConfig.OnSetListener l) {
		if (!TextUtils.isEmpty(path)) {
			if (!path.startsWith(HTTP_prefix))
				path = HttpConfig.URL_FILE + path;

			DLog.i(TAG, path);
			BitmapDisplayConfig config = mFinalBitmap.getDisplayConfig();
			config.setOnSetListener(l);
			mFinalBitmap.display(image, path, config);
		}
	}

	public static void setLoadingImage(View image, String path) {
		if (!TextUtils.isEmpty(path)) {
			if (!path.startsWith(HTTP_prefix))
				path = HttpConfig.URL_FILE + path;

			DLog.i(TAG, path);
			mFinalBitmap.display(image, path, loadingConfig);
		}
	}

	public static void setSmallImage_75(ImageView image, String path) {
		setSmallImage(image, path, SMALL_75);
	}

	public static void setSmallImage_150(ImageView image, String path) {
		setSmallImage(image, path, SMALL_150);
	}

	public static void setSmallImage(ImageView image, String path, String smallSize) {
		if (!TextUtils.isEmpty(path)) {
			String url = getSmallPath(path, smallSize);
			// The prefix test runs on the original path, after the suffix has already gone into
			// url; both strings start with the same characters.
			if (!path.startsWith(HTTP_prefix))
				url = HttpConfig.URL_FILE + url;

			DLog.i(TAG, url);
			mFinalBitmap.display(image, url);
		}
	}

	// Inserts the size suffix before the file extension of the last path segment
	private static String getSmallPath(String path, String smallSize) {
		int position = path.lastIndexOf('/');
		if (position >= 0) {
			// name keeps the leading slash. For "a/b/pic.jpg" with "_75x75", position is 3, name
			// is "/pic.jpg" and dot is 4, so the result is "a/b/pic_75x75.jpg".
			String name = path.substring(position, path.length());
			int dot = name.lastIndexOf('.');

			// Without a dot after the last slash, the suffix is appended, so "a/pic" becomes
			// "a/pic_150x150". A path with no slash is handled the same way even if it has an
			// extension, so "pic.jpg" becomes "pic.jpg_75x75".
			if (dot >= 0)
				path = path.substring(0, position) + name.substring(0, dot) + smallSize + name.substring(dot);
			else
				path = path + smallSize;
		} else
			path = path + smallSize;

		return path;
	}

	public static void clearCache() {
		mFinalBitmap.clearCache();
	}
}
