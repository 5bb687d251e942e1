/*
 * Replacement for afinal's net.tsz.afinal.bitmap.core.BitmapDisplayConfig (outside library, not on
 * Maven Central): the decode size, the loading placeholder and a listener for one display call.
 */
package net.tsz.afinal.bitmap.core;

import android.widget.ImageView;

/**
 * Holds no loading or failure bitmaps and no animation, unlike afinal's config; the placeholder is
 * a plain colour.
 */
public class BitmapDisplayConfig {

	private int bitmapWidth;
	private int bitmapHeight;
	private boolean loading;
	private int loadingColor;
	private OnSetListener onSetListener;

	public BitmapDisplayConfig(int bitmapWidth, int bitmapHeight) {
		this.bitmapWidth = bitmapWidth;
		this.bitmapHeight = bitmapHeight;
	}

	/** 复制一份，调用者改动副本不影响原配置 */
	public BitmapDisplayConfig copy() {
		BitmapDisplayConfig config = new BitmapDisplayConfig(bitmapWidth, bitmapHeight);
		config.loading = loading;
		config.loadingColor = loadingColor;
		config.onSetListener = onSetListener;
		return config;
	}

	public int getBitmapWidth() {
		return bitmapWidth;
	}

	public void setBitmapWidth(int bitmapWidth) {
		this.bitmapWidth = bitmapWidth;
	}

	public int getBitmapHeight() {
		return bitmapHeight;
	}

	public void setBitmapHeight(int bitmapHeight) {
		this.bitmapHeight = bitmapHeight;
	}

	public boolean isLoading() {
		return loading;
	}

	/** 加载中是否以 loadingColor 占位 */
	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public int getLoadingColor() {
		return loadingColor;
	}

	public void setLoadingColor(int loadingColor) {
		this.loadingColor = loadingColor;
	}

	public void setOnSetListener(OnSetListener onSetListener) {
		this.onSetListener = onSetListener;
	}

	/** 图片设置到 imageView 之后调用 */
	public void onSet(ImageView imageView, String url) {
		if (onSetListener != null) {
			onSetListener.onSet(imageView, url);
		}
	}

	public static interface OnSetListener {
		void onSet(ImageView imageView, String url);
	}
}
