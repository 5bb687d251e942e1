/*
 * Replacement for de.passsy.holocircularprogressbar.HoloCircularProgressBar (outside widget, not on
 * Maven Central): a View that draws a progress ring (0..1) with a marker.
 */
package de.passsy.holocircularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class HoloCircularProgressBar extends View {
	private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();
	private final float mStrokeWidth;
	private float mProgress;
	private float mMarkerProgress;

	public HoloCircularProgressBar(Context context) {
		this(context, null);
	}

	public HoloCircularProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * attrs only reaches View here: the widget's own XML attributes (colours, stroke width,
	 * marker) are ignored, unlike the library.
	 */
	public HoloCircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mStrokeWidth = 10 * getResources().getDisplayMetrics().density;
		mBackgroundPaint.setStyle(Paint.Style.STROKE);
		mBackgroundPaint.setStrokeWidth(mStrokeWidth);
		mBackgroundPaint.setColor(0xffd3d3d3);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(mStrokeWidth);
		mProgressPaint.setColor(0xff33b5e5);
	}

	public float getProgress() {
		return mProgress;
	}

	public void setProgress(float progress) {
		mProgress = progress;
		invalidate();
	}

	public void setMarkerProgress(float markerProgress) {
		mMarkerProgress = markerProgress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = (Math.min(getWidth(), getHeight()) - mStrokeWidth) / 2;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		mBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(mBounds, 0, 360, false, mBackgroundPaint);
		canvas.drawArc(mBounds, -90, 360 * mProgress, false, mProgressPaint);
		// 标记：环上 markerProgress 处的一道径向短线
		double angle = Math.toRadians(360 * mMarkerProgress - 90);
		float inner = radius - mStrokeWidth, outer = radius + mStrokeWidth;
		canvas.drawLine(cx + inner * (float) Math.cos(angle), cy + inner * (float) Math.sin(angle),
				cx + outer * (float) Math.cos(angle), cy + outer * (float) Math.sin(angle), mProgressPaint);
	}
}
