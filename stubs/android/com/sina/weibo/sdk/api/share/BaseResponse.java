/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.BaseResponse (share service, not
 * rebuilt): the result of a share.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
