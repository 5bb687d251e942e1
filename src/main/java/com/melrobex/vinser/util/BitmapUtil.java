/*
 * Writes a bitmap as a PNG to a cache path and returns that path, or null on an I/O error.
 */
package com.melrobex.vinser.util;

import android.graphics.Bitmap;

import com.quavalia.util.FileUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class BitmapUtil {

	/** 把图片以PNG保存到缓存目录dirName/fileName，返回路径，失败时为null */
	public static String savePicture(Bitmap bitmap, String dirName, String fileName) {
		String path = FileUtil.getCachePath(dirName, fileName);
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				// PNG is lossless, so the quality value of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			return path;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
