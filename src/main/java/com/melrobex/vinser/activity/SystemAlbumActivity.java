/*
 * Lists the device's image folders from a MediaStore query run on a background task. Tapping a
 * folder opens a photo dialog for it. A SystemPhotoDialog is shown empty as soon as the screen
 * opens and is filled with one album's photos when the query returns. getPhotoAlbumList groups
 * image rows by bucket ID into Album objects, and SystemAlbumAdapter draws each one with a micro
 * thumbnail and a photo count.
 */
package com.melrobex.vinser.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.base.BaseActivity;
import com.melrobex.vinser.dialog.SystemPhotoDialog;
import com.melrobex.vinser.helper.SystemPhotoHelper;
import com.quavalia.util.ToastUtil;
import com.quavalia.widget.util.BaseObjectAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class SystemAlbumActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Of these projected columns, only _ID, BUCKET_ID, BUCKET_DISPLAY_NAME and DATA are read by
	 * getPhotoAlbumList.
	 */
	private static final String[] STORE_IMAGES = {
			MediaStore.Images.Media.DISPLAY_NAME,
			MediaStore.Images.Media.LATITUDE,
			MediaStore.Images.Media.LONGITUDE, MediaStore.Images.Media._ID,
			MediaStore.Images.Media.BUCKET_ID,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
			MediaStore.Images.Media.DATA };

	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleContentView(R.layout.activity_list);
		// onCreate calls setViewsContent itself, so views, the dialog and the album query are all
		// set up here.
		setViewsContent();
	}

	@Override
	protected void setViewsContent() {
		mListView = (ListView) findViewById(R.id.list);

		title_view.setTitleText("系统相册");
		// The dialog starts with an empty list so it can be shown at once. onPostExecute adds
		// photos to it later.
		final SystemPhotoDialog systemPhotoDialog = new SystemPhotoDialog(this,
				new ArrayList<SystemPhotoHelper.Photo>());
		systemPhotoDialog.show();
		new AsyncTask<String, String, ArrayList<SystemPhotoHelper.Album>>() {

			@Override
			protected ArrayList<SystemPhotoHelper.Album> doInBackground(
					String... params) {
				return getPhotoAlbumList();
			}

			@Override
			protected void onPostExecute(ArrayList<SystemPhotoHelper.Album> result) {
				SystemAlbumAdapter adapter = new SystemAlbumAdapter(_this(),
						result);
				mListView.setAdapter(adapter);
				// With no albums, the list stays empty and the dialog gets nothing.
				if (adapter.getCount() == 0) {
					ToastUtil.showMessage("没有照片");
				} else {
					// The album at index 0 is whichever key the HashMap iterates first, not the
					// largest, newest or alphabetically first folder.
					ArrayList<SystemPhotoHelper.Photo> list = result.get(0).photoList;
					systemPhotoDialog.addMore(list);
				}
			}
		}.execute("");

		title_view.setRightCancel();
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.none, R.anim.dialog_bottom_exit);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SystemAlbumAdapter adapter = (SystemAlbumAdapter) parent.getAdapter();
		SystemPhotoHelper.Album dir = adapter.getItem(position);
		ArrayList<SystemPhotoHelper.Photo> list = dir.photoList;
		// A new dialog is built on each tap, loaded with the tapped album's photo list.
		new SystemPhotoDialog(this, list).show();
	}

	/** 读取设备图片目录 */
	private ArrayList<SystemPhotoHelper.Album> getPhotoAlbumList() {
		ArrayList<SystemPhotoHelper.Album> albumList = new ArrayList<SystemPhotoHelper.Album>();
		ContentResolver contentResolver = getContentResolver();
		Cursor cursor = MediaStore.Images.Media.query(contentResolver,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES);
		HashMap<String, SystemPhotoHelper.Album> countMap = new HashMap<String, SystemPhotoHelper.Album>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media._ID));
				String dir_id = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
				String dir = cursor
						.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
				String path = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				// Rows whose file no longer exists on disk are skipped, so they add neither a
				// photo nor a count.
				if (!new File(path).exists()) {
					continue;
				}
				// The first surviving row of a bucket creates its Album and sets its id from that
				// row's image _ID, which getView later uses as the thumbnail ID. For example, a
				// bucket with images 12 and then 15 gets id 12 and count 2.
				if (!countMap.containsKey(dir_id)) {
					SystemPhotoHelper.Album pa = new SystemPhotoHelper.Album();
					pa.name = dir;
					pa.id = Integer.parseInt(id);
					pa.count = 1;
					pa.photoList.add(new SystemPhotoHelper.Photo(path));
					countMap.put(dir_id, pa);
				} else {
					SystemPhotoHelper.Album pa = countMap.get(dir_id);
					pa.count++;
					pa.photoList.add(new SystemPhotoHelper.Photo(path));
				}
			}
			cursor.close();
		} else {
			ToastUtil.showMessage("不能查找相册");
			finish();
		}
		// The albums are copied out in the map's key iteration order, and this is the order the
		// list displays.
		Set<String> keyset = countMap.keySet();
		for (String key : keyset) {
			albumList.add(countMap.get(key));
		}
		return albumList;
	}

	class SystemAlbumAdapter extends BaseObjectAdapter<SystemPhotoHelper.Album> {
		public SystemAlbumAdapter(Context context, ArrayList<SystemPhotoHelper.Album> list) {
			super(context, list);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are inflated once and their child lookups cached in a ViewHolder tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_system_album, null);
				holder = new ViewHolder();
				holder.img_Photo = (ImageView) convertView
						.findViewById(R.id.img_photo);
				holder.txt_Name = (TextView) convertView
						.findViewById(R.id.txt_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SystemPhotoHelper.Album albumDir = getItem(position);
			// The thumbnail is fetched synchronously for the album's id (its first existing image)
			// in MICRO_KIND size.
			Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
					mContext.getContentResolver(), albumDir.id,
					MediaStore.Images.Thumbnails.MICRO_KIND, null);
			holder.img_Photo.setImageBitmap(bitmap);
			// The label reads name plus count, for example "Camera ( 2 )".
			holder.txt_Name.setText(albumDir.name + " ( " + albumDir.count
					+ " )");
			return convertView;
		}
	}

	class ViewHolder {
		ImageView img_Photo;
		TextView txt_Name;
	}
}
