/*
 * Builds the album list of the device photo gallery from MediaStore's external images. Rows are
 * grouped by bucket id into Album objects that count and hold Photo entries, and only files that
 * still exist are kept. While building the list it also records, in the static position, the index
 * of a camera album.
 */
package com.melrobex.vinser.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.melrobex.vinser.bean.Img;
import com.quavalia.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 操作系统相册
 * 
 */
public class SystemPhotoHelper {

	/**
	 * Gallery entry holding its file path in img_url, plus a selection flag for pickers.
	 */
	public static class Photo extends Img {

		public boolean isCheck;

		public Photo(String path) {
			img_url = path;
		}

	}

	/**
	 * Matched against the end of an album's display name; a match on the first entry is placed
	 * ahead of matches on the second.
	 */
	private static final String[] CAMERA_DIRS = { "DCIM/Camera", "Camera" };

	private static final String[] STORE_IMAGES = { "_display_name", "latitude",
			"longitude", MediaStore.Images.Media._ID,
			MediaStore.Images.Media.BUCKET_ID,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
			MediaStore.Images.Media.DATA };

	/**
	 * Set only when a camera album is found; otherwise it keeps whatever value it had before,
	 * starting at 0.
	 */
	public static int position = 0;

	public static ArrayList<Album> getPhotoAlbumList(Context context) {
		ArrayList<Album> albumList = new ArrayList<Album>();

		final String[] projection = STORE_IMAGES;
		// No selection is passed, so every external image row is returned.
		Cursor cur = MediaStore.Images.Media.query(context.getContentResolver(),
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection);

		HashMap<String, Album> countResult = new HashMap<String, Album>();
		if (cur != null) {
			while (cur.moveToNext()) {
				String id = cur.getString(cur
						.getColumnIndex(MediaStore.Images.Media._ID));
				String dir_id = cur
						.getString(cur
								.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
				String dir = cur
						.getString(cur
								.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
				String path = cur.getString(cur
						.getColumnIndex(MediaStore.Images.Media.DATA));
				File file = new File(path);
				// Rows whose file is gone are skipped, so count and photoList only cover files
				// present on disk.
				if (file.exists()) {
					if (!countResult.containsKey(dir_id)) {
						Album pa = new Album();
						pa.name = dir;
						// The album id is the image _ID of the first photo seen in that bucket,
						// not the bucket id.
						pa.id = Integer.parseInt(id);
						pa.count = 1;
						pa.photoList.add(new Photo(path));
						countResult.put(dir_id, pa);
					} else {
						Album pa = countResult.get(dir_id);
						pa.count++;
						pa.photoList.add(new Photo(path));
					}
				}
			}
			cur.close();
		} else {
			ToastUtil.showMessage("不能查找相册");
		}

		// Albums follow HashMap iteration order, so index is a position in albumList as built
		// here, not a sorted order.
		Iterable<String> iter = countResult.keySet();
		ArrayList<Integer> indexs = new ArrayList<Integer>();
		int index = 0;
		for (String key : iter) {
			Album pa = countResult.get(key);
			albumList.add(pa);
			if (pa.name.endsWith(CAMERA_DIRS[0])) {
				// A match on the first entry goes to the front and a match on the second is
				// appended. For [X, Camera, DCIM/Camera], indexs becomes [2, 1], so position is 2.
				indexs.add(0, index);
			} else if (pa.name.endsWith(CAMERA_DIRS[1])) {
				indexs.add(index);
			}
			index++;
		}

		if (indexs.size() > 0) {
			position = indexs.get(0);
		}

		return albumList;
	}

	public static class Album {

		public int id;

		public String name;

		public int count;

		public ArrayList<Photo> photoList = new ArrayList<Photo>();

	}
}
