/*
 * Sets up the application at start by recording the version name, setting the share keys and
 * configuring the analytics library with the channel number, then logging the channel. Crash logs
 * are sent to the server, and exitDelayed ends the process shortly after it is called.
 */
package com.melrobex.vinser.app;

import com.melrobex.vinser.biz.AsyncBiz;
import com.melrobex.vinser.biz.HttpVBiz;
import com.melrobex.vinser.config.Constants;
import com.sharelib.config.KeyConfig;
import com.quavalia.util.DLog;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

public class AppContext extends com.quavalia.app.AppContext {

	@Override
	protected void onAppCrash(Throwable ex, String logs) {
		// The plain callback has no overrides, so the report's result is ignored.
		AsyncBiz.exception(logs, new HttpVBiz.AsyncCallBack());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		version = getVersionName();
		// 分享配置
		KeyConfig.QQ_APP_ID = "YOUR_QQ_APP_ID";
		KeyConfig.WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
		KeyConfig.WEIBO_CONSUMER_KEY = "YOUR_WEIBO_CONSUMER_KEY";
		KeyConfig.WEIBO_CONSUMER_SECRET = "YOUR_WEIBO_CONSUMER_SECRET";
		KeyConfig.WEIBO_REDIRECT_URL = "http://www.sina.com";

		setAnalyticsConfig();
		String log_umeng = new StringBuilder().append(Constants.channel_no).append("_").append(Constants.channel_name).toString();
		DLog.i("AnalyticsConfig", "channel=" + log_umeng);
	}

	/** 配置友盟 */
	public static void setAnalyticsConfig() {
		AnalyticsConfig.setAppkey("YOUR_UMENG_APP_KEY");
		// The channel reported to analytics is the same Constants.channel_no logged in onCreate.
		AnalyticsConfig.setChannel(Constants.channel_no);
		MobclickAgent.setDebugMode(false);
	}

	public static final int EXIT_delayMillis = 500;

	/** 延迟退出 */
	public static void exitDelayed() {
		getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				System.exit(0);
			}
		}, EXIT_delayMillis);
	}

}
