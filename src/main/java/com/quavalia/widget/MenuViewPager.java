/*
 * Makes a list row that can be swiped sideways to show a narrower menu page beside its content,
 * closes other rows' menus, and reports taps on the content. Views are appended in call order to a
 * list served by the inner adapter, where page 0 fills the pager width and each later page takes
 * the mRightWidthRate fraction. Touch handling records the down event, uses the touch slop to
 * decide whether the gesture is a horizontal slide, and on release scrolls the other MenuViewPager
 * rows in the parent ListView back to page 0. The pager's scroller is swapped by reflection for
 * one with a fixed 500 ms duration and an ease-out curve.
 */
package com.quavalia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.ListView;
import android.widget.Scroller;

import com.quavalia.util.TouchUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MenuViewPager extends ViewPager {

	/**
	 * Pages in call order. Index 0 is treated as the content view for pressing and tap checks, so
	 * setContentView has to be called before setRightView.
	 */
	private ArrayList<View> views = new ArrayList<>();

	/**
	 * Width of every page after the first, as a fraction of the pager width; 0.3 gives 30%.
	 */
	private float mRightWidthRate = 0.3f;

	private OnClickListener mContentOnClickListener;

	public MenuViewPager(Context context) {
		super(context);
		initViews(context);
	}

	public MenuViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		init(context);
		setAdapter(new MenuPagerAdapter());
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void setContentView(View v, OnClickListener l) {
		views.add(v);
		getAdapter().notifyDataSetChanged();
		mContentOnClickListener = l;
	}

	public void setContentView(View v) {
		views.add(v);
		getAdapter().notifyDataSetChanged();
	}

	public void setRightView(View v) {
		views.add(v);
		getAdapter().notifyDataSetChanged();
	}

	/**
	 * includeSpace replaces the width fraction for all pages after the first, not only for this
	 * view.
	 */
	public void setRightView(View v, float includeSpace) {
		views.add(v);
		getAdapter().notifyDataSetChanged();
		mRightWidthRate = includeSpace;
	}

	private void init(Context context) {
		try {
			// Replaces ViewPager's private scroller so page changes use FixedSpeedScroller. If the
			// field cannot be found or set, the exception is printed and the default scroller
			// stays.
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			FixedSpeedScroller mScroller = new FixedSpeedScroller(getContext(), sInterpolator);
			mField.set(this, mScroller);
			mScroller.setmDuration(500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("Recycle")
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Records the down here as well, before children can consume it, so mDownDvent is set even
		// when a child takes the press and this pager only sees the later moves.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				onDown(ev);

		}
		return super.dispatchTouchEvent(ev);
	}

	@SuppressLint("Recycle")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				onDown(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				// Once sliding, each move asks the parent list and its parent not to intercept, so
				// the vertical list cannot take over the swipe.
				if (mSliding) {
					getParent().requestDisallowInterceptTouchEvent(true);
					getParent().getParent().requestDisallowInterceptTouchEvent(true);
				} else {
					float xd = Math.abs(mDownDvent.getRawX() - ev.getRawX());
					float yd = Math.abs(mDownDvent.getRawY() - ev.getRawY());
					// Horizontal travel must exceed both the slop and the vertical travel. For
					// example, with slop 16, dx 20 and dy 5 start a slide, but dx 20 and dy 25 do
					// not.
					if (xd > mTouchSlop && xd > yd) {
						mSliding = true;
						getParent().requestDisallowInterceptTouchEvent(true);
						getParent().getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancel closes every row, this one included, while an up leaves this row's page
				// as it is.
				resetMenus(true);
				pressContentView(false);
				break;
			case MotionEvent.ACTION_UP:
				resetMenus(false);
				pressContentView(false);
				if (!mSliding) {
					// Counts as a tap only if the down landed inside the content view and neither
					// axis moved more than the slop.
					if ((views.size() > 0 && !TouchUtil.checkViewInMotionEvent(views.get(0), mDownDvent))
							|| Math.abs(mDownDvent.getRawX() - ev.getRawX()) > mTouchSlop
							|| Math.abs(mDownDvent.getRawY() - ev.getRawY()) > mTouchSlop) {
						break;
					}
					if (mContentOnClickListener != null) {
						mContentOnClickListener.onClick(this);
					}
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	private MotionEvent mDownDvent;

	private int mTouchSlop;

	private boolean mSliding = false;

	@SuppressLint("Recycle")
	private void onDown(MotionEvent ev) {
		// Copies the event because the framework reuses the passed MotionEvent after dispatch.
		mDownDvent = MotionEvent.obtain(ev);
		pressContentView(true);
		mSliding = false;
	}

	private void pressContentView(boolean pressed) {
		(views.size() > 0 ? views.get(0) : this).setPressed(pressed);
	}

	/**
	 * Assumes the parent is a ListView. Walks only its attached children and sets each
	 * MenuViewPager row back to page 0, skipping this one unless all is true.
	 */
	private void resetMenus(boolean all) {
		ListView listView = ((ListView) getParent());
		int size = listView.getChildCount();
		for (int i = 0; i < size; i++) {
			View v = listView.getChildAt(i);
			if (!all && v == this) {
				continue;
			}
			if (v instanceof MenuViewPager) {
				((MenuViewPager) v).setCurrentItem(0);
			}
		}
	}

	private final Interpolator sInterpolator = new Interpolator() {
		@Override
		public float getInterpolation(float t) {
			t -= 1.0f;
			// Ease-out curve (t-1)^9+1: t 0 gives 0, t 0.5 gives about 0.998 and t 1 gives 1, so
			// nearly all the travel happens early.
			return (float) (Math.pow(t, 9) + 1);
		}
	};

	/**
	 * 改变viewpager切换速度
	 */
	public class FixedSpeedScroller extends Scroller {

		private int mDuration = 300;

		public FixedSpeedScroller(Context context) {
			super(context);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// Ignores the requested duration, so every page change lasts mDuration, which init
			// sets to 500 ms.
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		public void setmDuration(int time) {
			mDuration = time;
		}

		public int getmDuration() {
			return mDuration;
		}

	}

	private class MenuPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			// Adds the stored view itself and returns it as the page key, which isViewFromObject
			// matches by identity.
			View v = views.get(position);
			((ViewPager) collection).addView(v);
			return v;
		}

		@Override
		public float getPageWidth(int position) {
			// Page 0 spans the full pager width, and every later page spans mRightWidthRate of it.
			return position == 0 ? 1.0f : mRightWidthRate;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

}
