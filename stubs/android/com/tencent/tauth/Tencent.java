/*
 * Stand-in for the QQ SDK's com.tencent.tauth.Tencent (sign-in service, not rebuilt): login
 * completes at once, on the main thread, with a stand-in identity kept on the device.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private final QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** 本机的替身 openid：首次登录时生成并保存 */
	private static String getOpenId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("tencent_stand_in", Context.MODE_PRIVATE);
		String openId = sp.getString("openid", null);
		if (openId == null) {
			openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			sp.edit().putString("openid", openId).commit();
		}
		return openId;
	}

	/**
	 * No QQ authorization happens here: onComplete gets only ret and an openid kept on the device,
	 * without the access token the SDK returns.
	 */
	public int login(Activity activity, String scope, final IUiListener listener) {
		final JSONObject values = new JSONObject();
		try {
			token.setOpenId(getOpenId(activity));
			values.put("ret", 0);
			values.put("openid", token.getOpenId());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
		return 0;
	}

	public boolean isSessionValid() {
		return token.getOpenId() != null;
	}

	public QQToken getQQToken() {
		return token;
	}
}
