/*
 * Wraps an afinal FinalHttp singleton so callers can post form parameters to the configured base
 * URL or to a full URL, and get back a Response that can be decoded into a BaseBean or a list of
 * them. Each post records its url and params on the singleton, and sendRequest hands them to an
 * HttpHandlerEx. That handler decodes the body, can replay or store a cached copy keyed by url
 * plus params, and notifies a shared OutDateListener. AsyncCallBack carries the decode settings
 * and sends each outcome to a success or error hook. The putParam and putToken helpers build
 * parameter maps and add the user's token when a user is stored.
 */
package com.melrobex.vinser.biz;

import android.os.SystemClock;
import android.text.TextUtils;

import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.bean.UserInfo;
import com.melrobex.vinser.config.HttpConfig;
import com.melrobex.vinser.config.UserConfig;
import com.melrobex.vinser.util.DialogUtil;
import com.quavalia.app.AppContext;
import com.quavalia.bean.BaseBean;
import com.quavalia.util.AssertsUtil;
import com.quavalia.util.DLog;
import com.quavalia.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;

/**
 * Http请求
 */
public class HttpVBiz extends FinalHttp {
	private static String TAG = HttpVBiz.class.getSimpleName();
	/**
	 * Timeout in milliseconds (15 seconds), applied once to the singleton in the static block.
	 */
	private static int socketTimeout = 15000;
	private static HttpVBiz mHttp;
	static {
		mHttp = new HttpVBiz();
		mHttp.configTimeout(socketTimeout);
	}
	/**
	 * Shared by all requests; it is consulted only when a response fails the success check and
	 * checkOutDate accepts it.
	 */
	private static OutDateListener mOutDateListener;

	public static void post(String methodName, AsyncCallBack callBack) {
		post(methodName, (HashMap<String, Object>) null, callBack);
	}

	public static void post(String methodName, HashMap<String, Object> params,
			AsyncCallBack callBack) {
		DLog.i(TAG, HttpConfig.URL + methodName + " "
				+ (params == null ? " null" : params.toString()));
		// A null map sends no params object at all rather than an empty one.
		AjaxParams Ajaxparams = (params == null ? null : new AjaxParams(params));
		mHttp.post(HttpConfig.URL + methodName, Ajaxparams, callBack);
	}

	public static void postUrl(String url, AsyncCallBack callBack) {
		postUrl(url, null, callBack);
	}

	public static void postUrl(String url, HashMap<String, Object> params,
			AsyncCallBack callBack) {
		AjaxParams ajaxParams = (params == null ? null : new AjaxParams(params));
		DLog.i(TAG, url + " " + (params == null ? " null" : params.toString()));
		mHttp.post(url, ajaxParams, callBack);
	}

	/**
	 * Sends the file, its md5 and the token to upload.json; if the file cannot be opened,
	 * onFailure gets error number 0 and nothing is sent.
	 */
	public static void upload(String md5, File file, AsyncCallBack callBack) {
		HashMap<String, Object> params = HttpVBiz.putParam("md5", md5, true);
		AjaxParams ajaxParams = new AjaxParams(params);
		try {
			ajaxParams.put("file", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			callBack.onFailure(e, 0, e.getMessage());
			return;
		}
		DLog.i(TAG, HttpConfig.URL + "upload.json" + " "
				+ (ajaxParams == null ? "null" : ajaxParams.toString()));
		mHttp.post(HttpConfig.URL + "upload.json", ajaxParams, callBack);
	}

	public static void putParam(HashMap<String, Object> params, String name,
			Object value) {
		putParam(params, name, value, null);
	}

	/**
	 * Skips the entry when value and invalidValue are the same reference or equal in either
	 * direction, so putParam(p, "page", 0, 0) adds nothing while a value of 1 is added; with a
	 * null invalidValue only null values are skipped.
	 */
	public static void putParam(HashMap<String, Object> params, String name,
			Object value, Object invalidValue) {
		if (value != invalidValue && (value == null || !value.equals(invalidValue))
				&& (invalidValue == null || !invalidValue.equals(value))) {
			params.put(name, value);
		}
	}

	/**
	 * Builds a new map holding name and value, with the token added first when needToken is set
	 * and a user is stored; a null value is left out.
	 */
	public static HashMap<String, Object> putParam(String name, Object value,
			boolean needToken) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (needToken) {
			UserInfo userInfo = UserConfig.getUserInfo();
			if (userInfo != null) {
				putParam(params, "token", userInfo.token);
			}
		}
		putParam(params, name, value);
		return params;
	}

	public static HashMap<String, Object> putToken() {
		return putToken(new HashMap<String, Object>());
	}

	/**
	 * Adds the token to the given map in place and returns that same map; the map is unchanged
	 * when no user is stored.
	 */
	public static HashMap<String, Object> putToken(HashMap<String, Object> params) {
		UserInfo userInfo = UserConfig.getUserInfo();
		if (userInfo != null) {
			params.put("token", UserConfig.getUserInfo().token);
		}
		return params;
	}

	public static HashMap<String, Object> putParam(String name, Object value) {
		return HttpVBiz.putParam(name, value, false);
	}

	/**
	 * Set by post just before super.post, so that sendRequest can give this request's url and
	 * params to its handler, which needs them to build the cache key.
	 */
	String url;
	AjaxParams ajaxParams;

	@Override
	public void post(String url, AjaxParams params,
			AjaxCallBack<? extends Object> callBack) {
		this.url = url;
		this.ajaxParams = params;
		super.post(url, params, callBack);
	}

	@Override
	protected void sendRequest(DefaultHttpClient client, HttpContext httpContext,
			HttpUriRequest uriRequest, String contentType, AjaxCallBack ajaxCallBack) {
		if (contentType != null) {
			uriRequest.addHeader("Content-Type", contentType);
		}
		// Runs the request on the inherited executor through the subclass handler, so responses
		// are decoded and cached here.
		new HttpHandlerEx(client, url, ajaxParams, httpContext, ajaxCallBack)
				.executeOnExecutor(executor, uriRequest);
	}

	private class HttpHandlerEx extends HttpHandler<Response> {
		String url;
		AjaxParams ajaxParams;
		AjaxCallBack<Response> ajaxCallBack;

		public HttpHandlerEx(AbstractHttpClient client, String url, AjaxParams ajaxParams,
				HttpContext context, AjaxCallBack<Response> ajaxCallBack) {
			super(client, context, ajaxCallBack, HttpVBiz.this.charset);
			this.url = url;
			this.ajaxParams = ajaxParams;
			this.ajaxCallBack = ajaxCallBack;
		}

		/**
		 * The cache key is the url followed by the params' string form; with null params it is the
		 * url alone.
		 */
		private String getUrlId() {
			return this.url + (ajaxParams == null ? "" : ajaxParams.toString());
		}

		@Override
		protected void publishStart() {
			// When the callback asks to load (toLoad is 1), a body cached under the same key is
			// decoded and passed to onLoadResponse on the UI thread at request start. parse gets a
			// null body here, so the cached copy is not saved again.
			super.publishStart();
			if (ajaxCallBack instanceof AsyncCallBack) {
				final AsyncCallBack asyncCallBack = (AsyncCallBack) ajaxCallBack;
				if (asyncCallBack.toLoad == 1) {
					String urlId = getUrlId();
					final Response response = Response.load(urlId);
					if (response != null) {
						parse(response, null);
						AppContext.runUI(new Runnable() {
							public void run() {
								asyncCallBack.onLoadResponse(response);
							}
						});
					}
				}
			}
		}

		@Override
		protected void publishSuccess(Object value) {
			// The raw body arrives as a String, is logged, and is wrapped in a Response that is
			// passed on in its place, so callbacks receive a Response.
			final String msgStr = (String) value;
			DLog.i(TAG, msgStr);
			final Response response = new Response(msgStr);
			// A failed check may come with an out-of-date status; the listener then runs on the UI
			// thread, and the callback still receives the response afterwards.
			if (!parse(response, msgStr)) {
				if (Response.checkOutDate(response) && mOutDateListener != null) {
					AppContext.runUI(new Runnable() {
						public void run() {
							mOutDateListener.onOutDate(response);
						}
					});
				}
			}
			super.publishSuccess(response);
		}

		/**
		 * Returns the result of the success check. Only on success does it decode obj with the
		 * callback's class, and when toSave is 1 and a body is given, it stores the raw body under
		 * the url key for later loads.
		 */
		private boolean parse(Response response, String msgStr) {
			boolean isSuccess = Response.checkSuccess(response);

			if (isSuccess) {
				if (ajaxCallBack instanceof AsyncCallBack) {
					AsyncCallBack asyncCallBack = (AsyncCallBack) ajaxCallBack;
					HttpVBiz.setResponseObj(response, asyncCallBack.cls, asyncCallBack.isList);
					if (asyncCallBack.toSave == 1 && msgStr != null) {
						String urlId = getUrlId();
						Response.save(urlId, msgStr);
					}
				}
			}
			return isSuccess;
		}
	}

	/**
	 * A null cls leaves obj untouched; data that does not parse turns the response into an inner
	 * error, so the caller's error path runs instead of a success with no obj.
	 */
	public static void setResponseObj(Response response,
			Class<? extends BaseBean> cls, boolean isList) {
		try {
			if (cls != null) {
				if (isList) {
					response.obj = BaseBean.toModelList(response.data, cls);
				} else {
					response.obj = BaseBean.newInstance(cls, response.data);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			response.status = Response.STATUS_INNER;
			response.msg = Response.MSG_INNER_ERROR;
		}
	}

	public static void getAssertsResponse(final AsyncCallBack asyncCallBack) {
		new Thread() {
			public void run() {
			};
		}.start();
	}

	public static void getAssertsResponse(final String fileName,
			final AsyncCallBack asyncCallBack) {
		new Thread() {
			public void run() {
				// 模拟网络请求线程睡眠的情况
				SystemClock.sleep(1000);
				AppContext.runUI(new Runnable() {
					public void run() {
					}
				});
			};
		}.start();
	}

	public static Response getAssertsResponse(Class<? extends BaseBean> cls) {
		return getAssertsResponse("response", cls, false);
	}

	public static Response getAssertsResponse(Class<? extends BaseBean> cls,
			boolean isList) {
		return getAssertsResponse("response", cls, isList);
	}

	public static Response getAssertsResponse(String fileName,
			Class<? extends BaseBean> cls) {
		return getAssertsResponse(fileName, cls, false);
	}

	/**
	 * Reads a bundled asset file and decodes it the same way as a network reply; empty content
	 * yields null.
	 */
	public static Response getAssertsResponse(String fileName,
			Class<? extends BaseBean> cls, boolean isList) {
		Response response = null;
		String json = AssertsUtil.getAssertsFileString(fileName);
		if (!TextUtils.isEmpty(json)) {
			response = new Response(json);
			setResponseObj(response, cls, isList);
		}
		return response;
	}

	/**
	 * Holds the bean class and list flag used to decode data, plus the toLoad and toSave switches,
	 * which take effect only when set to 1.
	 */
	public static class AsyncCallBack extends AjaxCallBack<Response> {
		private Class<? extends BaseBean> cls;
		private boolean isList = false;
		protected int toLoad, toSave;

		public AsyncCallBack() {
		}

		public AsyncCallBack(Class<? extends BaseBean> cls) {
			this.cls = cls;
		}

		public AsyncCallBack(Class<? extends BaseBean> cls, int toLoad, int toSave) {
			this.cls = cls;
			this.toLoad = toLoad;
			this.toSave = toSave;
		}

		public AsyncCallBack(Class<? extends BaseBean> cls, boolean isList) {
			this.cls = cls;
			this.isList = isList;
		}

		public AsyncCallBack(Class<? extends BaseBean> cls, boolean isList, int toLoad,
				int toSave) {
			this.cls = cls;
			this.isList = isList;
			this.toLoad = toLoad;
			this.toSave = toSave;
		}

		@Override
		public void onSuccess(final Response response) {
			// Success is checked again because decoding can turn a successful status into an inner
			// error.
			if (Response.checkSuccess(response)) {
				onSuccessResponse(response);
			} else {
				onErrorResponse(response);
			}
		}

		public void onLoadResponse(Response response) {
		}

		public void onSuccessResponse(Response response) {
		}

		public void onErrorResponse(Response response) {
			onError(response.msg, response.msg);
		}

		public void onFailure(Throwable t, int errorNo, String strMsg) {
			// A network failure always shows the user the same fixed message, while strMsg is only
			// logged.
			String showMsg = "网络不给力，稍后再试试吧！";// 提示的Msg是一个定值
			onError(showMsg, strMsg);
		}

		public void onError(String showMsg, String strMsg) {
			// Dismisses any dialog, shows showMsg unless it is null, and logs strMsg, using a
			// placeholder when it is null.
			DialogUtil.dismissDialog();
			showError(showMsg);
			strMsg = (strMsg == null ? "未知错误" : strMsg);
			DLog.i(TAG, strMsg);
		}

		protected void showError(String showMsg) {
			if (showMsg != null) {
				ToastUtil.showMessage(showMsg);
			}
		}
	}

	public static interface OutDateListener {
		void onOutDate(Response response);
	}

	public static void setOutDateListener(OutDateListener outDateListener) {
		HttpVBiz.mOutDateListener = outDateListener;
	}
}
