/*
 * Stand-in for the QQ SDK's com.tencent.tauth.UiError (sign-in service, not rebuilt).
 */
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;
}
