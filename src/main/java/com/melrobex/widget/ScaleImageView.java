/*
 * An ImageView whose measured height is its measured width times a ratio. The ratio defaults to 1
 * and can be set by a "scale:<float>" entry in the android:text attribute, which is read as
 * comma-separated key:value pairs, or by setScale. A ratio of -1 means the drawable bitmap's
 * height over its width. Subclasses override setTextAttribute to read more keys from the same map.
 */
package com.melrobex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.HashMap;

public class ScaleImageView extends ImageView {
	
	protected static final String KEY_SCALE = "scale";
	
	/**
	 * For example, 0.5 turns a 200px width into a 100px height.
	 */
	protected float mScale = 1;

	public ScaleImageView(Context context) {
		// This constructor parses no attributes, so the ratio stays 1.
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		HashMap<String, String> attributeMap = getTextAttributeMap(attrs);
		setTextAttribute(attributeMap);
	}

	public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		HashMap<String, String> attributeMap = getTextAttributeMap(attrs);
		setTextAttribute(attributeMap);
	}

	/**
	 * This runs inside the superclass constructor, before a subclass's field initializers have
	 * run.
	 */
	protected void setTextAttribute(HashMap<String, String> attributeMap){
		setScale(attributeMap);
	}
	
	private HashMap<String, String> getTextAttributeMap(AttributeSet attrs){
		// For example, "scale:0.75,radius:4" becomes {scale=0.75, radius=4}, and a later duplicate
		// key overwrites an earlier one. Each entry needs a colon; an entry without one throws
		// ArrayIndexOutOfBoundsException.
		String text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
		if(text != null){
			String[] attributeSplit = text.split(",");
			if(attributeSplit != null && attributeSplit.length > 0){
				HashMap<String, String> map = new HashMap<String, String>();
				for(String att : attributeSplit){
					String[] split = att.split(":");
					map.put(split[0], split[1]);
				}
				return map;
			}
		}
		return null;
	}
	
	
	private void setScale(HashMap<String, String> attributeMap){
		if(attributeMap != null){
			String scale = attributeMap.get(KEY_SCALE);
			if(scale != null){
				// A value that is not a number throws NumberFormatException from Float.parseFloat.
				mScale = Float.parseFloat(scale);
			}
		}
	}

	/**
	 * set the Scale
	 * @param scale view.height / view.width = scale;
	 * if scale == -1 Scale = picture.height / picture.width;
	 * @param toInvalidate
	 */
	public void setScale(float scale, boolean toInvalidate) {
		mScale = scale;
		if(toInvalidate){
			// requestLayout is needed because the ratio changes the measured height, and
			// invalidate redraws with the new size.
			requestLayout();
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int childWidthSize = getMeasuredWidth();
		// For example, a width of 300 with a ratio of 0.75 gives a height of 225, and the height
		// measure spec is not applied to it.
		int childHeightSize = (int) (childWidthSize * getScale());

		setMeasuredDimension(childWidthSize, childHeightSize);
	}

	protected float getScale() {
		// The bitmap ratio applies only to a BitmapDrawable; in every other case mScale is
		// returned unchanged.
		if(mScale == -1){
			Drawable d = getDrawable();
			if(d instanceof BitmapDrawable){
				Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
				return (float)bitmap.getHeight() / (float)bitmap.getWidth();
			}
		}
		return mScale;
	}
}
