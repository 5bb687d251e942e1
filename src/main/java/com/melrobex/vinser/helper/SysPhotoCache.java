/*
 * Loads square thumbnails of device photos into ImageViews through a shared memory-and-disk cache.
 * Each setImage overload checks memory first. On a miss it shows a gray placeholder, tags the view
 * with the key and works in the background: it tries the disk cache, then decodes the source (a
 * file path or a MediaStore image id). The decoded image is cropped to a centred square by
 * compressBitmap and stored through addCache. The cache and executor are static and are built once
 * by initCache when the class loads.
 */
package com.melrobex.vinser.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.app.AppContext;
import com.quavalia.widget.util.Density;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutorService;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapCache;
import net.tsz.afinal.bitmap.core.BitmapDecoder;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.core.BytesBufferPool;
import net.tsz.afinal.core.AsyncTask;
import net.tsz.afinal.utils.Utils;

public class SysPhotoCache {

	/**
	 * Side length of every cached thumbnail: a quarter of the screen width, e.g. a 1080 px wide
	 * screen gives 270 px.
	 */
	private static final int BITMAP_SIZE = (int) (Density.getScreenWidth() / 4.0F);

	private static final int BYTESBUFFE_POOL_SIZE = 4;
	private static final int BYTESBUFFER_SIZE = 200 * 1024;
	/**
	 * Four reusable 200 KiB buffers that getFromDisk borrows for each disk read, so a read does
	 * not allocate a fresh array.
	 */
	private static final BytesBufferPool sMicroThumbBufferPool = new BytesBufferPool(
			BYTESBUFFE_POOL_SIZE, BYTESBUFFER_SIZE);

	/**
	 * Static fields initialise in textual order, so poolSize is already 3 when mCache's
	 * initializer calls initCache. bitmapLoadExecutor has no initializer of its own, so it keeps
	 * the executor that initCache assigns.
	 */
	private static int poolSize = 3;
	private static ExecutorService bitmapLoadExecutor;
	private static BitmapCache mCache = initCache();

	/**
	 * Path-based loader; its task runs through AsyncTask's default execute rather than
	 * bitmapLoadExecutor.
	 */
	public static void setImage(final ImageView imageView, final String path) {
		Bitmap bitmap = mCache.getBitmapFromMemoryCache(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.color.light_gray);
			// The tag records which path this view currently wants, so a view reused for another
			// photo ignores a late result.
			imageView.setTag(path);
			new AsyncTask<String, Integer, Bitmap>() {
				@Override
				protected Bitmap doInBackground(String... params) {
					String key = params[0];
					Bitmap bitmap = getFromDisk(key, null);
					if (bitmap == null) { // 本地没有
						bitmap = BitmapDecoder.decodeSampledBitmapFromPath(key,
								BITMAP_SIZE, BITMAP_SIZE);
						if (bitmap != null) {
							bitmap = compressBitmap(bitmap, BITMAP_SIZE);
							addCache(key, bitmap);
						}
					}
					return bitmap;
				}

				@Override
				protected void onPostExecute(Bitmap bitmap) {
					// Shows the result only if no later setImage call has retagged the view in the
					// meantime.
					if (bitmap != null && imageView.getTag().equals(path)) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}.execute(path);
		}
	}

	/**
	 * Id-based loader; the cache key is the id's decimal text, e.g. id 42 becomes "42", so it
	 * shares one key space with path keys.
	 */
	public static void setImage(final ImageView imageView, final int id) {
		final String key = id + "";
		Bitmap bitmap = mCache.getBitmapFromMemoryCache(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.color.light_gray);
			imageView.setTag(key);

			new AsyncTask<String, Integer, Bitmap>() {
				@Override
				protected Bitmap doInBackground(String... params) {
					String key = params[0];
					Bitmap bitmap = getFromDisk(key, null);
					if (bitmap == null) { // 本地没有
						ContentResolver cr = imageView.getContext()
								.getContentResolver();
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPurgeable = true;
						options.inJustDecodeBounds = false;
						// Asks MediaStore for the small MICRO_KIND thumbnail of the image id
						// instead of decoding the full file.
						bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr,
								id, MediaStore.Images.Thumbnails.MICRO_KIND,
								options);
						if (bitmap != null) {
							bitmap = compressBitmap(bitmap, BITMAP_SIZE);
							addCache(key, bitmap);
						}
					}
					return bitmap;
				}

				@Override
				protected void onPostExecute(Bitmap bitmap) {
					if (bitmap != null && imageView.getTag().equals(key)) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}.executeOnExecutor(bitmapLoadExecutor, key);
		}
	}

	/**
	 * Crops a centred square from the longer side and draws it scaled into a new backWidth square,
	 * with backWidth capped at the shorter side. Example: a 400x300 bitmap with backWidth 270
	 * gives temp 50, source rect (50,0,350,300) and a 270x270 result; with backWidth 500 the
	 * result is 300x300. The input bitmap is left as is.
	 */
	public static Bitmap compressBitmap(Bitmap bitmap, int backWidth) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Rect rect = new Rect();
		if (width > height) {
			backWidth = backWidth > height ? height : backWidth;
			int temp = (width - height) / 2;
			rect.set(temp, 0, width - temp, height);
		} else {
			backWidth = backWidth > width ? width : backWidth;
			int temp = (height - width) / 2;
			rect.set(0, temp, width, height - temp);
		}
		final RectF rectF = new RectF(0, 0, backWidth, backWidth);
		Bitmap backBmp = Bitmap.createBitmap(backWidth, backWidth,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(backBmp);
		canvas.drawBitmap(bitmap, rect, rectF, null);
		return backBmp;
	}

	/**
	 * Creates the loader executor and a BitmapCache under the "sysAlbumCache" disk directory, with
	 * memory limited to 30% as the library computes it for this context.
	 */
	private static BitmapCache initCache() {
		bitmapLoadExecutor = FinalBitmap.newCachedThreadPool(poolSize);

		Context context = AppContext.getInstance();
		String cachePath = Utils.getDiskCacheDir(context, "sysAlbumCache")
				.getAbsolutePath();

		BitmapCache.ImageCacheParams param = new BitmapCache.ImageCacheParams(
				cachePath);
		param.setMemCacheSizePercent(context, 0.3f);
		param.setRecycleImmediately(true);
		return new BitmapCache(param);
	}

	public static void clearCache() {
		mCache.clearCache();
	}

	/**
	 * Stores the bitmap as PNG bytes on disk (PNG ignores the quality value) and the bitmap itself
	 * in memory; a null bitmap stores nothing.
	 */
	public static void addCache(String key, Bitmap bitmap) {
		if (bitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] bytes = baos.toByteArray();
			mCache.addToDiskCache(key, bytes);
			mCache.addToMemoryCache(key, bitmap);
		}
	}

	/**
	 * Reads the cached bytes for the key into a pooled buffer and decodes them, scaled to the
	 * config's size when one is given, otherwise at full size. The buffer goes back to the pool in
	 * finally, even if decoding throws. A hit is also put into the memory cache, so the next
	 * setImage finds it without a disk read.
	 */
	private static Bitmap getFromDisk(String key, BitmapDisplayConfig config) {
		Bitmap bitmap = null;
		BytesBufferPool.BytesBuffer buffer = sMicroThumbBufferPool.get();
		try {
			boolean cached = mCache.getImageData(key, buffer);
			if (cached && (buffer.length - buffer.offset) > 0) {
				if (config != null) {
					bitmap = BitmapDecoder.decodeSampledBitmapFromByteArray(
							buffer.data, buffer.offset, buffer.length,
							config.getBitmapWidth(), config.getBitmapHeight());
				} else {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPurgeable = true;
					options.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeByteArray(buffer.data,
							buffer.offset, buffer.length, options);
				}
			}
		} finally {
			sMicroThumbBufferPool.recycle(buffer);
		}

		if (bitmap != null) {
			mCache.addToMemoryCache(key, bitmap);
		}
		return bitmap;
	}

	/**
	 * Decodes in two passes: the first reads only the dimensions to choose a sample size, the
	 * second decodes the pixels. An OutOfMemoryError is caught and null is returned.
	 */
	public static Bitmap decodeSampledBitmapFromPath(String pathName,
			int reqWidth) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPurgeable = true;
		BitmapFactory.decodeFile(pathName, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;

		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(pathName, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth) {

		// Raw width of image
		final int width = options.outWidth;
		// Rounds width over requested width, e.g. 4000 px wide with reqWidth 270 gives 14.8, so
		// 15. Only the width counts; a reqWidth of 0 yields Integer.MAX_VALUE through float
		// infinity.
		int inSampleSize = Math.round((float) width / (float) reqWidth);
		return inSampleSize;
	}
}
