/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.Oauth2AccessToken (sign-in service, not
 * rebuilt): a token with its user id and expiry time.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private final String token;
	private final String uid;
	private final long expiresTime;

	public Oauth2AccessToken(String token, String uid, long expiresTime) {
		this.token = token;
		this.uid = uid;
		this.expiresTime = expiresTime;
	}

	/** 读 access_token、uid、expires_in（秒）；缺项时得到无效的 token */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		String expiresIn = values.getString("expires_in");
		long expiresTime = TextUtils.isEmpty(expiresIn) ? 0
				: System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		return new Oauth2AccessToken(values.getString("access_token"), values.getString("uid"), expiresTime);
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}
