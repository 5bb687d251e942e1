/*
 * Previews SystemPhotoActivity's photos in the pager, replacing the base delete action with a
 * select toggle in the title bar and adding a bottom bar with a finish button. setViewsContent
 * adds the bar and pads the pager by its measured height. setViewsListener does not call the base
 * version, so no delete listener is ever set. Toggling goes through getSelResId, which asks the
 * activity to add or remove the photo, flips isCheck, and refreshes the activity, the pager and
 * the finish count.
 */
package com.melrobex.vinser.dialog;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.activity.SystemPhotoActivity;
import com.melrobex.vinser.config.UploadConfig;
import com.melrobex.vinser.helper.SystemPhotoHelper.Photo;
import com.quavalia.util.MeasureUtil;

import java.util.ArrayList;

public class PhotoPreviewDialog extends BaseImagePagersDialog<Photo> {

	private ImageView rightImg;

	private SystemPhotoActivity mActivity;

	private TextView txt_finish;

	public PhotoPreviewDialog(Context context, ArrayList<Photo> list, int position) {
		super(context, list, position);
		mActivity = (SystemPhotoActivity) context;
	}

	@Override
	protected void setViewsContent() {
		super.setViewsContent();
		View photoBar = View.inflate(getContext(), R.layout.view_photo_bar, null);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;
		addContentView(photoBar, params);

		// The window's view tree now includes the inflated bar, so its preview and finish views
		// can be found here.
		findViewById(R.id.txt_preview).setVisibility(View.GONE);
		txt_finish = (TextView) findViewById(R.id.txt_finish);

		// keep the pager content clear of the bottom bar
		MeasureUtil.measureView(photoBar);
		int height = photoBar.getMeasuredHeight();
		// The bar's height is measured before layout so that bottom padding can stop the last part
		// of each image from hiding under it.
		mViewPager.setPadding(0, 0, 0, height);

		// 1-based, as pageSelected writes it.
		title_view.setTitleText((position + 1) + "/" + list.size());
		mActivity.setFinishCount(txt_finish);

	}

	@Override
	protected void setViewsListener() {
		title_view.setDialogLeftImg(this);

		// When uploading, or when a position is set, there is no toggle, no page listener and no
		// finish click; the title keeps the count written in setViewsContent.
		if (!UploadConfig.isUploading() && UploadConfig.getPos() == -1) {
			int resId = getSelResId(position, false);
			rightImg = title_view.setRightImg(resId, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = mViewPager.getCurrentItem();
					// Passing true toggles the current photo and returns the icon for its new
					// state.
					rightImg.setImageResource(getSelResId(position, true));
					mActivity.notifyDataSetChanged();
				}
			});
			pageSelected(position);
			mViewPager.setOnPageChangeListener(mOnPageChangeListener);

			txt_finish.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.setFinish();
				}
			});
		}

	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			pageSelected(position);
		}
	};

	private void pageSelected(int position) {
		title_view.setTitleText((position + 1) + "/" + list.size());
		// This is only reached once rightImg exists, because the page listener is registered in
		// the same branch that creates it.
		rightImg.setImageResource(getSelResId(position, false));
	}

	protected int getSelResId(int position, boolean toSwitch) {
		Photo photo = list.get(position);
		if (toSwitch) {
			// Example: a checked photo yields false, so it is removed and unchecked
			// unconditionally; an unchecked photo becomes checked only if addSelPhoto returns
			// true, and otherwise it stays unchecked and the unselected icon is returned.
			boolean isCheck = photo.isCheck ? false : true;
			if (isCheck) {
				if (mActivity.addSelPhoto(photo)) {
					setIsCheck(photo, isCheck);
				}
			} else {
				mActivity.removeSelPhoto(photo);
				setIsCheck(photo, isCheck);
			}
		}

		return photo.isCheck ? R.drawable.icon_img_big_sel : R.drawable.icon_img_big_unsel;
	}

	private void setIsCheck(Photo photo, boolean isCheck) {
		photo.isCheck = isCheck;
		mActivity.notifyDataSetChanged();
		// The pager adapter is notified so its pages reflect the changed check state.
		mViewPager.getAdapter().notifyDataSetChanged();

		mActivity.setFinishCount(txt_finish);
	}

}
