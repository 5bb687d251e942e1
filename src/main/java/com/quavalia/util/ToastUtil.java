/*
 * Shows short toasts; the variant without a context uses the application instance from AppContext,
 * and the centred variant sets CENTER gravity with zero offsets.
 */
package com.quavalia.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.quavalia.app.AppContext;

/**
 * Toast提示
 */
public class ToastUtil {

	public static void showMessage(String msg) {
		showMessage(AppContext.getInstance(), msg);
	}

	public static void showMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 屏幕居中显示 */
	public static void showCenterMessage(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
