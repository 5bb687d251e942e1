/*
 * Replacement for afinal's net.tsz.afinal.FinalHttp (outside library, not on Maven Central):
 * GET, POST (form or multipart) and download on httpclient's DefaultHttpClient. The client's
 * route planner asks ProxySelector.getDefault() for each request, so it honours the JVM's proxy
 * settings (http.proxyHost / http.proxyPort).
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

@SuppressWarnings("deprecation")
public class FinalHttp {

	/** 请求在此线程池执行 */
	protected static final Executor executor = FinalBitmap.newCachedThreadPool(6);

	/** 解码响应的字符集 */
	protected String charset = "utf-8";

	private final DefaultHttpClient httpClient;

	public FinalHttp() {
		PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
		manager.setMaxTotal(10);
		manager.setDefaultMaxPerRoute(10);
		// afinal's FinalHttp adds interceptors that send Accept-Encoding: gzip and inflate gzip
		// bodies. This client adds none, so it asks for no compression, and a gzip body would
		// reach the callback undecoded.
		httpClient = new DefaultHttpClient(manager);
		// null: each request asks ProxySelector.getDefault()
		httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(manager.getSchemeRegistry(), null));
		configTimeout(10 * 1000);
	}

	/** 连接与读取超时（毫秒） */
	public void configTimeout(int timeout) {
		HttpParams params = httpClient.getParams();
		ConnManagerParams.setTimeout(params, timeout);
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
	}

	public void get(String url, AjaxCallBack<? extends Object> callBack) {
		sendRequest(httpClient, new BasicHttpContext(), new HttpGet(url), null, callBack);
	}

	/** params 为 null 时不带请求体 */
	public void post(String url, AjaxParams params, final AjaxCallBack<? extends Object> callBack) {
		HttpPost request = new HttpPost(url);
		if (params != null) {
			try {
				request.setEntity(params.getEntity());
			} catch (final IOException e) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						callBack.onFailure(e, 0, e.getMessage());
					}
				});
				return;
			}
		}
		sendRequest(httpClient, new BasicHttpContext(), request, null, callBack);
	}

	/** 下载到 target（绝对路径），成功时 onSuccess 得到该文件 */
	public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callBack) {
		HttpHandler<File> handler = new HttpHandler<File>(httpClient, new BasicHttpContext(), callBack, charset);
		handler.executeOnExecutor(executor, new HttpGet(url), target);
		return handler;
	}

	protected <T> void sendRequest(DefaultHttpClient client, HttpContext httpContext,
			HttpUriRequest uriRequest, String contentType, AjaxCallBack<T> ajaxCallBack) {
		if (contentType != null) {
			uriRequest.addHeader("Content-Type", contentType);
		}
		new HttpHandler<T>(client, httpContext, ajaxCallBack, charset).executeOnExecutor(executor, uriRequest);
	}
}
