/*
 * Replacement for afinal's net.tsz.afinal.core.AsyncTask (outside library, not on Maven Central):
 * doInBackground on an executor, onPostExecute on the main looper.
 */
package net.tsz.afinal.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import net.tsz.afinal.FinalBitmap;

public abstract class AsyncTask<Params, Progress, Result> {

	/** 默认的后台线程池 */
	public static final Executor THREAD_POOL_EXECUTOR = FinalBitmap.newCachedThreadPool(5);

	/** 无论在哪个线程创建，结果都回到主线程 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	/** 在主线程运行 r */
	protected final void postToMain(Runnable r) {
		mHandler.post(r);
	}

	public final AsyncTask<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}

	/**
	 * afinal's AsyncTask, like Android's, throws IllegalStateException when the same task is
	 * executed a second time, runs onPreExecute first and can be cancelled. This stub queues
	 * doInBackground again on every call and has no cancellation, so onPostExecute follows every
	 * doInBackground that returns.
	 */
	public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec,
			final Params... params) {
		exec.execute(new Runnable() {
			public void run() {
				final Result result = doInBackground(params);
				postToMain(new Runnable() {
					public void run() {
						onPostExecute(result);
					}
				});
			}
		});
		return this;
	}
}
