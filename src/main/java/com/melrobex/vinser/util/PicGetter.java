/*
 * Takes a photo with the camera app, optionally followed by the system square crop, and gives the
 * listener the file path and a decoded bitmap. Each request writes to a new timestamped JPEG in
 * the camera cache directory. Results come back through IntentUtil.startActivityForResult
 * callbacks, and the camera callback passes the photo on to startPhotoZoom when a crop is wanted.
 */
package com.melrobex.vinser.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.melrobex.vinser.helper.SysPhotoCache;
import com.quavalia.util.ActivityResult;
import com.quavalia.util.FileUtil;
import com.quavalia.widget.util.Density;

import java.io.File;

/**
 * 拍照、裁剪取得图片，结果经ActivityResult回到PicGetListener
 */
public class PicGetter {

	private static final String DIR = "camera";
	/** 裁剪后的边长 */
	private static final int CROP_SIZE = 300;

	public interface PicGetListener {
		void onPicGet(String path, Bitmap bitmap);
	}

	private Context mContext;
	private PicGetListener mPicGetListener;

	public PicGetter(Context context, PicGetListener l) {
		mContext = context;
		mPicGetListener = l;
	}

	/** 拍照 */
	public void startCamera() {
		startCamera(false);
	}

	/** 拍照后裁剪 */
	public void startCropCamera() {
		startCamera(true);
	}

	private void startCamera(final boolean toCrop) {
		final File file = new File(newPath());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the photo to this file, and the callback reads the file rather than
		// the returned Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		IntentUtil.startActivityForResult(mContext, intent, new ActivityResult() {
			@Override
			public void onActivityResult(Intent data) {
				if (toCrop) {
					// The crop reads the captured file and writes to a separate new file, leaving
					// the captured photo in place.
					startPhotoZoom(Uri.fromFile(file));
				} else {
					onPicGet(file.getAbsolutePath());
				}
			}
		});
	}

	/** 裁剪图片(正方形) */
	public void startPhotoZoom(Uri uri) {
		final String path = newPath();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP_SIZE);
		intent.putExtra("outputY", CROP_SIZE);
		// No bitmap is returned in the Intent; the cropped image goes to the EXTRA_OUTPUT file.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		IntentUtil.startActivityForResult(mContext, intent, new ActivityResult() {
			@Override
			public void onActivityResult(Intent data) {
				onPicGet(path);
			}
		});
	}

	public static Bitmap decodeBitmapFromPath(String path) {
		// Passes the screen width in pixels as the target size.
		return SysPhotoCache.decodeSampledBitmapFromPath(path, (int) Density.getScreenWidth());
	}

	private void onPicGet(String path) {
		mPicGetListener.onPicGet(path, decodeBitmapFromPath(path));
	}

	private static String newPath() {
		return FileUtil.getCachePath(DIR, System.currentTimeMillis() + ".jpg");
	}
}
