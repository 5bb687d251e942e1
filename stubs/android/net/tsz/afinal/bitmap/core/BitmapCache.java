/*
 * Replacement for afinal's net.tsz.afinal.bitmap.core.BitmapCache (outside library, not on Maven
 * Central): a memory cache of bitmaps and a disk cache of image bytes, both keyed by a string and
 * safe to use from several threads.
 */
package net.tsz.afinal.bitmap.core;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BitmapCache {

	private final LruCache<String, Bitmap> memoryCache;
	private final File diskCacheDir;

	public BitmapCache(ImageCacheParams params) {
		memoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
		diskCacheDir = new File(params.diskCacheDir);
		diskCacheDir.mkdirs();
	}

	/** 未命中返回 null */
	public Bitmap getBitmapFromMemoryCache(String key) {
		return memoryCache.get(key);
	}

	public void addToMemoryCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			memoryCache.put(key, bitmap);
		}
	}

	/**
	 * Nothing trims the disk cache here, so it grows until clearCache; afinal's keeps it under a
	 * size limit.
	 */
	public synchronized void addToDiskCache(String key, byte[] data) {
		File file = getDiskFile(key);
		File tmp = new File(file.getPath() + ".tmp");
		try {
			diskCacheDir.mkdirs();
			OutputStream out = new FileOutputStream(tmp);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			tmp.renameTo(file);
		} catch (IOException e) {
			tmp.delete();
		}
	}

	/**
	 * 命中时把数据读入 buffer（offset 0，length 为字节数，必要时换更大的数组）并返回 true
	 */
	public synchronized boolean getImageData(String key, BytesBufferPool.BytesBuffer buffer) {
		File file = getDiskFile(key);
		if (!file.isFile()) {
			return false;
		}
		int length = (int) file.length();
		if (buffer.data == null || buffer.data.length < length) {
			buffer.data = new byte[length];
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				int read = 0;
				for (int n; read < length && (n = in.read(buffer.data, read, length - read)) != -1;) {
					read += n;
				}
				buffer.offset = 0;
				buffer.length = read;
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public synchronized void clearCache() {
		memoryCache.evictAll();
		File[] files = diskCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	private File getDiskFile(String key) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return new File(diskCacheDir, sb.toString());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static class ImageCacheParams {
		final String diskCacheDir;
		int memCacheSize = 4 * 1024 * 1024;

		public ImageCacheParams(String diskCacheDir) {
			this.diskCacheDir = diskCacheDir;
		}

		/** 内存缓存占应用内存上限的比例 */
		public void setMemCacheSizePercent(Context context, float percent) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			memCacheSize = Math.round(percent * am.getMemoryClass() * 1024 * 1024);
		}

		/** 被淘汰的图片可能仍在显示，不回收：此项不起作用 */
		public void setRecycleImmediately(boolean recycleImmediately) {
		}
	}
}
