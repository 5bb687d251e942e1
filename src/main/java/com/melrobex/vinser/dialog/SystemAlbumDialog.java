/*
 * Lists the device's albums in a dialog built on the activity_list layout, each row showing a
 * cover image, name and photo count. Row taps are passed to the listener given by the caller.
 * onCreate sets the layout and background before filling and wiring the views, so findViewById and
 * title_view are only usable after setTitleContentView. The left title button closes the whole
 * SystemPhotoActivity, while the right one cancels only this dialog.
 */
package com.melrobex.vinser.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.activity.SystemPhotoActivity;
import com.melrobex.vinser.base.BaseDialog;
import com.melrobex.vinser.helper.SysPhotoCache;
import com.melrobex.vinser.helper.SystemPhotoHelper.Album;
import com.quavalia.widget.util.BaseObjectAdapter;

import java.util.ArrayList;

/**
 * 选择相册
 */

public class SystemAlbumDialog extends BaseDialog {

	private ListView mListView;
	private ArrayList<Album> albums;

	private SystemPhotoActivity mActivity;

	private AdapterView.OnItemClickListener onItemClickListener;

	public SystemAlbumDialog(Context context, ArrayList<Album> albums, AdapterView.OnItemClickListener l) {
		super(context, R.style.animation_left_dialog_style, false);
		// The context must be a SystemPhotoActivity; the left title button finishes it.
		mActivity = (SystemPhotoActivity) context;
		this.albums = albums;
		onItemClickListener = l;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleContentView(R.layout.activity_list);
		setBackGround(R.color.white);
		setViewsContent();
		setViewsListener();
	}

	protected void setViewsContent() {
		mListView = (ListView) findViewById(R.id.list);

		title_view.setTitleText("系统相册");
		title_view.setUnderLine(getContext().getResources().getColor(R.color.divider_gray_db), 1);

		mListView.setDivider(getContext().getResources().getDrawable(R.color.divider_gray_db));
		mListView.setDividerHeight(1);
		// A divider is drawn after the last row as well as between rows.
		mListView.setFooterDividersEnabled(true);

		SystemAlbumAdapter adapter = new SystemAlbumAdapter(getContext(), albums);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(onItemClickListener);

	}

	protected void setViewsListener() {
		title_view.setLeftImg(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog opens with the left animation style given to the constructor; that
				// style is replaced with the bottom one before the activity finishes.
				setWindowAnimations(R.style.animation_bottom_dialog_style);
				mActivity.finish();
			}
		});
		title_view.setRightCancel(this);
	}

	class SystemAlbumAdapter extends BaseObjectAdapter<Album> {

		public SystemAlbumAdapter(Context context, ArrayList<Album> list) {
			super(context, list);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Only new rows inflate a layout and build a holder; recycled rows get their holder
			// back from the tag, skipping the findViewById lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_system_album, null);

				holder = new ViewHolder();
				holder.img_Photo = (ImageView) convertView.findViewById(R.id.img_photo);
				holder.txt_Name = (TextView) convertView.findViewById(R.id.txt_name);
				holder.txt_count = (TextView) convertView.findViewById(R.id.txt_count);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Album albumDir = getItem(position);
			// The cover is looked up by album id through SysPhotoCache rather than from a file
			// path.
			SysPhotoCache.setImage(holder.img_Photo, albumDir.id);
			holder.txt_Name.setText(albumDir.name);
			// Example: an album with 12 photos shows " ( 12 )" next to its name.
			holder.txt_count.setText(" ( " + albumDir.count + " )");

			return convertView;
		}
	}

	class ViewHolder {
		ImageView img_Photo;
		TextView txt_Name;
		TextView txt_count;
	}
}
