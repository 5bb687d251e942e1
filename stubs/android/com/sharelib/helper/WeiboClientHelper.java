/*
 * Stand-in for the share library's com.sharelib.helper.WeiboClientHelper (Weibo share, not
 * rebuilt): hands the share to the system share chooser; a share result that comes back in an
 * intent (extras "errCode", "errMsg") is passed to onResponse.
 */
package com.sharelib.helper;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

public class WeiboClientHelper {
	public static final String EXTRA_ERR_CODE = "errCode";
	public static final String EXTRA_ERR_MSG = "errMsg";

	public static void share(Activity activity, String imagePath, String title, String text, String url) {
		SystemShare.send(activity, title, text, url, imagePath);
	}

	public static void handleWeiboResponse(IWeiboHandler.Response handler, Intent intent) {
		if (intent != null && intent.hasExtra(EXTRA_ERR_CODE)) {
			BaseResponse response = new BaseResponse();
			response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
			response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
			handler.onResponse(response);
		}
	}

	/** 替身不保留待处理的分享 */
	public static void clear() {
	}
}
