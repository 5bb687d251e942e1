/*
 * On every overScrollBy call, replaces ListView's vertical over-scroll limit with a fixed distance
 * of 50 dp.
 */
package com.quavalia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 滑动到顶部/底部时出现阻尼及回弹效果的ListView(同BackScrollView)
 */
public class BackListView extends ListView {
	// 根据比例来计算滑动的距离,用来控制滑动的距离和手指滑动距离的比例,
	private static final float SCROLL_RATIO = 1f;

	// 伸缩量抵达的最大值，dp值，转化为px
	private final int MAX_Y_OVERSCROLL_DISTANCE = (int) (50 * getResources().getDisplayMetrics().density);

	public BackListView(Context context) {
		super(context);
	}

	public BackListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// The compound assignment casts back to int, so a ratio of 1 leaves deltaY unchanged and a
		// fractional ratio would truncate the result.
		deltaY *= SCROLL_RATIO;
		// Only maxOverScrollY is replaced; at density 3 the limit is 150 px.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				MAX_Y_OVERSCROLL_DISTANCE, isTouchEvent);
	}
}
