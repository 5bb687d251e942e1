/*
 * Replacement for afinal's net.tsz.afinal.bitmap.display.Displayer (outside library, not on Maven
 * Central): how FinalBitmap shows a loaded or failed image; called on the main thread.
 */
package net.tsz.afinal.bitmap.display;

import android.graphics.Bitmap;
import android.view.View;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public interface Displayer {

	void loadCompletedisplay(View imageView, Bitmap bitmap, BitmapDisplayConfig config);

	void loadFailDisplay(View imageView, Bitmap bitmap);
}
