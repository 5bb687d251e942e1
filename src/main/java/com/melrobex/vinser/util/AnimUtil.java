/*
 * Helpers built on nineoldandroids ObjectAnimator. The first is a generic 0-to-1 progress
 * animation driven through a throwaway GetSeter, whose fractions reach callers through an update
 * listener. Others are an endlessly repeating progress-bar animation, two simple drawables, and
 * animateLayout. animateLayout slides a view in or out by animating its top padding between 0 and
 * minus its height, with a duration derived from the distance.
 */
package com.melrobex.vinser.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.quavalia.util.DLog;
import com.quavalia.util.MeasureUtil;
import com.quavalia.widget.util.Density;

import de.passsy.holocircularprogressbar.HoloCircularProgressBar;

public class AnimUtil {

	/**
	 * Milliseconds per pixel of slide: 30 ms for every 10dp.
	 */
	public static final float duration_per = 30f / Density.dp2Px(10);

	public static ObjectAnimator animate(long duration,
			AnimatorUpdateListener pdateListener) {

		return animate(duration, new AccelerateDecelerateInterpolator(),
				pdateListener);
	}

	/**
	 * With a single target value the animator runs from GetSeter's current progress, 0, to 1, and
	 * callers read each fraction from the listener. It starts immediately and is returned so the
	 * caller can cancel it.
	 */
	public static ObjectAnimator animate(long duration,
			Interpolator interpolator, AnimatorUpdateListener pdateListener) {
		GetSeter getSeter = new AnimUtil.GetSeter();
		ObjectAnimator progressBarAnimator = ObjectAnimator.ofFloat(getSeter,
				"progress", 1.f);
		progressBarAnimator.setInterpolator(interpolator);
		progressBarAnimator.setDuration(duration);
		progressBarAnimator.addUpdateListener(pdateListener);
		progressBarAnimator.start();
		return progressBarAnimator;
	}

	/**
	 * Animates the bar's progress to 1 over 3 s linearly, restarting forever, with the marker
	 * placed at full progress.
	 */
	public static ObjectAnimator animate(HoloCircularProgressBar progressBar,
			AnimatorUpdateListener pdateListener) {

		ObjectAnimator progressBarAnimator = ObjectAnimator.ofFloat(
				progressBar, "progress", 1);
		progressBarAnimator.setInterpolator(new LinearInterpolator());
		progressBarAnimator.setDuration(3000);
		progressBarAnimator.setRepeatCount(ValueAnimator.INFINITE);
		progressBarAnimator.setRepeatMode(ValueAnimator.RESTART);
		progressBarAnimator.addUpdateListener(pdateListener);
		progressBar.setMarkerProgress(1);
		progressBarAnimator.start();
		return progressBarAnimator;
	}

	/**
	 * Paints a full disc in the background colour, then a wedge of sweepColor starting at 12
	 * o'clock.
	 */
	public static class SweepDrawable extends ColorDrawable {

		private int sweepAngle = 0;
		private int backgroundColor = 0;
		private int sweepColor = 0;

		private final Paint mPaint = new Paint();

		public SweepDrawable(int backgroundColor, int sweepColor) {
			mPaint.setAntiAlias(true);

			this.backgroundColor = backgroundColor;
			this.sweepColor = sweepColor;
		}

		/**
		 * invalidateSelf makes the host view redraw with the new angle.
		 */
		public void setSweepAngle(int sweepAngle) {
			this.sweepAngle = sweepAngle;
			invalidateSelf();
		}

		@Override
		public void draw(Canvas canvas) {
			mPaint.setColor(backgroundColor);
			canvas.drawArc(new RectF(getBounds()), 0, 360, true, mPaint);
			mPaint.setColor(sweepColor);
			// The negative sweep runs counter-clockwise, e.g. 90 fills the quarter from 12 o'clock
			// to 9 o'clock.
			canvas.drawArc(new RectF(getBounds()), -90, -sweepAngle, true,
					mPaint);
		}
	}

	/**
	 * Fills the top half of its bounds with one colour and the bottom half with another, split at
	 * a fractional midpoint, so a 5 px height splits at 2.5.
	 */
	public static class DividerDrawable extends ColorDrawable {

		private final Paint mPaint = new Paint();
		private final int mTopColor, mBottomColor;

		public DividerDrawable(int topColor, int bottomColor) {
			mPaint.setAntiAlias(true);
			this.mTopColor = topColor;
			this.mBottomColor = bottomColor;
		}

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			mPaint.setColor(mTopColor);
			canvas.drawRect(new RectF(bounds.left, bounds.top, bounds.right,
					bounds.top + bounds.height() / 2f), mPaint);
			mPaint.setColor(mBottomColor);
			canvas.drawRect(new RectF(bounds.left, bounds.top + bounds.height() / 2f,
					bounds.right, bounds.bottom), mPaint);
		}
	}

	/**
	 * A negative top padding marks the layout as slid out. Showing animates that padding back to
	 * 0, and hiding animates 0 to minus the height. Requests that would not change the state
	 * return early. Example: padding -120 with show gives from -120 and offset 120, ending at 0.
	 */
	public static void animateLayout(final View layout, boolean show) {
		final int padingFrom, padingOffset;
		if (layout.getPaddingTop() < 0) {
			if (!show)
				return;
			padingFrom = layout.getPaddingTop();
			padingOffset = -padingFrom;
		} else {
			if (show) {
				// A shown layout with no height yet is passed to MeasureUtil.hideLayout and then
				// this method is called again to slide it in.
				if (layout.getHeight() <= 0) {
					MeasureUtil.hideLayout(layout);
					animateLayout(layout, show);
				}
				return;
			}
			padingFrom = 0;
			// Before layout the height is 0, so the view is measured to find how far to slide it.
			if (layout.getHeight() <= 0) {
				MeasureUtil.measureView(layout);
				padingOffset = -(layout.getMeasuredHeight());
			} else {
				padingOffset = -(layout.getHeight());
			}
		}
		// Duration grows with distance, giving the same speed for tall and short layouts.
		long duration = (long) (duration_per * Math.abs(padingOffset));
		DLog.i("animateLayout", "duration=" + duration);
		AnimUtil.animate(duration, new AccelerateDecelerateInterpolator(),
				new AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float fraction = (Float) animation.getAnimatedValue();
						int top = (int) (padingFrom + padingOffset * fraction);
						// Only the top padding is animated; left, right and bottom padding are set
						// to 0 on each frame.
						layout.setPadding(0, top, 0, 0);
					}
				});
	}

	/**
	 * Holder whose progress property the animator writes through setProgress; its value is only a
	 * carrier for the animated fraction.
	 */
	static class GetSeter {
		float progress;

		public float getProgress() {
			return progress;
		}

		public void setProgress(float progress) {
			this.progress = progress;
		}
	}
}
