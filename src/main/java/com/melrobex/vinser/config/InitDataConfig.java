/*
 * Keeps the init data in memory, copies its image_host into HttpConfig.URL_FILE, and prompts for a
 * new version when one is present.
 */
package com.melrobex.vinser.config;

import com.melrobex.vinser.bean.InitData;
import com.melrobex.vinser.util.VersionManager;

/**
 * 初始化数据：图片地址交给HttpConfig.URL_FILE，有新版本时提示更新
 */
public class InitDataConfig {

	private static InitData mInitData;

	public static void setInitData(InitData initData) {
		// Held only in memory, so after a process restart it is null again until set.
		mInitData = initData;
		HttpConfig.URL_FILE = initData.image_host;
		if (initData.version != null) {
			VersionManager.showNewVersion(initData.version);
		}
	}

	/** 初始化失败时为null */
	public static InitData getInitData() {
		return mInitData;
	}
}
