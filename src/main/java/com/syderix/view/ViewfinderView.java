/*
 * Draws a scanner frame: a mask around a centred square five eighths of the shorter side, a laser
 * line stepping down through the square, and a caption below it. Each onDraw schedules a redraw of
 * the square only, so the view animates itself once it has been drawn.
 */
package com.syderix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quavalia.widget.util.Density;
import com.syderix.config.Res;

/**
 * 取景框：框外半透明遮罩，框内上下移动的扫描线，框下提示文字
 */
public class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 30L;
	private static final int LASER_STEP = Density.dp2Px(3);

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int laser = 0;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(Density.dp2Px(14));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void drawViewfinder() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth(), height = getHeight();
		int size = Math.min(width, height) * 5 / 8;
		int left = (width - size) / 2, top = (height - size) / 2;
		int right = left + size, bottom = top + size;

		paint.setColor(Res.Colors.viewfinder_mask);
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, width, bottom, paint);
		canvas.drawRect(0, bottom, width, height, paint);

		// The modulo wraps the line back to the top, and max(size, 1) keeps a zero-sized view from
		// dividing by zero. For example, with size 500 and a 9 px step, 495 becomes 504 % 500 = 4.
		laser = (laser + LASER_STEP) % Math.max(size, 1);
		paint.setColor(Res.Colors.viewfinder_laser);
		canvas.drawRect(left, top + laser, right, top + laser + 2, paint);

		paint.setColor(Res.Colors.status_text);
		canvas.drawText(Res.Strings.scan_text, width / 2.0f, bottom + Density.dp2Px(30), paint);

		postInvalidateDelayed(ANIMATION_DELAY, left, top, right, bottom);
	}
}
