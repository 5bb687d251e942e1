/*
 * Stores and reads back the last login account and password in a DataShared store named after TAG.
 * Only the password is written and read with the extra true flag.
 */
package com.melrobex.vinser.config;

import com.quavalia.app.AppContext;
import com.quavalia.config.DataShared;

/**
 * 上次登录的账号和密码(密码加密保存)
 */
public class AccountConfig {

	private static final String TAG = "AccountConfig";
	private static final String KEY_ACCOUNT = "account";
	private static final String KEY_PASS = "pass";

	public static void save(String account, String pass) {
		DataShared dataShared = new DataShared(AppContext.getInstance(), TAG);
		dataShared.put(KEY_ACCOUNT, account);
		dataShared.put(KEY_PASS, pass, true);
	}

	/** {账号, 密码}，没有保存过时为空字符串，不为null */
	public static String[] load() {
		DataShared dataShared = new DataShared(AppContext.getInstance(), TAG);
		// The password is read with the same true flag that save uses.
		return new String[] { dataShared.get(KEY_ACCOUNT), dataShared.get(KEY_PASS, true) };
	}
}
