/*
 * Stand-in for the share library's com.sharelib.config.AccessTokenKeeper (sign-in service, not
 * rebuilt): keeps the Weibo token in SharedPreferences.
 */
package com.sharelib.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "weibo_access_token";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString("uid", token.getUid())
				.putString("access_token", token.getToken())
				.putLong("expires_time", token.getExpiresTime())
				.commit();
	}

	/** 未保存过时得到无效的 token */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return new Oauth2AccessToken(sp.getString("access_token", null), sp.getString("uid", null),
				sp.getLong("expires_time", 0));
	}
}
