/*
 * getEncString and getDesString are inverses built on DES.encrypt and DES.decrypt with
 * DES.CHAR_SET; NO_WRAP keeps the Base64 text on one line, and failures propagate to the caller.
 */
package com.quavalia.util;

import android.util.Base64;

/**
 * DES字符串加解密：明文UTF-8加密后Base64编码
 */
public class DesEncrypt {

	public static String getEncString(String str) throws Exception {
		return Base64.encodeToString(DES.encrypt(str.getBytes(DES.CHAR_SET)), Base64.NO_WRAP);
	}

	public static String getDesString(String str) throws Exception {
		return new String(DES.decrypt(Base64.decode(str, Base64.NO_WRAP)), DES.CHAR_SET);
	}
}
