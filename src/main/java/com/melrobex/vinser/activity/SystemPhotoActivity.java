/*
 * Photo picker grid. The intent supplies the selection limit and a single-select flag. Albums load
 * on a background task through SystemPhotoHelper, and the album at SystemPhotoHelper.position is
 * shown first. The title's left button opens SystemAlbumDialog to switch albums, which refills the
 * same adapter. In single mode, tapping a photo ends with that path. In multi mode, each cell's
 * tick toggles the photo in selList and its isCheck flag together, a bottom bar offers preview and
 * finish, and setFinish returns all selected paths.
 */
package com.melrobex.vinser.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.base.BaseActivity;
import com.melrobex.vinser.dialog.PhotoPreviewDialog;
import com.melrobex.vinser.dialog.SystemAlbumDialog;
import com.melrobex.vinser.helper.SysPhotoCache;
import com.melrobex.vinser.helper.SystemPhotoHelper;
import com.melrobex.vinser.util.IntentUtil;
import com.quavalia.util.ActivityResult;
import com.quavalia.util.MeasureUtil;
import com.quavalia.util.ToastUtil;
import com.quavalia.widget.util.BaseObjectAdapter;
import com.quavalia.widget.util.Density;

import java.util.ArrayList;

public class SystemPhotoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private GridView mGridView;
	private TextView txt_preview;
	private TextView txt_finish;
	/**
	 * The limit defaults to 0 when the extra is missing, and then addSelPhoto refuses every
	 * selection.
	 */
	private int maxCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleContentView(R.layout.activity_grid, true);
		findViews();
		setViewsContent();
		setViewsListener();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.none, R.anim.dialog_bottom_exit);
	}

	@Override
	protected void findViews() {
		mGridView = (GridView) findViewById(R.id.grid);
	}

	private ArrayList<SystemPhotoHelper.Album> albums = new ArrayList<SystemPhotoHelper.Album>();
	/**
	 * The adapter is created on this list, and onItemClick indexes it by grid position.
	 */
	private ArrayList<SystemPhotoHelper.Photo> list = new ArrayList<SystemPhotoHelper.Photo>();
	private boolean singleSel;

	@Override
	protected void setViewsContent() {
		maxCount = getIntent().getIntExtra(IntentUtil.key(), 0);
		singleSel = getIntent().getBooleanExtra(IntentUtil.key(1), false);
		title_view.setTitleText("选择照片");
		title_view.setUnderLine();
		// The preview and finish bar exists only in multi-select mode, so txt_preview and
		// txt_finish stay null in single mode.
		if (!singleSel) {
			setBottomBar();
		}
		mGridView.setAdapter(new SystemPhotoAdapter(this, list));
		// The title spinner runs until onPostExecute clears it.
		title_view.setLoading(true);
		new AsyncTask<String, String, ArrayList<SystemPhotoHelper.Album>>() {
			@Override
			protected ArrayList<SystemPhotoHelper.Album> doInBackground(String... params) {
				return SystemPhotoHelper.getPhotoAlbumList(_this());
			}

			@Override
			protected void onPostExecute(ArrayList<SystemPhotoHelper.Album> result) {
				title_view.setLoading(false);
				albums.addAll(result);
				if (albums.size() == 0) {
					ToastUtil.showMessage("没有照片");
				} else {
					// SystemPhotoHelper.position is a static value, so the starting album comes
					// from shared state rather than from this intent.
					int position = SystemPhotoHelper.position;
					setSystemPhoto(position);
				}
			}
		}.execute("");

	}

	@Override
	protected void setViewsListener() {
		title_view.setLeftImg(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击切换相册操作
				systemAlbumDialog = new SystemAlbumDialog(_this(), albums,
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if (systemAlbumDialog != null) {
									systemAlbumDialog.dismiss();
								}
								setSystemPhoto(position);
							}
						});
				systemAlbumDialog.show();
			}

		});
		title_view.setRightCancel();
		mGridView.setOnItemClickListener(this);
	}

	private View photoBar;
	private ArrayList<SystemPhotoHelper.Photo> selList = new ArrayList<SystemPhotoHelper.Photo>();
	private SystemAlbumDialog systemAlbumDialog;

	private void setBottomBar() {
		// The bar is laid over the grid. After measuring, the grid's bottom padding becomes pad
		// plus the bar height so the last row can scroll clear of it. For example, pad 8 and a bar
		// of 96 px give 104 px.
		photoBar = View.inflate(this, R.layout.view_photo_bar, null);
		// The bar overlays the grid at the bottom.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		addContentView(photoBar, params);
		txt_preview = (TextView) findViewById(R.id.txt_preview);
		txt_finish = (TextView) findViewById(R.id.txt_finish);
		MeasureUtil.measureView(photoBar);
		int height = photoBar.getMeasuredHeight();
		int pad = Density.dp2Px(4);
		mGridView.setPadding(pad, pad, pad, pad + height);

		txt_preview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The preview gets a copy of selList, starting at index 0, so later ticks do not
				// change the list it shows.
				ArrayList<SystemPhotoHelper.Photo> previewList = new ArrayList<SystemPhotoHelper.Photo>();
				previewList.addAll(selList);
				new PhotoPreviewDialog(_this(), previewList, 0).show();
			}
		});

		txt_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setFinish();
			}
		});
	}

	public void setFinish() {
		// The selected paths are stored in selection order under IntentUtil.key() and set as the
		// result before ActivityResult.onFinishResult receives the same intent.
		Intent data = new Intent();
		ArrayList<String> pathList = new ArrayList<String>();
		for (SystemPhotoHelper.Photo photo : selList) {
			pathList.add(photo.img_url);
		}
		data.putExtra(IntentUtil.key(), pathList);
		setResult(RESULT_OK, data);
		ActivityResult.onFinishResult(_this(), data);
	}

	/**
	 * The grid's contents and the title are replaced with the chosen album. The local list here
	 * shadows the field.
	 */
	private void setSystemPhoto(int position) {
		SystemPhotoAdapter adapter = (SystemPhotoAdapter) mGridView
				.getAdapter();
		SystemPhotoHelper.Album album = albums.get(position);
		ArrayList<SystemPhotoHelper.Photo> list = album.photoList;
		adapter.clear();
		adapter.addMore(list);
		title_view.setTitleText(album.name);
	}

	public void addMore(ArrayList<SystemPhotoHelper.Photo> list) {
		SystemPhotoAdapter adapter = (SystemPhotoAdapter) mGridView
				.getAdapter();
		adapter.addMore(list);
	}

	public void notifyDataSetChanged() {
		SystemPhotoAdapter adapter = (SystemPhotoAdapter) mGridView
				.getAdapter();
		adapter.notifyDataSetChanged();
	}

	class SystemPhotoAdapter extends BaseObjectAdapter<SystemPhotoHelper.Photo> {

		public SystemPhotoAdapter(Context context, ArrayList<SystemPhotoHelper.Photo> list) {
			super(context, list);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_system_photo,
						null);
				holder = new ViewHolder();
				holder.img_photo = (ImageView) convertView
						.findViewById(R.id.img_photo);
				holder.img_select = (ImageView) convertView
						.findViewById(R.id.img_select);
				// The single-select check runs only at inflation. singleSel is fixed for the
				// activity, so recycled cells always match it.
				if (singleSel) {
					holder.img_select.setVisibility(View.GONE);
				} else {
					holder.img_select.setOnClickListener(holder);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SystemPhotoHelper.Photo photo = getItem(position);
			// The holder is rebound to the photo now shown, so its tick listener toggles the right
			// photo after recycling.
			holder.photo = photo;
			SysPhotoCache.setImage(holder.img_photo, photo.img_url);
			holder.img_select
					.setImageResource(photo.isCheck ? R.drawable.icon_img_sel
							: R.drawable.icon_img_unsel);
			return convertView;
		}

	}

	private class ViewHolder implements
			View.OnClickListener {
		private ImageView img_photo, img_select;
		private SystemPhotoHelper.Photo photo;

		@Override
		public void onClick(View v) {
			// If the limit blocks an add, the method returns before isCheck is flipped, so the
			// flag and selList stay in step.
			boolean isCheck = photo.isCheck ? false : true;
			if (isCheck) {
				if (!addSelPhoto(photo)) {
					return;
				}
			} else {
				removeSelPhoto(photo);
			}
			photo.isCheck = isCheck;
			img_select
					.setImageResource(isCheck ? R.drawable.icon_img_sel
							: R.drawable.icon_img_unsel);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Single mode finishes with one path string. Multi mode opens a preview of the whole album
		// at the tapped photo.
		if (singleSel) {
			SystemPhotoHelper.Photo photo = list.get(position);
			ActivityResult.onFinishResult(this,photo.img_url);
		} else {
			new PhotoPreviewDialog(SystemPhotoActivity.this,
					list, position).show();
		}

	}

	public boolean addSelPhoto(SystemPhotoHelper.Photo photo) {
		boolean flag=true;
		// For example, with maxCount 9 and nine photos already chosen, this shows "最多只能选择9张" and
		// returns false.
		if (selList.size() >= maxCount) {
			ToastUtil.showMessage("最多只能选择" + maxCount + "张");
			flag=false;
		}else{
			selList.add(photo);
			// Labels show the running counts, for example "预览(3)" and "完成(3/9)".
			txt_preview.setEnabled(true);
			txt_finish.setEnabled(true);
			txt_preview.setText("预览(" + selList.size() + ")");
			txt_finish.setText("完成(" + selList.size() + "/" + maxCount + ")");
		}
		return flag;
	}

	public void removeSelPhoto(SystemPhotoHelper.Photo photo) {
		selList.remove(photo);
		// When the last photo is removed, the labels lose their counts and both buttons are
		// disabled.
		if (selList.size() > 0) {
			txt_preview.setText("预览(" + selList.size() + ")");
			txt_finish.setText("完成(" + selList.size() + "/" + maxCount + ")");
		} else {
			txt_preview.setText("预览");
			txt_finish.setText("完成");
			txt_preview.setEnabled(false);
			txt_finish.setEnabled(false);
		}
	}

	/**
	 * Applies the same finish label and enabled rule to any TextView passed in.
	 */
	public void setFinishCount(TextView textView) {
		if (selList.size() > 0) {
			textView.setText("完成(" + selList.size() + "/" + maxCount + ")");
			textView.setEnabled(true);
		} else {
			textView.setText("完成");
			textView.setEnabled(false);
		}
	}
}
