/*
 * Base activity for screens that share to Weibo. The share result comes back as a new intent that
 * is passed to the share helper. The activity implements the SDK response callback, which stays
 * silent on success and shows a toast on cancel or failure.
 */
package com.melrobex.vinser.base;

import android.content.Intent;
import android.widget.Toast;

import com.sharelib.helper.WeiboClientHelper;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.constant.WBConstants;

/**
 * 
 * 抽象父类，处理微博分享回调
 *
 */
public abstract class BaseShareFragmentActivity extends BaseFragmentActivity implements
		IWeiboHandler.Response {

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the result intent so later getIntent calls return it instead of the launch
		// intent.
		setIntent(intent);
		WeiboClientHelper.handleWeiboResponse(this, intent);
		// Clears the helper right after the response is handled.
		WeiboClientHelper.clear();
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes other than these three fall through without any message.
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			Toast.makeText(this, "share_canceled", Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			Toast.makeText(this,
					"share_failed" + "Error Message: " + baseResp.errMsg,
					Toast.LENGTH_LONG).show();
			break;
		}
	}
}
