/*
 * A ScaleImageView that draws bitmap content with rounded corners, through a paint carrying a
 * BitmapShader instead of the ImageView's drawable slot. FinalBitmap async drawables and drawables
 * that are not bitmaps still go to ImageView as usual. The corner radius, in dp, comes from the
 * "radius" entry of the packed android:text attribute that the parent parses. When the scale is
 * -1, measuring uses the paint's bitmap ratio.
 */
package com.melrobex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

public class RoundImageView extends ScaleImageView {

	/**
	 * For example, text "scale:1,radius:8" gives a corner radius of 8dp.
	 */
	protected static final String KEY_RADIUS = "radius";

	private BitmapPaint mBitmapPaint;
	private float radius;
	private RectF dst = new RectF();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This is called from ScaleImageView's constructor. The radius field has no initializer, so
	 * the value set here survives this class's field initialization.
	 */
	protected void setTextAttribute(HashMap<String, String> attributeMap){
		super.setTextAttribute(attributeMap);
		setCornersRadius(attributeMap);
	}

	private void setCornersRadius(HashMap<String, String> attributeMap) {
		if (attributeMap != null) {
			String strRadius = attributeMap.get(KEY_RADIUS);
			if(strRadius != null){
				// Only integers parse; a value such as "8.5" throws NumberFormatException.
				setCornersRadius(Integer.parseInt(strRadius));
				return;
			}
		}
		// A missing map or key gives a radius of 0, which means square corners.
		setCornersRadius(0);
	}
	
	public void setCornersRadius(float radius) {
		// The dp value is converted to pixels and truncated; for example, 8dp at density 3 gives
		// 24px.
		this.radius = dp2Px(radius);
	}

	private BitmapPaint getBitmapPaint() {
		// The paint is created lazily because getScale can run during measuring, before any bitmap
		// is set.
		if (mBitmapPaint == null) {
			mBitmapPaint = new BitmapPaint();
		}
		return mBitmapPaint;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		BitmapPaint paint = getBitmapPaint();
        // Only draws when a bitmap is set, over the background; other drawables are drawn by super.onDraw.
        if(paint.mBWidth > 0) {
            paint.setDstScale(dst);
            canvas.drawRoundRect(dst, radius, radius, paint);
        }
		super.onDraw(canvas);
	}

	@Override
	protected float getScale() {
		// The bitmap is kept in the paint, not in the drawable slot, so its ratio is taken from there.
		BitmapPaint paint = getBitmapPaint();
		if (mScale == -1 && paint.mBWidth > 0) {
			return paint.mHeight / paint.mBWidth;
		}
		return super.getScale();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// dst always covers the whole view, and it is used both as the rounded rectangle and as
		// the target size for the shader.
		dst.set(0, 0, w, h);
	}

	@Override
	public void setImageResource(int resId) {
		// Routing through setImageDrawable gives resource bitmaps rounded corners too.
		Drawable drawable = getResources().getDrawable(resId);
		setImageDrawable(drawable);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		getBitmapPaint().setBitmap(bm);
		// Clearing the ImageView drawable stops ImageView from drawing the same bitmap a second
		// time, square, on top.
		super.setImageDrawable(null);
		invalidate();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		if(drawable instanceof FinalBitmap.AsyncDrawable){
			// The async drawable stays in the ImageView slot; any bitmap the paint already holds
			// is kept and drawn under it.
			super.setImageDrawable(drawable);
		}else if (drawable instanceof BitmapDrawable) {
			getBitmapPaint().setBitmap(((BitmapDrawable) drawable).getBitmap());
			super.setImageDrawable(null);
			invalidate();
		} else {
			// Clearing the shader sets the stored size to 0, which turns off the rounded draw for
			// drawables that are not bitmaps.
			getBitmapPaint().setBitmap(null);
			super.setImageDrawable(drawable);
		}
	}

	private int dp2Px(float dp) {
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		return (int) (dm.density * dp);
	}

	private static class BitmapPaint extends Paint {
		private static final int DEFAULT_PAINT_FLAGS = Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG;
		float mBWidth = 0, mHeight = 0;
		Matrix mMatrix;
		BitmapShader mShader;

		BitmapPaint() {
			super(DEFAULT_PAINT_FLAGS);
			mMatrix = new Matrix();
			this.setAntiAlias(true);
		}

		public void setBitmap(Bitmap bitmap) {
			// Sizes of 0 switch off both the rounded draw in onDraw and the bitmap ratio in
			// getScale.
			if (bitmap == null) {
                setShader(null);
                mBWidth = 0;
                mHeight = 0;
                return;
            }
            mBWidth = bitmap.getWidth();
            mHeight = bitmap.getHeight();
            mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            setShader(mShader);
        }

		public void setDstScale(RectF dst){
            if(mBWidth > 0) {
                float sx = dst.width() / mBWidth;
                float sy = dst.height() / mHeight;
                // The height ratio is used on both axes, so the bitmap fills the view's height and
                // its width scales by the same factor. For example, a 300px-tall view and a
                // 150x100 bitmap give a factor of 3, which is 450px wide; with CLAMP, the edge
                // pixels repeat past the bitmap.
                float fScale = sy;
                mMatrix.setScale(fScale, fScale);
                mShader.setLocalMatrix(mMatrix);
            }
		}
	}
}
