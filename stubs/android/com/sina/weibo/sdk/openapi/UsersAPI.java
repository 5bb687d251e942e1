/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.openapi.UsersAPI (sign-in service, not
 * rebuilt): show answers on the main thread with a stand-in profile of that uid; no network.
 */
package com.sina.weibo.sdk.openapi;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {

	public UsersAPI(Oauth2AccessToken accessToken) {
	}

	public void show(long uid, final RequestListener listener) {
		final JSONObject values = new JSONObject();
		try {
			String id = String.valueOf(uid);
			values.put("idstr", id);
			values.put("screen_name", "微博用户" + id.substring(Math.max(0, id.length() - 4)));
			values.put("profile_image_url", "");
			values.put("gender", "m");
			values.put("location", "北京 海淀");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(values.toString());
			}
		});
	}
}
