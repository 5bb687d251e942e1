/*
 * Measures views outside a layout pass so their measured height can be read, for example to hide a
 * header behind negative top padding.
 */
package com.quavalia.util;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

/**
 * 布局前测量View
 */
public class MeasureUtil {

	/** 按宽度填满、高度自适应测量，之后getMeasuredHeight可用 */
	public static void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 is UNSPECIFIED with size 0, so a fixed width is measured exactly,
		// while MATCH_PARENT or WRAP_CONTENT leave the width unconstrained.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/** 以负的上边距隐藏布局 */
	public static void hideLayout(View layout) {
		measureView(layout);
		// A measured height of 120 px gives a top padding of -120, which moves the content fully
		// above the view's top edge.
		layout.setPadding(layout.getPaddingLeft(), -layout.getMeasuredHeight(),
				layout.getPaddingRight(), layout.getPaddingBottom());
	}
}
