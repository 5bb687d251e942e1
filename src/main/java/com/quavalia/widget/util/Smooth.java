/*
 * Eases a view's padding toward a target by posting a Runnable to a Handler; each run moves one
 * step and re-posts itself until the target is reached. Top and left moves shrink the padding and
 * the right move grows it. Left and right moves also tint the background by how far the padding
 * has travelled across the screen. Handler, view, target and rate are shared instance fields, so
 * starting another move on the same instance redirects any move still running. Only the left and
 * right moves notify the end listener.
 */
package com.quavalia.widget.util;

import android.os.Handler;
import android.view.View;

import com.quavalia.util.DLog;

public class Smooth {

	private static final String TAG = "Smooth";
	final static float rate_rapid = .75f;// 快拉的速率因子
	final static float rate_slow = .55f;// 慢拉的速率因子
	final static float rate_very_slow = .25f;// 非常慢

	int toPadding;
	float rate = rate_slow;
	/*** 剩余误差停止值 */
	static int STOP_OFFSET = (int) (2 * Density.newDensity);
	static int BLANK_COLOR = 0x1000000;
	static int MAX_ALPHA = 170;
	static int screenWidth = (int) Density.getScreenWidth();
	Handler handler;
	View view;

	public interface ScroolToEndListener {
		void onScroolToEnd(int padding);
	}

	ScroolToEndListener scroolToEndListener;

	public void setSmooth(Handler handler, View view, int toPadding) {
		this.handler = handler;
		this.view = view;
		this.toPadding = toPadding;
	}

	public void smoothToTop(Handler handler, View view, int toPadding) {
		smoothToTop(handler, view, toPadding, false);
	}

	public void smoothToTop(Handler handler, View view, int toPadding, boolean isRapid) {
		if (isRapid) {
			rate = rate_rapid;
		} else {
			rate = rate_slow;
		}

		setSmooth(handler, view, toPadding);
		handler.post(scroolToTopRunnable);

	}

	Runnable scroolToTopRunnable = new Runnable() {

		@Override
		public void run() {
			scroolToTop();
		}
	};

	private void scroolToTop() {
		int curPaddingTop = view.getPaddingTop();
		int sub = toPadding - curPaddingTop;
		// Only downward gaps beyond the stop offset are scaled, and the result truncates: going
		// from 100 to 0 at rate 0.55, the steps land on 45 and then 21. A padding already below
		// the target jumps straight to it.
		if (sub < -STOP_OFFSET) {
			sub *= rate;
		}
		curPaddingTop += sub;

		// Using <= ends the move both on arrival and when the padding started below the target.
		if (curPaddingTop <= toPadding) {
			curPaddingTop = toPadding;
			view.setPadding(0, curPaddingTop, 0, 0);
		} else {
			view.setPadding(0, curPaddingTop, 0, 0);
			handler.post(scroolToTopRunnable);
		}

	}

	public void smoothToLeft(Handler handler, View view, int toPadding) {
		rate = rate_slow;
		setSmooth(handler, view, toPadding);
		handler.post(scroolToLeftRunnable);
	}

	Runnable scroolToLeftRunnable = new Runnable() {

		@Override
		public void run() {
			scroolToLeft();
		}
	};

	private void scroolToLeft() {
		int curPadding = view.getPaddingLeft();
		int sub = toPadding - curPadding;
		if (sub < -STOP_OFFSET) {
			sub *= rate;
		}
		curPadding += sub;
		// Same stop rule as the top move, except that the final padding is also reported to the
		// listener.
		if (curPadding <= toPadding) {
			curPadding = toPadding;
			setPaddingLeft(view, curPadding);
			if (scroolToEndListener != null) {
				scroolToEndListener.onScroolToEnd(toPadding);
			}
		} else {
			setPaddingLeft(view, curPadding);
			handler.post(scroolToLeftRunnable);
		}
	}

	public void smoothToRight(Handler handler, View view, int toPadding) {
		rate = rate_very_slow;
		setSmooth(handler, view, toPadding);
		handler.post(scroolToRightRunnable);
	}

	Runnable scroolToRightRunnable = new Runnable() {

		@Override
		public void run() {
			scroolToRight();
		}
	};

	private void scroolToRight() {
		int curPadding = view.getPaddingLeft();
		int sub = toPadding - curPadding;
		// Mirror image: only positive gaps are eased, at 0.25 of the remainder per step and at least
		// one pixel.
		if (sub > STOP_OFFSET) {
			sub = Math.max(1, (int) (sub * rate));
		}
		curPadding += sub;
		if (curPadding >= toPadding) {
			curPadding = toPadding;
			setPaddingLeft(view, curPadding);
			if (scroolToEndListener != null) {
				scroolToEndListener.onScroolToEnd(toPadding);
			}
		} else {
			setPaddingLeft(view, curPadding);
			handler.post(scroolToRightRunnable);

		}

	}

	public static void setPaddingLeft(View view, int paddingLeft) {
		view.setPadding(paddingLeft, 0, 0, 0);
		view.setBackgroundColor(paddingLeft2Color(paddingLeft));
	}

	public static int paddingLeft2Color(int paddingLeft) {
		// Multiplying by 0x1000000 shifts the alpha into the top byte of an ARGB colour: padding 0
		// gives alpha 170, and half of a 720-pixel screen gives 170 - 61200 / 720 = 85.
		int curColor = (BLANK_COLOR) * (MAX_ALPHA - MAX_ALPHA * paddingLeft / screenWidth);
		DLog.i(TAG, "curColor" + curColor);

		return curColor;
	}

	public void setScroolToEndListener(ScroolToEndListener scroolToEndListener) {
		this.scroolToEndListener = scroolToEndListener;
	}

}
