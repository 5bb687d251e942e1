/*
 * Lets the current page keep horizontal drags: any Gallery always claims them, and when the
 * adapter implements GetPrimaryFragmentable the search covers only that adapter's current view
 * instead of every child of the pager.
 */
package com.melrobex.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Gallery;

/**
 * 外层ViewPager：只看当前页面，页面里能横向滚动的View(含Gallery)在手指下时把横向拖动让给它
 */
public class ParentViewPager extends ViewPager {

	/** adapter实现它以提供当前页面的View */
	public interface GetPrimaryFragmentable {
		View getPrimaryView();
	}

	public ParentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// Gallery不报告能横向滚动，当作总能滚动
		if (v instanceof Gallery) {
			return true;
		}
		PagerAdapter adapter = getAdapter();
		if (v == this && adapter instanceof GetPrimaryFragmentable) {
			View primary = ((GetPrimaryFragmentable) adapter).getPrimaryView();
			// Touch x is shifted into the page's own frame, e.g. x 100 with scrollX 1080 and page
			// left 1080 gives 100; a null page returns false and lets the pager take the drag.
			return primary != null
					&& canScroll(primary, true, dx, x + getScrollX() - primary.getLeft(), y + getScrollY() - primary.getTop());
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
