/*
 * Pages whose content is the view returned by calling a fragment's onCreateView directly, without
 * FragmentManager. This adapter drives no other fragment lifecycle callbacks.
 */
package com.melrobex.vinser.base;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavalia.view.BaseFragment;

/**
 * 以Fragment的视图为页面的PagerAdapter：不经过FragmentManager，页面对象就是Fragment的View
 */
public abstract class ViewFragmentPagerAdapter extends PagerAdapter {

	public abstract BaseFragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Passes a null saved state. Every instantiation builds a new view, even for a page shown
		// before.
		View view = getItem(position).onCreateView(LayoutInflater.from(container.getContext()), container, null);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
