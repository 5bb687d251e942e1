/*
 * Action names for in-app broadcasts, plus a sender that packs any number of values into an Intent
 * through IntentUtil.
 */
package com.melrobex.vinser.config;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.melrobex.vinser.util.IntentUtil;
import com.quavalia.app.AppContext;

/**
 * 应用内广播：与BroadcastReceiverHelper的非全局注册(isUniversal为false)同走LocalBroadcastManager
 */
public class BroadcastFilters {

	/** 注册成功 */
	public static final String ACTION_REGISTERED = "com.melrobex.vinser.ACTION_REGISTERED";

	/** 重置密码成功 */
	public static final String ACTION_RESET_PASS = "com.melrobex.vinser.ACTION_RESET_PASS";

	/** 一张照片上传完成，value为上传后的Img */
	public static final String ACTION_UPLAOD = "com.melrobex.vinser.ACTION_UPLAOD";

	/** 作品的点赞数、播放数变化 */
	public static final String ACTION_PRAISE_AND_PLAY = "com.melrobex.vinser.ACTION_PRAISE_AND_PLAY";

	/**
	 * 发送广播，values依次放在IntentUtil.key(0..n)下
	 */
	public static void sendBroadcast(String action, Object... values) {
		Intent intent = new Intent(action);
		IntentUtil.putExtras(intent, values);
		// Delivered through LocalBroadcastManager on the application context, so only receivers
		// registered there see these actions.
		LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent);
	}
}
