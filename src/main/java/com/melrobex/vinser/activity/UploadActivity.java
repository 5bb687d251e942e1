/*
 * Shows the user's album in a grid, lets the user add photos from the gallery or camera, and runs
 * a background upload whose progress is kept in UploadConfig. The album is fetched from the server
 * on start. Once it arrives, checkUploadConfig re-adds any images left from an unfinished upload
 * and turns uploading back on. The title's right button starts, resumes or cancels the upload, and
 * a broadcast receiver passes each uploaded image to the adapter. On finish the adapter's list
 * goes back to the caller.
 */
package com.melrobex.vinser.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.adapter.UploadAdapter;
import com.melrobex.vinser.base.BaseActivity;
import com.melrobex.vinser.bean.Img;
import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.biz.AsyncBiz;
import com.melrobex.vinser.biz.HttpVBiz;
import com.melrobex.vinser.config.BroadcastFilters;
import com.melrobex.vinser.config.UploadConfig;
import com.melrobex.vinser.dialog.ImagePagersDialog;
import com.melrobex.vinser.util.DialogUtil;
import com.melrobex.vinser.util.IntentUtil;
import com.melrobex.vinser.util.PicGetter;
import com.melrobex.widget.ItemsLayout;
import com.quavalia.util.ActivityResult;
import com.quavalia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.Arrays;

/**
 * 上传相片
 * 
 */
public class UploadActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private TextView txt_right;
	private GridView mGridView;
	private UploadAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleContentView(R.layout.activity_upload, true);
		findViews();
		setViewsContent();
		setViewsListener();
	}

	@Override
	protected void findViews() {
		mGridView = ((GridView) findViewById(R.id.grid));
	}

	@Override
	protected void setViewsContent() {
		// The album passed in by the caller fills the grid at once, and the server response below
		// replaces it.
		ArrayList<Img> album = getIntent().getParcelableArrayListExtra(IntentUtil.key());
		title_view.setTitleText("上传照片");
		title_view.setUnderLine();
		mAdapter = new UploadAdapter(this, album);
		mGridView.setAdapter(mAdapter);
		DialogUtil.showLoadingProgressDialog(this);
		// Both callbacks replace the whole list. Only the success path closes the loading dialog
		// and checks for an unfinished upload, so resumed images are appended after the fresh
		// album.
		AsyncBiz.getAlbum(null, new HttpVBiz.AsyncCallBack(Img.class, true, 1, 1) {

			@Override
			public void onLoadResponse(Response t) {
				setAlbum((ArrayList<Img>) t.obj);
			}

			@Override
			public void onSuccessResponse(Response t) {
				DialogUtil.dismissDialog();
				setAlbum((ArrayList<Img>) t.obj);
				checkUploadConfig();
			}
		});
	}

	/**
	 * Clears before adding, so repeated responses replace the grid contents instead of duplicating
	 * them.
	 */
	private void setAlbum(ArrayList<Img> album) {
		mAdapter.clear();
		mAdapter.addMore(album);
	}

	@Override
	protected void setViewsListener() {
		title_view.setLeftImg();
		mGridView.setOnItemClickListener(this);
		
		txt_right = title_view.setRightUpload(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling only clears the uploading flag and keeps the saved position, so the
				// next press takes the resume branch instead of rebuilding the upload list.
				if (UploadConfig.isUploading()) {
					DialogUtil.showAlert(_this(), "是否要取消上传", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UploadConfig.setUploading(false);
							txt_right.setText(R.string.upload);
						}
					});
				} else {
					int position = UploadConfig.getPos();
					if (position != -1) {
						UploadConfig.setUploading(true);
						txt_right.setText(R.string.cancel_upload);
						mAdapter.notifyDataSetChanged();
					} else {
						// With no saved position, a new upload starts at the first id-0 image. For
						// ids [3, 7, 0, 0] the position is 2, so the last two images are copied
						// and saved.
						position = checkUploadPosition();
						if (position == -1) {
							ToastUtil.showCenterMessage(_this(), "没有要上传的照片");
						} else {
							ArrayList<Img> album = mAdapter.getList();
							List<Img> uploadList = album.subList(position, album.size());
							Img[] imgs = Img.clone2Array(uploadList);
							UploadConfig.save(imgs);
							txt_right.setText(R.string.cancel_upload);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});

		// Each broadcast carries one uploaded image. The button text is read again from
		// UploadConfig because the upload may have finished or stopped.
		registerReceiver(false, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Img newImg = intent.getParcelableExtra(IntentUtil.key());
				mAdapter.setUploadImg(newImg);
				txt_right.setText(UploadConfig.isUploading() ? R.string.cancel_upload : R.string.upload);
			}
		}, BroadcastFilters.ACTION_UPLAOD);
	}

	/**
	 * A position of -1 means nothing is pending, so stored upload data is dropped. Otherwise the
	 * stored images from that position to the end are cloned and appended, and the uploading flag
	 * is forced on.
	 */
	private void checkUploadConfig() {
		int position = UploadConfig.getPos();
		if (position == -1) {
			UploadConfig.clear();
		} else {
			Img[] imgs = UploadConfig.getImgs();
			List<Img> tempList = Arrays.asList(imgs);
			List<Img> uploadList = Img.cloneList(tempList.subList(position, tempList.size()));
			mAdapter.addUploads(uploadList);
			if (!UploadConfig.isUploading()) {
				UploadConfig.setUploading(true);
			}
			ToastUtil.showCenterMessage(this, "继续在后台上传上次还没上传完的照片");
		}
		txt_right.setText(UploadConfig.isUploading() ? R.string.cancel_upload : R.string.upload);
	}

	/**
	 * Every exit, including back, returns the current list under "album" with RESULT_OK.
	 */
	@Override
	public void finish() {
		ArrayList<Img> list = mAdapter.getList();
		Intent data = new Intent();
		data.putExtra("album", list);
		setResult(RESULT_OK, data);
		super.finish();
	}

	/**
	 * Finds the first image with id 0, the id given to locally added images, and returns -1 when
	 * there is none or the list is empty.
	 */
	public int checkUploadPosition() {
		ArrayList<Img> album = mAdapter.getList();
		int size = album.size(), position = -1;
		for (int i = 0; i < size; i++) {
			Img img = album.get(i);
			if (img.id == 0) {
				position = i;
				break;
			}
		}
		return position;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The last cell is the add cell when the adapter counts one more cell than it has images.
		// For example, 4 images give a count of 5, so position 4 opens the add menu. Adding is
		// refused while an upload is running or still pending.
		if (position == mAdapter.getCount() - 1 && mAdapter.getSize() < mAdapter.getCount()) {
			if (UploadConfig.isUploading()) {
				ToastUtil.showCenterMessage(this, "后台已经在上传上次照片，不能进行添加");
			} else if (UploadConfig.getPos() != -1) {
				ToastUtil.showCenterMessage(this, "后台还有照片照片还没有上传，不能进行添加");
			} else {
				int count = UploadAdapter.MAX_SIZE - mAdapter.getSize();
				if (count <= 0) {
					ToastUtil.showMessage("最多只能上传15张");
				} else {
					final PicGetter.PicGetListener l = new PicGetter.PicGetListener() {

						@Override
						public void onPicGet(String path, Bitmap bitmap) {
							mAdapter.add(new Img(0, path));
						}
					};
					showUploadDialog(l, count);
				}
			}
		} else {
			//查看大图
			new ImagePagersDialog(this, mAdapter.getList(), position).show();
		}
	}

	public void notifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Each menu entry first dismisses the menu dialog. Gallery results arrive as paths and become
	 * id-0 images, while camera shots are added one at a time through l.
	 */
	@SuppressLint("InflateParams")
	private void showUploadDialog(final PicGetter.PicGetListener l, final int count) {
		View view = LayoutInflater.from(this).inflate(R.layout.view_bottom_menus, null);
		ItemsLayout itemsLayout = (ItemsLayout) view.findViewById(R.id.layout_items);
		itemsLayout.setDriver();
		itemsLayout.setDriverLeftMargin(0);
		itemsLayout.addMenuItem("手机相册").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.dismissDialog();
				IntentUtil.gotoActivityForResult(_this(), SystemPhotoActivity.class, new ActivityResult() {

					@Override
					public void onActivityResult(Intent data) {
						ArrayList<String> list = data.getStringArrayListExtra(IntentUtil.key());
						ArrayList<Img> imgList = new ArrayList<Img>();
						for (String path : list) {
							imgList.add(new Img(0, path));
						}
						mAdapter.addMore(imgList);
					}
				}, count);
				overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.none);
			}
		});

		itemsLayout.addMenuItem("拍照").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.dismissDialog();
				new PicGetter(_this(), l).startCamera();
			}
		});

		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.dismissDialog();
			}
		});
		DialogUtil.showViewDialog(view);
	}
}
