/*
 * Stand-in for the QQ SDK's com.tencent.connect.UserInfo (sign-in service, not rebuilt): answers
 * on the main thread with a stand-in profile for the signed-in open id.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		final JSONObject values = new JSONObject();
		try {
			String openId = token.getOpenId();
			values.put("ret", 0);
			values.put("nickname", "QQ用户" + openId.substring(openId.length() - 4));
			values.put("gender", "男");
			values.put("province", "北京");
			values.put("city", "海淀");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
