/*
 * Replacement for afinal's net.tsz.afinal.http.AjaxCallBack (outside library, not on Maven Central):
 * the callback of FinalHttp; every method runs on the main thread.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	boolean progress;
	int rate = 1000;

	/**
	 * 打开下载进度回调，每 rate 毫秒至多一次 onLoading
	 */
	public AjaxCallBack<T> progress(boolean progress, int rate) {
		this.progress = progress;
		this.rate = rate;
		return this;
	}

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
