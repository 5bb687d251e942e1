/*
 * A Gallery that scales each child by how far its centre sits from the gallery's content centre.
 * The scale runs linearly from full size at the centre down to unselectedScale at one child width
 * away or more.
 */
package com.melrobex.galleryflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 封面流：离中间越远的项缩得越小，偏离一项以上时为unselectedScale
 */
public class GalleryFlow extends Gallery {

	private float unselectedScale = 1.0f;

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this, the framework does not call getChildStaticTransformation for the children.
		setStaticTransformationsEnabled(true);
	}

	public void setUnselectedScale(float unselectedScale) {
		this.unselectedScale = unselectedScale;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int width = child.getWidth();
		// The child is not laid out yet, so no transform is applied.
		if (width == 0) {
			return false;
		}
		float center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2.0f;
		// The distance is measured in child widths and capped at 1. For example, with width 100, a
		// child 50 px off centre and unselectedScale 0.6, offset is 0.5 and scale is 1 - 0.4 * 0.5
		// = 0.8.
		float offset = Math.min(1.0f, Math.abs(child.getLeft() + width / 2.0f - center) / width);
		float scale = 1 - (1 - unselectedScale) * offset;
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		t.getMatrix().setScale(scale, scale, width / 2.0f, child.getHeight() / 2.0f);
		return true;
	}
}
