/*
 * Specializes the image pager for UploadActivity, which must be the context passed in. While an
 * upload is running or UploadConfig holds a position other than -1, the delete action is hidden;
 * otherwise the title shows a one-based "n/total" counter that follows page changes. After each
 * removal the activity is told to refresh its own view of the shared list.
 */
package com.melrobex.vinser.dialog;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melrobex.vinser.activity.UploadActivity;
import com.melrobex.vinser.bean.Img;
import com.melrobex.vinser.config.UploadConfig;

import java.util.ArrayList;

public class ImagePagersDialog extends BaseImagePagersDialog<Img> {

	private UploadActivity mUploadActivity;

	public ImagePagersDialog(Context context, ArrayList<Img> list, int position) {
		super(context, list, position);
		mUploadActivity = (UploadActivity) context;
	}

	@Override
	protected void setViewsListener() {
		super.setViewsListener();
		// In the hidden branch no page listener is registered, so the title keeps the base text.
		if (UploadConfig.isUploading() || UploadConfig.getPos() != -1) {
			txt_right.setVisibility(View.GONE);
		} else {
			pageSelected(position);
			mViewPager.setOnPageChangeListener(mOnPageChangeListener);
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
	}

	@Override
	protected void remove(int position) {
		super.remove(position);
		mUploadActivity.notifyDataSetChanged();
		// Page 0 is refreshed by hand, because landing on it after the adapter is replaced may not
		// fire onPageSelected.
		int position_now = mViewPager.getCurrentItem();
		if (position_now == 0) {
			pageSelected(position_now);
		}
	}

}
