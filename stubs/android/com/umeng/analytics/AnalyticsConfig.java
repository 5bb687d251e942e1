/*
 * Stand-in for Umeng's com.umeng.analytics.AnalyticsConfig (analytics service, not rebuilt): no-ops.
 */
package com.umeng.analytics;

/**
 * Both setters ignore their argument here; Umeng's stores the key and channel for reporting.
 */
public class AnalyticsConfig {

	public static void setAppkey(String appKey) {
	}

	public static void setChannel(String channel) {
	}
}
