/*
 * A vertical list of rows: ItemView rows with arrows, centred 50dp menu items, or views from a
 * ListAdapter. LinearLayout draws the dividers between children, inset from the left by
 * driverLeftMargin. The text size and gray settings apply only to arrow rows added after they are
 * set.
 */
package com.melrobex.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.quavalia.widget.util.Density;

/**
 * 竖排的一组行(ItemView、菜单项)；行间的分割线是画出来的，不是子View
 */
public class ItemsLayout extends LinearLayout {

	private int driverLeftMargin = Density.dp2Px(15);
	/** 之后加入的行的左边文字大小(sp)，0为默认 */
	private int leftTextSize = 0;
	private boolean leftTextGray = false;

	public ItemsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** 行之间显示分割线 */
	public void setDriver() {
		GradientDrawable line = new GradientDrawable();
		line.setColor(getResources().getColor(R.color.divider_line));
		// A 1x1 size gives the divider a 1 px thickness.
		line.setSize(1, 1);
		// The inset leaves the first driverLeftMargin pixels of each divider blank.
		setDividerDrawable(new InsetDrawable(line, driverLeftMargin, 0, 0, 0));
		setShowDividers(SHOW_DIVIDER_MIDDLE);
	}

	/** 分割线左边的空白(px) */
	public void setDriverLeftMargin(int px) {
		driverLeftMargin = px;
		// Rebuilds the divider and turns dividers on, even if setDriver was not called before.
		setDriver();
	}

	public void setLeftTextGray(boolean gray) {
		leftTextGray = gray;
	}

	public void setLeftTextSize(int sp) {
		leftTextSize = sp;
	}

	/** 带右箭头的一行 */
	public ItemView addArrowItemView(String left, String right) {
		ItemView itemView = new ItemView(getContext());
		itemView.setLeftText(left);
		itemView.setRightText(right);
		itemView.setArrow();
		// A value of 0 or less keeps ItemView's default 16sp.
		if (leftTextSize > 0) {
			itemView.setLeftTextSize(leftTextSize);
		}
		if (leftTextGray) {
			itemView.setLeftTextGray();
		}
		addItemView(itemView);
		return itemView;
	}

	public void addItemView(ItemView itemView) {
		addView(itemView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/** 居中文字的菜单项 */
	public View addMenuItem(String text) {
		TextView item = new TextView(getContext());
		item.setText(text);
		item.setTextSize(17);
		item.setTextColor(getResources().getColor(R.color.font_black));
		item.setGravity(Gravity.CENTER);
		item.setClickable(true);
		addView(item, LayoutParams.MATCH_PARENT, Density.dp2Px(50));
		return item;
	}

	/** 用adapter的各项重建所有行 */
	public void setAdapter(ListAdapter adapter) {
		removeAllViews();
		// Each view is requested with no convertView, so every row is built new; the divider
		// settings stay in place across the rebuild.
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
