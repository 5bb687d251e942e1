/*
 * Renders the ring and the rounded image into bitmaps with native graphics and reads single pixels
 * from them. It also lays out a title bar with right-hand icons to check their sizes and order. A
 * pixel value of 0, transparent, means nothing was drawn there.
 */
package com.melrobex.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The drawing widgets no screen uses (the ring and the scaled, rounded image), and the title bar's buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
	/**
	 * Built but not set up; it serves only as a context for the views under test.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).get();

	@Test
	public void ringSweepsStepByStepToItsProgress() {
		RingProgressView ring = new RingProgressView(activity, null);
		ring.setProgress(50, 10);
		Bitmap shot = null;
		// The ring advances across successive draws, and six draws are taken as enough for it to
		// reach 50.
		for (int i = 0; i < 6; i++)
			shot = draw(ring, 100, 100);
		assertEquals("50%", ring.getText().toString());
		// half the ring from the top, clockwise: its right side is drawn, its left side is not
		assertEquals(activity.getResources().getColor(com.melrobex.vinser.R.color.font_blue), shot.getPixel(90, 50));
		// Pixel (90, 50) lies on the right half at mid-height and (10, 50) on the left half.
		assertEquals(0, shot.getPixel(10, 50));
		ring.setProgress(0);
		shot = draw(ring, 100, 100);
		assertEquals("0%", ring.getText().toString());
		// Setting zero clears the ring on the very next draw.
		assertEquals(0, shot.getPixel(90, 50));
	}

	@Test
	public void roundImageTakesScaleAndRadiusFromItsText() {
		RoundImageView image = new RoundImageView(activity,
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "scale:0.5,radius:20").build());
		Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		image.setImageBitmap(red);
		// An exact width of 100 at scale 0.5 gives a measured height of 50.
		image.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		assertEquals(50, image.getMeasuredHeight());
		Bitmap shot = draw(image, 100, 50);
		assertEquals(Color.RED, shot.getPixel(50, 25));
		// With radius 20, (20, 0) on the top edge is past the corner curve and filled, while (1,
		// 1) inside the corner stays transparent.
		assertEquals(Color.RED, shot.getPixel(20, 0));
		assertEquals(0, shot.getPixel(1, 1));
	}

	@Test
	public void roundImageTakesThePicturesRatioAndDrawsItOverItsBackground() {
		RoundImageView image = new RoundImageView(activity,
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "scale:-1").build());
		image.setBackgroundColor(Color.BLUE);
		Bitmap red = Bitmap.createBitmap(10, 5, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		image.setImageBitmap(red);
		image.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		assertEquals(50, image.getMeasuredHeight());
		// A red centre shows the bitmap is drawn over the blue background.
		assertEquals(Color.RED, draw(image, 100, 50).getPixel(50, 25));
	}

	@Test
	public void titleBarButtonsKeepTheirWidthAndAddedImagesLineUpLeftward() {
		Activity shown = Robolectric.buildActivity(Activity.class).setup().get();
		TitleView title = new TitleView(shown);
		ImageView right = title.setRightImg(com.melrobex.vinser.R.drawable.icon_more, null);
		ImageView first = title.addRightImg(com.melrobex.vinser.R.drawable.icon_scan, null);
		ImageView second = title.addRightImg(com.melrobex.vinser.R.drawable.icon_share, null);
		shown.setContentView(title);
		// Idling the main looper runs the pending layout pass.
		shadowOf(Looper.getMainLooper()).idle();
		title.requestLayout(); // any later change on the screen
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(40, right.getWidth()); // a 24 px icon and 8 px on each side
		assertEquals(47, right.getHeight());
		assertEquals(right.getLeft(), first.getRight());
		// Each added image sits directly to the left of the one before it.
		assertEquals(first.getLeft(), second.getRight());
	}

	/**
	 * Gives the view w by h params and bounds, then draws it into a fresh ARGB bitmap that starts
	 * fully transparent.
	 */
	private static Bitmap draw(View view, int w, int h) {
		view.setLayoutParams(new ViewGroup.LayoutParams(w, h));
		view.layout(0, 0, w, h);
		Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return shot;
	}
}
