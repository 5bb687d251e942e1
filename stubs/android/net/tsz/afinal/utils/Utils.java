/*
 * Replacement for afinal's net.tsz.afinal.utils.Utils (outside library, not on Maven Central).
 */
package net.tsz.afinal.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Utils {

	/**
	 * 外部存储已挂载时用外部缓存目录，否则用内部缓存目录；目录不一定已存在
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return new File(dir, uniqueName);
	}
}
