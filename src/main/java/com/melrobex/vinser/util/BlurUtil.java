/*
 * Blurs a bitmap with repeated separable box blurs. Each of the three passes runs a horizontal
 * blur into a scratch array and a vertical blur back. Running channel sums keep the cost per pixel
 * independent of the radius. The source bitmap is only read.
 */
package com.melrobex.vinser.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片模糊
 */
public class BlurUtil {

	/** 模糊的遍数，三遍方框模糊接近高斯模糊 */
	private static final int PASSES = 3;

	/**
	 * 返回模糊后的新图片，原图不变
	 * 
	 * @param radius
	 *            模糊半径(像素)
	 */
	public static Bitmap fastblur(Context context, Bitmap bitmap, int radius) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] temp = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < PASSES; i++) {
			boxBlur(pixels, temp, w, h, radius, 1, w);
			// The vertical pass reuses boxBlur by swapping length with lines and the two steps: a
			// step of w moves down a column, and a line step of 1 moves to the next column.
			boxBlur(temp, pixels, h, w, radius, w, 1);
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	/**
	 * 沿一个方向的方框模糊：lines条线，每条length个像素，step为线上相邻像素的下标差，lineStep为相邻两条线的下标差
	 */
	private static void boxBlur(int[] src, int[] dst, int length, int lines, int radius, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0, count = 0;
			// A sliding window over each line. Starting at -radius preloads the first pixels, and
			// the window shrinks at the edges, so averages count only pixels inside the image. For
			// example, with radius 1 and length 4, output 0 averages pixels 0 and 1, output 1
			// averages 0 to 2, and output 3 averages 2 and 3.
			for (int i = -radius; i < length; i++) {
				int in = i + radius;
				if (in < length) {
					int c = src[start + in * step];
					// Shifting with >>> reads the alpha byte as unsigned.
					a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
					count++;
				}
				int out = i - radius - 1;
				if (out >= 0) {
					int c = src[start + out * step];
					a -= c >>> 24; r -= (c >> 16) & 0xff; g -= (c >> 8) & 0xff; b -= c & 0xff;
					count--;
				}
				if (i >= 0) {
					dst[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
				}
			}
		}
	}
}
