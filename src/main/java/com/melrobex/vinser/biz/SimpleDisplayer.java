/*
 * Puts a loaded bitmap into an ImageView as its image, or into any other view as its background,
 * for the afinal bitmap loader.
 */
package com.melrobex.vinser.biz;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.display.Displayer;

class SimpleDisplayer implements Displayer {

	@Override
	public void loadCompletedisplay(View imageView, Bitmap bitmap,
			BitmapDisplayConfig config) {
		if (imageView instanceof ImageView) {
			ImageView imageViewTmp = (ImageView) imageView;
			// An ImageView with no parent is left as it is, and config.onSet is called only after
			// the image is set.
			if (imageView.getParent() != null) {
				imageViewTmp.setImageBitmap(bitmap);
				config.onSet(imageViewTmp, null);
			}
		} else {
			imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}

	@Override
	public void loadFailDisplay(View imageView, Bitmap bitmap) {
		if (imageView instanceof ImageView) {
			// After a failed load, an ImageView keeps its current image when no bitmap is given.
			if (bitmap != null) {
				((ImageView) imageView).setImageBitmap(bitmap);
			}
		} else {
			imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}

}
