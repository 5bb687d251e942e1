/*
 * Stand-in for the QQ SDK's com.tencent.stat.StatConfig (analytics service, not rebuilt): no-op.
 */
package com.tencent.stat;

import android.content.Context;

/**
 * Does nothing in this stub; the QQ SDK's StatConfig stores the app key.
 */
public class StatConfig {

	public static void setAppKey(Context context, String appKey) {
	}
}
