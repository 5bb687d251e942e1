/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.WeiboAuth (sign-in service, not rebuilt):
 * the app's keys are not used by the stand-in sign-in.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
