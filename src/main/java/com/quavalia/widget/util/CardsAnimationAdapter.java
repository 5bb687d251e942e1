/*
 * Wraps another BaseAdapter, delegating counts, items, ids and view types to it and relaying its
 * data-change notifications. getView slides each position in from the bottom of the list the first
 * time that position is shown.
 */
package com.quavalia.widget.util;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * 包装一个适配器：每一行第一次出现时从下方滑入
 */
public class CardsAnimationAdapter extends BaseAdapter {

	private static final long DURATION = 400;

	private BaseAdapter mAdapter;

	/** 已播放过动画的最大位置 */
	private int mLastAnimatedPosition = -1;

	public CardsAnimationAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
		// Without this relay the list would not refresh when the wrapped adapter changes.
		adapter.registerDataSetObserver(new DataSetObserver() {

			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	@Override
	public int getCount() {
		return mAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mAdapter.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		// Delegating view types lets the wrapped adapter receive recycled views of the matching
		// type.
		return mAdapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return mAdapter.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mAdapter.getView(position, convertView, parent);
		// The high-water mark only grows, so scrolling back up shows rows without animation; a row
		// starts one parent height down, e.g. 1200 px, and moves to 0 over 400 ms.
		if (position > mLastAnimatedPosition) {
			mLastAnimatedPosition = position;
			ViewHelper.setTranslationY(view, parent.getHeight());
			ViewPropertyAnimator.animate(view).translationY(0).setDuration(DURATION).start();
		}
		return view;
	}
}
