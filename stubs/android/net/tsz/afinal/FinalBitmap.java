/*
 * Replacement for afinal's net.tsz.afinal.FinalBitmap (outside library, not on Maven Central):
 * loads an image URL into a View through a memory cache, a disk cache and HTTP GET (the JDK's
 * HttpURLConnection, which honours the JVM's proxy settings), downsampled to the config's size,
 * and hands the result to the Displayer on the main thread.
 */
package net.tsz.afinal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.bitmap.core.BitmapCache;
import net.tsz.afinal.bitmap.core.BitmapDecoder;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.core.BytesBufferPool;
import net.tsz.afinal.bitmap.display.Displayer;
import net.tsz.afinal.core.AsyncTask;
import net.tsz.afinal.utils.Utils;

public class FinalBitmap {

	private final Resources mResources;
	private final BitmapDisplayConfig mDefaultConfig;
	private final BitmapCache mCache;
	private final BytesBufferPool mBufferPool = new BytesBufferPool(3, 200 * 1024);
	private final ExecutorService mExecutor = newCachedThreadPool(3);
	/**
	 * There is no default displayer here, so display() throws NullPointerException until
	 * configDisplayer is called; afinal installs a SimpleDisplayer by default.
	 */
	private Displayer mDisplayer;

	/** 每个 View 正在等的加载任务，只在主线程读写 */
	private final HashMap<View, LoadTask> mLoading = new HashMap<View, LoadTask>();

	public FinalBitmap(Context context) {
		mResources = context.getResources();
		DisplayMetrics dm = mResources.getDisplayMetrics();
		mDefaultConfig = new BitmapDisplayConfig(dm.widthPixels, dm.heightPixels);
		BitmapCache.ImageCacheParams params = new BitmapCache.ImageCacheParams(
				Utils.getDiskCacheDir(context, "afinalCache").getAbsolutePath());
		params.setMemCacheSizePercent(context, 0.25f);
		mCache = new BitmapCache(params);
	}

	/** 每次返回默认配置的一份新副本 */
	public BitmapDisplayConfig getDisplayConfig() {
		return mDefaultConfig.copy();
	}

	public FinalBitmap configDisplayer(Displayer displayer) {
		mDisplayer = displayer;
		return this;
	}

	public void display(View view, String url) {
		display(view, url, mDefaultConfig);
	}

	/**
	 * 先查内存缓存，再在后台查磁盘缓存、下载；只有 view 仍在等这个任务时才显示结果
	 */
	public void display(View view, String url, BitmapDisplayConfig config) {
		Bitmap bitmap = mCache.getBitmapFromMemoryCache(url);
		if (bitmap != null) {
			mLoading.remove(view);
			mDisplayer.loadCompletedisplay(view, bitmap, config);
			return;
		}
		LoadTask old = mLoading.get(view);
		if (old != null && old.url.equals(url)) {
			return;
		}
		LoadTask task = new LoadTask(view, url, config);
		mLoading.put(view, task);
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(new AsyncDrawable(mResources, config));
		}
		task.executeOnExecutor(mExecutor);
	}

	public void clearCache() {
		mCache.clearCache();
	}

	/** 有界线程池，空闲线程 60 秒后退出 */
	public static ExecutorService newCachedThreadPool(int maxThreads) {
		ThreadPoolExecutor pool = new ThreadPoolExecutor(maxThreads, maxThreads, 60L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, "afinal");
						thread.setDaemon(true);
						return thread;
					}
				});
		pool.allowCoreThreadTimeOut(true);
		return pool;
	}

	private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
		final View view;
		final String url;
		final BitmapDisplayConfig config;

		LoadTask(View view, String url, BitmapDisplayConfig config) {
			this.view = view;
			this.url = url;
			this.config = config;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			int width = config.getBitmapWidth(), height = config.getBitmapHeight();
			Bitmap bitmap = null;
			BytesBufferPool.BytesBuffer buffer = mBufferPool.get();
			try {
				if (mCache.getImageData(url, buffer)) {
					bitmap = BitmapDecoder.decodeSampledBitmapFromByteArray(buffer.data, buffer.offset,
							buffer.length, width, height);
				}
			} finally {
				mBufferPool.recycle(buffer);
			}
			if (bitmap == null) {
				byte[] data = download(url);
				if (data != null) {
					bitmap = BitmapDecoder.decodeSampledBitmapFromByteArray(data, 0, data.length, width, height);
					if (bitmap != null) {
						mCache.addToDiskCache(url, data);
					}
				}
			}
			mCache.addToMemoryCache(url, bitmap);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (mLoading.get(view) != this) {
				return;
			}
			mLoading.remove(view);
			if (bitmap != null) {
				mDisplayer.loadCompletedisplay(view, bitmap, config);
			} else {
				// The bitmap is always null here; afinal passes the config's load-failure bitmap.
				mDisplayer.loadFailDisplay(view, null);
			}
		}
	}

	/** 失败返回 null */
	private static byte[] download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
				in.close();
				return out.toByteArray();
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 加载中放在 ImageView 上的占位图：config.setLoading(true) 时画 loadingColor，否则透明。
	 * 它不是 BitmapDrawable：应用以 instanceof BitmapDrawable 判断图片已载入（模糊、分享、按比例量高）
	 */
	public static class AsyncDrawable extends Drawable {
		private final Paint paint;

		AsyncDrawable(Resources res, BitmapDisplayConfig config) {
			if (config.isLoading()) {
				paint = new Paint();
				paint.setColor(config.getLoadingColor());
			} else {
				paint = null;
			}
		}

		@Override
		public void draw(Canvas canvas) {
			if (paint != null) {
				canvas.drawRect(getBounds(), paint);
			}
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
		}
	}
}
