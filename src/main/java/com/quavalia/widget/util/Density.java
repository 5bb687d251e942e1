/*
 * Derives a layout scale from the shorter screen side divided by a 320 reference, once at class
 * load, and stores the system density and scaled density alongside it. Callers can write either
 * pair into a Context's DisplayMetrics and later restore the system pair. They can also convert dp
 * values with either scale. The screen-size helpers query the default display afresh on each call.
 */
package com.quavalia.widget.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.quavalia.app.AppContext;
import com.quavalia.util.DLog;

public class Density {

	public static final String TAG = "Density";

	static float DEFAULT_WIDTH = 320;

	public static float oldScaledDensity = 0;
	public static float newScaledDensity = 0;

	public static float oldDensity = 0, newDensity = 0;

	public static float xdpi = 0;

	static {
		// This runs when the class is first touched, so AppContext.getInstance() must already
		// return a usable context by then.
		init();
	}

	private static void init() {
		
		 Display display = ((WindowManager)
		 AppContext.getInstance().getSystemService
		 (Activity.WINDOW_SERVICE)).getDefaultDisplay();
		 float screenWidth = display.getWidth();
		 float screenHeight = display.getHeight();
		 // Taking the shorter side keeps the factor the same in both orientations: 720 x 1280
		 // gives 720 / 320 = 2.25.
		 float min=screenWidth;
		 if(screenWidth>screenHeight){
			 min=screenHeight;
		 }

		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		oldScaledDensity = dm.scaledDensity;
		newScaledDensity = min / DEFAULT_WIDTH;

		oldDensity = dm.density;
		newDensity = min / DEFAULT_WIDTH;
		xdpi = dm.xdpi;

		System.out.println("oldScaledDensity=" + oldScaledDensity);
		System.out.println("newScaledDensity=" + newScaledDensity);
	}

	public static void setContextNewDensity(Context cx) {
		DisplayMetrics dm = cx.getResources().getDisplayMetrics();
		// Writes into the DisplayMetrics held by the context's Resources, so later conversions
		// that read these metrics use the new scale until resetContextDensity restores the values
		// captured in init.
		dm.density = newDensity;
		dm.scaledDensity = newScaledDensity;
	}

	public static void setContextNewDensity(Context cx, float _newDensity) {
		DisplayMetrics dm = cx.getResources().getDisplayMetrics();
		dm.density = _newDensity;
		dm.scaledDensity = _newDensity;
	}

	public static void resetContextDensity(Context cx) {
		DisplayMetrics dm = cx.getResources().getDisplayMetrics();
		dm.density = oldDensity;
		dm.scaledDensity = oldScaledDensity;
	}

	/**
	 * 获取状态条高度
	 */
	public static int getStatusBarHeight(Context context) {
		Rect rect = new Rect();
		// The cast requires an Activity; the top of the decor view's visible frame is taken as the
		// status bar height.
		Window win = ((Activity) context).getWindow();
		win.getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top; // 状态栏的高度

		return statusBarHeight;
	}

	public static int dip(Context context, int value) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float density = dm.density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5
		// = 5 pixels.
		return (int) (value * density + 0.5f);
	}

	public static float getScreenWidth() {
		Display display = ((WindowManager) AppContext.getInstance().getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
		float screenWidth = display.getWidth();
		DLog.i(TAG, "screenWidth=" + screenWidth);
		return screenWidth;
	}
	
	public static float getScreenWidthPiex() {
		DisplayMetrics dm = new DisplayMetrics();
		Display display = ((WindowManager) AppContext.getInstance().getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
		display.getMetrics(dm);
		return dm.widthPixels;
	}

	public static float getScreenHeightPiex() {
		DisplayMetrics dm = new DisplayMetrics();
		Display display = ((WindowManager) AppContext.getInstance().getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
		display.getMetrics(dm);
		return dm.heightPixels;
	}

	public static float getScreenHeight() {
		Display display = ((WindowManager) AppContext.getInstance().getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
		float screenHeight = display.getHeight();
		DLog.i(TAG, "screenHeight=" + screenHeight);
		return screenHeight;
	}

	public static int newdp2Px(int val) {

		// This truncates rather than rounds: 3 at newDensity 2.25 is 6.75, which becomes 6.
		return (int) (newDensity * val);
	}

	public static int dp2Px(float val) {
		return (int) (oldDensity * val);
	}

	public static float dp2FloatPx(float val) {
		return oldDensity * val;
	}
}
