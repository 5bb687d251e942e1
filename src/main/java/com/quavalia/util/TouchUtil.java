/*
 * Finds which view under a root a touch lands on, comparing raw screen coordinates with each
 * view's global visible rectangle, and checks whether a view tree holds an EditText.
 * getMotionEventView descends into the first child at each level whose rectangle holds the point,
 * so overlapping siblings resolve to the lowest index.
 */
package com.quavalia.util;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class TouchUtil {

	// 判断用户是不是点击的输入框
	public static boolean isEditing(View rootView, MotionEvent e) {
		if (checkViewInMotionEvent(rootView, e)) {
			View focusView = getMotionEventView(rootView, e);
			// Only the deepest view found is tested, so a touch on an EditText's parent padding
			// returns false.
			if (focusView instanceof EditText) {
				return true;
			}
		}
		return false;
	}

	public static boolean checkViewInMotionEvent(View view, MotionEvent e) {
		float x = e.getRawX();
		float y = e.getRawY();
		Rect r = new Rect();
		view.getGlobalVisibleRect(r);
		// All four edges count as inside.
		return x >= r.left && x <= r.right && y >= r.top && y <= r.bottom;
	}

	public static View getMotionEventView(View rootView, MotionEvent e) {
		View v = rootView;
		if (rootView instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) rootView;
			int count = g.getChildCount();
			for (int i = 0; i < count; i++) {
				View childView = g.getChildAt(i);
				if (checkViewInMotionEvent(childView, e)) {
					v = getMotionEventView(childView, e);
					break;
				}
			}
		}
		// If no child holds the point, the group itself is returned.
		return v;
	}

	// 检查是否有输入框
	public static boolean checkHasEdit(View view) {
		// Depth-first; stops at the first EditText found.
		if (view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
			int count = g.getChildCount();
			for (int i = 0; i < count; i++) {
				View childView = g.getChildAt(i);
				if (checkHasEdit(childView)) {
					return true;
				}
			}
		} else if (view instanceof EditText) {
			return true;
		}
		return false;
	}
}
