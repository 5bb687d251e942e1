/*
 * Stand-in for the QQ SDK's com.tencent.connect.auth.QQToken (sign-in service, not rebuilt): the
 * open id of a signed-in session, or null.
 */
package com.tencent.connect.auth;

public class QQToken {
	private String openId;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
