/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.IWeiboHandler (share service, not
 * rebuilt).
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	public static interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
