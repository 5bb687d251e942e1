/*
 * Stand-in for the share library's com.sharelib.config.KeyConfig (share and sign-in services, not
 * rebuilt): the app keys, set by the app at start.
 */
package com.sharelib.config;

public class KeyConfig {
	public static String QQ_APP_ID;
	public static String WEIXIN_APP_ID;
	public static String WEIBO_CONSUMER_KEY;
	public static String WEIBO_CONSUMER_SECRET;
	public static String WEIBO_REDIRECT_URL;
}
