/*
 * Reads a whole asset through the application's AssetManager into memory and decodes it as UTF-8.
 */
package com.quavalia.util;

import com.quavalia.app.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取assets下的文件
 */
public class AssertsUtil {

	/** 读取失败返回null */
	public static String getAssertsFileString(String fileName) {
		try {
			InputStream in = AppContext.getInstance().getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Copies in 4096-byte chunks until read returns -1; any exception, such as a missing
			// asset, ends in the null return.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
