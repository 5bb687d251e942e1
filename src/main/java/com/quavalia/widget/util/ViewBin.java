/*
 * Recycles views of one layout: get hands back the oldest view passed to put, or inflates a fresh
 * detached view when the pool is empty.
 */
package com.quavalia.widget.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

public class ViewBin {
	private ArrayList<View> pageViews = new ArrayList<View>();
	LayoutInflater inflater;
	int resId = -1;

	public ViewBin(Activity activity, int resId) {
		super();
		this.resId = resId;
		inflater = activity.getLayoutInflater();

	}

	public synchronized void put(View view) {
		pageViews.add(view);
	}

	public synchronized View get() {
		if (pageViews.size() > 0) {
			// Removing index 0 makes the pool first-in, first-out.
			return pageViews.remove(0);
		} else {
			return inflater.inflate(resId, null);
		}
	}

	public void clear() {
		pageViews.clear();
	}

}
