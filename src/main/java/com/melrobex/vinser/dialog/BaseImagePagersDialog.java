/*
 * Shows a full-screen, swipeable pager of images in a dialog, with a transparent title bar
 * overlaid just below the status bar and a delete action on its right. onCreate builds the pager
 * and title bar first, then calls setViewsContent and setViewsListener in that order; subclasses
 * override these two hooks, and both rely on mViewPager and title_view already existing. Deleting
 * asks for confirmation, then either drops the image locally or asks the server to delete it
 * first. Either way the deletion ends in remove, which rebuilds the adapter from the shared list
 * and closes the dialog once the list is empty.
 */
package com.melrobex.vinser.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.adapter.ImagePagerAdapter;
import com.melrobex.vinser.base.BaseDialog;
import com.melrobex.vinser.bean.Img;
import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.biz.AsyncBiz;
import com.melrobex.vinser.biz.HttpVBiz;
import com.melrobex.vinser.util.DialogUtil;
import com.melrobex.widget.TitleView;
import com.quavalia.widget.HackyViewPager;
import com.quavalia.widget.util.Density;

import java.util.ArrayList;

public class BaseImagePagersDialog<T extends Img> extends BaseDialog {

	protected ViewPager mViewPager;
	protected ArrayList<T> list;
	protected int position;

	protected TextView txt_right;

	protected Activity mActivity;

	public BaseImagePagersDialog(Context context, ArrayList<T> list, int position) {
		super(context, true);
		// The context must be an Activity or this cast throws; the activity is needed later to
		// read the status bar height.
		mActivity = (Activity) context;
		this.list = list;
		this.position = position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mViewPager = new HackyViewPager(getContext());
		setContentView(mViewPager);

		title_view = new TitleView(getContext());
		title_view.setBackgroundDrawable(null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Pushing the title bar down by the status bar height keeps it from being drawn underneath
		// the status bar.
		params.topMargin = Density.getStatusBarHeight(mActivity);
		addContentView(title_view, params);
		setBackGround(R.color.black);

		setViewsContent();
		setViewsListener();

	}

	protected void setViewsContent() {
		title_view.setTitleText("查看大图");
		title_view.getTitleTextView().setTextColor(getContext().getResources().getColor(R.color.font_gray_a9));

		// The adapter is handed this dialog's list, so later removals on the list change what the
		// pager can show.
		mViewPager.setAdapter(new ImagePagerAdapter<T>(getContext(), list));
		mViewPager.setCurrentItem(position);
	}

	protected void setViewsListener() {
		title_view.setDialogLeftImg(this);
		txt_right = title_view.setRightText("删除", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.showAlert(getContext(), "是否删除该照片？", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DialogUtil.dismissDialog();
						// The page is read when the user confirms, not when the button was built,
						// so the image removed is the one on screen at that moment.
						final int position = mViewPager.getCurrentItem();
						final Img img = list.get(position);
						// unsaved images (id 0) are removed locally without a server call
						if (img.id == 0) {
							remove(position);
						} else {
							DialogUtil.showRequestProgressDialog(getContext());
							AsyncBiz.delAlbum(new HttpVBiz.AsyncCallBack() {

								@Override
								public void onSuccessResponse(Response t) {
									DialogUtil.dismissDialog();
									BaseImagePagersDialog.this.remove(position);
								}
							}, img.id);
						}
					}
				});
			}
		});
	}

	protected void remove(int position) {
		list.remove(position);
		// Example: with three images, removing index 2 leaves a size of 2, so position drops to 1
		// and the pager shows the new last image; removing the only image gives -1, so
		// setCurrentItem is skipped and the dialog is dismissed.
		if (position > list.size() - 1)
			position--;
		// A fresh adapter is set instead of notifying the old one, so every page is rebuilt from
		// the shortened list.
		mViewPager.setAdapter(new ImagePagerAdapter<T>(getContext(), list));
		if (position >= 0)
			mViewPager.setCurrentItem(position);

		if (list.size() == 0) {
			dismiss();
		}
	}

}
