/*
 * Shows one album's photos in a grid inside a dialog whose context must be a SystemAlbumActivity.
 * Each cell shows the image from its local file path, with a marker chosen from isCheck. Tapping a
 * cell opens the base image pager on the same list at that position. addMore appends photos
 * through the grid's current adapter, so it needs onCreate to have run first.
 */
package com.melrobex.vinser.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.activity.SystemAlbumActivity;
import com.melrobex.vinser.base.BaseDialog;
import com.melrobex.vinser.helper.SystemPhotoHelper.Photo;
import com.quavalia.widget.util.BaseObjectAdapter;

import java.io.File;
import java.util.ArrayList;

public class SystemPhotoDialog extends BaseDialog implements AdapterView.OnItemClickListener {

	private SystemAlbumActivity mSystemAlbumActivity;

	private ArrayList<Photo> list;
	private GridView mGridView;

	public SystemPhotoDialog(Context context, ArrayList<Photo> list) {
		super(context);
		mSystemAlbumActivity = (SystemAlbumActivity) context;
		this.list = list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleContentView(R.layout.activity_grid);
		setBackGround(R.color.black);
		setViewsContent();
		setViewsListener();
	}

	protected void setViewsContent() {
		mGridView = (GridView) findViewById(R.id.grid);
		title_view.setTitleText("查看大图");
		mGridView.setAdapter(new SystemPhotoAdapter(getContext(), list));
	}

	protected void setViewsListener() {
		title_view.setDialogLeftImg(this);
		// The right title button is given the activity rather than this dialog.
		title_view.setRightCancel(mSystemAlbumActivity);
		mGridView.setOnItemClickListener(this);
	}

	public void addMore(ArrayList<Photo> list) {
		// mGridView is only assigned in setViewsContent, so calling addMore before the dialog is
		// created fails here.
		SystemPhotoAdapter adapter = (SystemPhotoAdapter) mGridView.getAdapter();
		adapter.addMore(list);
	}

	class SystemPhotoAdapter extends BaseObjectAdapter<Photo> {

		public SystemPhotoAdapter(Context context, ArrayList<Photo> list) {
			super(context, list);

		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New cells inflate a layout and store their views in a holder; recycled cells reuse
			// the holder kept in the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_system_photo, null);

				holder = new ViewHolder();
				holder.img_photo = (ImageView) convertView.findViewById(R.id.img_photo);
				holder.check_select = (ImageView) convertView.findViewById(R.id.img_select);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Photo photo = getItem(position);
			// The image is loaded straight from the file path each time a cell is bound, with no
			// cache in between.
			holder.img_photo.setImageURI(Uri.fromFile(new File(photo.img_url)));
			holder.check_select.setImageResource(photo.isCheck ? R.drawable.icon_img_sel : R.drawable.icon_img_unsel);
			return convertView;
		}

	}

	class ViewHolder {
		private ImageView img_photo;
		private ImageView check_select;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// PhotoPreviewDialog's selection and finish belong to SystemPhotoActivity; this one only shows the photos.
		new BaseImagePagersDialog<Photo>(mSystemAlbumActivity, list, position).show();
	}

}
