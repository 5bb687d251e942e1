/*
 * Stand-in for Umeng's com.umeng.analytics.MobclickAgent (analytics service, not rebuilt): no-ops.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Every method is empty here; Umeng's MobclickAgent records sessions and page views.
 */
public class MobclickAgent {

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}
}
