/*
 * Builds a path for fileName inside the disk cache directory dirName chosen by
 * Utils.getDiskCacheDir, creating that directory first if it is missing.
 */
package com.quavalia.util;

import com.quavalia.app.AppContext;

import java.io.File;

import net.tsz.afinal.utils.Utils;

public class FileUtil {

	public static String getCachePath(String dirName, String fileName) {
		String path = null;
		File f = Utils.getDiskCacheDir(AppContext.getInstance(), dirName);
	    if (!f.exists()) {
	    	f.mkdirs();
	    }
	    path = f.getAbsolutePath() + File.separator + fileName;
		return path;
	}
}
