/*
 * A TextView that draws a ring arc starting at the top behind its percentage text, and animates
 * the arc toward a target set with setProgress. Each onDraw draws the current arc and then calls
 * addSweep. addSweep moves the current value forward by the speed and calls setText, which redraws
 * the view, so the loop repeats once per frame until the target is reached. setProgress starts the
 * loop by resetting the value to 0 and setting the text.
 */
package com.melrobex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.quavalia.widget.util.Density;

public class RingProgressView extends TextView {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	/**
	 * Canvas angles run clockwise from 3 o'clock, so 270 is 12 o'clock.
	 */
	private final int startAngle = 270;
	private int sweepAngle = 0;
	private int ringOffset = Density.dp2Px(2);
	/**
	 * The stroke is 20dp minus 4dp, which is 16dp. ringCap insets the oval by half the stroke plus
	 * 2dp, 10dp in all, so the stroke keeps a 2dp margin from the view's edges.
	 */
	private int strokeWidth = Density.dp2Px(20) - ringOffset * 2;
	private int ringCap = strokeWidth / 2 + ringOffset;

	private int mCurProgress = 0;
	private int mProgress = 0;
	private int mSpeed = 1;

	public RingProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final int color = getResources().getColor(R.color.font_blue);
		setGravity(Gravity.CENTER);
		setTextColor(color);
		setTextSize(13);

		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(strokeWidth);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		oval.set(ringCap, ringCap, w - ringCap, h - ringCap);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawArc(oval, startAngle, sweepAngle, false, mPaint);
		super.onDraw(canvas);
		// Advancing after the draw means each frame shows the previous step, and setText inside
		// addSweep asks for the next frame.
		addSweep();
	}

	public void addSweep() {
		if (mCurProgress < mProgress) {
			mCurProgress += mSpeed;
			// The value is clamped so a large step cannot pass the target; for example, with a
			// target of 50 and speed 7, 49 becomes 56 and then 50.
			if(mCurProgress > mProgress){
				mCurProgress = mProgress;
			}
			// Integer arithmetic: 37% gives 37 * 360 / 100 = 13320 / 100, which is 133 degrees.
			sweepAngle = (mCurProgress * 360 / 100);
			setText(mCurProgress + "%");
		}
	}

	/**
	 * 设置进度条进度，增长速度默认为1
	 * @param progress
	 */
	public void setProgress(int progress) {
		setProgress(progress, 1);
	}

	/**
	 * 设置进度条进度，和增长速度
	 * @param progress  目标进度
	 * @param speed  增长步进
	 */
	public void setProgress(int progress, int speed) {
		// Passing the current target again does nothing. Any new target, even a lower one,
		// restarts the animation from 0.
		if (mProgress != progress) {
			mCurProgress = 0;
			sweepAngle = 0;
			mProgress = progress;
			mSpeed = speed;
			// Setting the text causes a redraw, and that redraw starts the animation loop.
			setText(mCurProgress + "%");
		}
	}
}
