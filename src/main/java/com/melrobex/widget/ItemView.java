/*
 * A horizontal row built in code: a 16sp left label and a single-line, right-aligned 15sp value
 * that takes the remaining width. The row is at least 50dp tall with 15dp side padding.
 * setRightImage and setArrow append extra views at the end of the row, in the order they are
 * called.
 */
package com.melrobex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.quavalia.widget.util.Density;

/**
 * 一行：左边标签，右边的值(文字或图片)，可带右箭头
 */
public class ItemView extends LinearLayout {

	/**
	 * Computed once for the class and used both for the side padding and for the gap before the
	 * value text.
	 */
	private static final int PADDING = Density.dp2Px(15);

	private TextView txt_left, txt_right;

	public ItemView(Context context) {
		super(context);
		init();
	}

	public ItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setMinimumHeight(Density.dp2Px(50));
		setPadding(PADDING, 0, PADDING, 0);
		txt_left = new TextView(getContext());
		txt_left.setTextSize(16);
		txt_left.setTextColor(getResources().getColor(R.color.font_black));
		addView(txt_left, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txt_right = new TextView(getContext());
		txt_right.setTextSize(15);
		txt_right.setTextColor(getResources().getColor(R.color.font_black));
		txt_right.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		txt_right.setSingleLine();
		// Zero width with weight 1 lets the value fill whatever space the label leaves.
		LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		params.leftMargin = PADDING;
		addView(txt_right, params);
	}

	public void setLeftText(String text) {
		txt_left.setText(text);
	}

	public TextView getLeftText() {
		return txt_left;
	}

	public void setLeftTextSize(int sp) {
		txt_left.setTextSize(sp);
	}

	/**
	 * Package-private; ItemsLayout applies it to the arrow rows it builds.
	 */
	void setLeftTextGray() {
		txt_left.setTextColor(getResources().getColor(R.color.font_gray));
	}

	public void setRightText(String text) {
		txt_right.setText(text);
	}

	public TextView getRightText() {
		return txt_right;
	}

	public void setRightTextColorGray() {
		txt_right.setTextColor(getResources().getColor(R.color.font_gray));
	}

	/** 右边放一张图片，返回该ImageView */
	public ImageView setRightImage(int resId) {
		ImageView image = new ImageView(getContext());
		image.setImageResource(resId);
		// CENTER_CROP fills the 60dp square and crops images of a different aspect ratio.
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		int size = Density.dp2Px(60);
		LayoutParams params = new LayoutParams(size, size);
		params.topMargin = params.bottomMargin = Density.dp2Px(8);
		// Each call appends another image after the existing children.
		addView(image, params);
		return image;
	}

	/** 右箭头 */
	void setArrow() {
		ImageView arrow = new ImageView(getContext());
		arrow.setImageResource(R.drawable.img_right_arrow_selector);
		// The arrow takes on the row's pressed state, so its selector drawable changes along with
		// the row.
		arrow.setDuplicateParentStateEnabled(true);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = Density.dp2Px(8);
		addView(arrow, params);
	}
}
