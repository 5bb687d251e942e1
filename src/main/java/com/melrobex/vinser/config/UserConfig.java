/*
 * Keeps the logged-in user as UserInfo JSON in a DataShared store, using the true flag. Being
 * logged in means that stored string is non-empty.
 */
package com.melrobex.vinser.config;

import android.text.TextUtils;

import com.melrobex.vinser.bean.UserInfo;
import com.quavalia.app.AppContext;
import com.quavalia.config.DataShared;

/**
 * 登录用户：用户信息的JSon加密保存在本地，重启后仍在
 */
public class UserConfig {

	private static final String TAG = "UserConfig";
	private static final String KEY_USER = "user";

	private static DataShared getDataShared() {
		return new DataShared(AppContext.getInstance(), TAG);
	}

	/** 未登录时为null */
	public static UserInfo getUserInfo() {
		String json = getDataShared().get(KEY_USER, true);
		// Parses anew on every call and returns a separate UserInfo each time. Changes to it
		// persist only through setUserInfo.
		return TextUtils.isEmpty(json) ? null : new UserInfo(json);
	}

	public static void setUserInfo(UserInfo userInfo) {
		getDataShared().put(KEY_USER, userInfo.jSon.toString(), true);
	}

	public static boolean isLogined() {
		return getUserInfo() != null;
	}

	/** 退出登录 */
	public static void clear() {
		getDataShared().clear();
	}
}
