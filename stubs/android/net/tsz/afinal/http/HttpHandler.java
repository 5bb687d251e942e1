/*
 * Replacement for afinal's net.tsz.afinal.http.HttpHandler (outside library, not on Maven Central):
 * runs one request on a worker thread. publishStart and publishSuccess run on that worker thread;
 * the AjaxCallBack methods run on the main thread.
 */
package net.tsz.afinal.http;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.tsz.afinal.core.AsyncTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpHandler<T> extends AsyncTask<Object, Object, Object> {

	private final AbstractHttpClient client;
	private final HttpContext context;
	private final AjaxCallBack<T> callback;
	private final String charset;

	public HttpHandler(AbstractHttpClient client, HttpContext context, AjaxCallBack<T> callback,
			String charset) {
		this.client = client;
		this.context = context;
		// 调用方可不要回答（null）
		this.callback = callback != null ? callback : new AjaxCallBack<T>() {
		};
		this.charset = charset;
	}

	/**
	 * params[0] 为请求；params[1] 若有，为下载的目标文件路径
	 */
	@Override
	protected Object doInBackground(Object... params) {
		publishStart();
		try {
			// This stub makes one attempt, and an IOException goes straight to failure, unlike
			// afinal, which retries through the client's retry handler.
			HttpResponse response = client.execute((HttpUriRequest) params[0], context);
			StatusLine status = response.getStatusLine();
			HttpEntity entity = response.getEntity();
			if (status.getStatusCode() >= 300) {
				EntityUtils.consume(entity);
				publishFailure(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()),
						status.getStatusCode(), status.toString());
			} else if (params.length > 1) {
				publishSuccess(save(entity, new File((String) params[1])));
			} else {
				publishSuccess(entity == null ? "" : EntityUtils.toString(entity, charset));
			}
		} catch (IOException e) {
			publishFailure(e, 0, e.getMessage());
		}
		return null;
	}

	private File save(HttpEntity entity, File target) throws IOException {
		final long total = entity == null ? 0 : entity.getContentLength();
		long current = 0, last = 0;
		OutputStream out = new FileOutputStream(target);
		try {
			if (entity != null) {
				InputStream in = entity.getContent();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
					current += n;
					long now = SystemClock.uptimeMillis();
					if (callback.progress && total > 0 && (now - last >= callback.rate || current == total)) {
						last = now;
						publishLoading(total, current);
					}
				}
				in.close();
			}
		} finally {
			out.close();
		}
		return target;
	}

	private void publishLoading(final long total, final long current) {
		postToMain(new Runnable() {
			public void run() {
				callback.onLoading(total, current);
			}
		});
	}

	/** 在工作线程、请求之前调用一次 */
	protected void publishStart() {
		postToMain(new Runnable() {
			public void run() {
				callback.onStart();
			}
		});
	}

	/** 在工作线程调用，value 原样交给主线程的 onSuccess */
	@SuppressWarnings("unchecked")
	protected void publishSuccess(final Object value) {
		postToMain(new Runnable() {
			public void run() {
				callback.onSuccess((T) value);
			}
		});
	}

	private void publishFailure(final Throwable t, final int errorNo, final String strMsg) {
		postToMain(new Runnable() {
			public void run() {
				callback.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
