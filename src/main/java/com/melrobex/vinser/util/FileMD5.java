/*
 * Streams a file through an MD5 digest in 8 KB chunks and returns 32 lowercase hex characters, or
 * null if the file cannot be read.
 */
package com.melrobex.vinser.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件的MD5
 */
public class FileMD5 {

	/** 文件内容的MD5(32位小写十六进制)，读取失败时为null */
	public static String getFileMD5String(File file) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int length;
				while ((length = in.read(buffer)) != -1) {
					digest.update(buffer, 0, length);
				}
			} finally {
				// Closed in finally even if a read fails; the IOException still reaches the outer
				// catch.
				in.close();
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				// Masking with 0xff turns negative bytes into 0..255, so each prints as exactly
				// two digits; for example, -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
}
