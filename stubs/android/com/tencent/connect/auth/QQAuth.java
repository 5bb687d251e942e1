/*
 * Stand-in for the QQ SDK's com.tencent.connect.auth.QQAuth (sign-in service, not rebuilt): its
 * session is valid once its token holds an open id; nothing signs a new instance in.
 */
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
	private final QQToken token = new QQToken();

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public QQToken getQQToken() {
		return token;
	}

	public boolean isSessionValid() {
		return token.getOpenId() != null;
	}
}
