/*
 * Splash screen that loads the app's startup data and then opens MainActivity. If a debug file
 * exists in the cache, it first offers a menu of server addresses and starts loading only once
 * that dialog closes. Otherwise it sets the default address and loads at once. A successful load
 * stores the InitData and calls run after whatever remains of a two-second minimum; a failed load
 * calls run at once.
 */
package com.melrobex.vinser.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.melrobex.vinser.R;
import com.melrobex.vinser.app.AppContext;
import com.melrobex.vinser.base.BaseActivity;
import com.melrobex.vinser.bean.InitData;
import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.biz.AsyncBiz;
import com.melrobex.vinser.biz.HttpVBiz;
import com.melrobex.vinser.config.HttpConfig;
import com.melrobex.vinser.config.InitDataConfig;
import com.melrobex.vinser.util.DialogUtil;
import com.melrobex.vinser.util.IntentUtil;
import com.quavalia.util.FileUtil;

import java.io.File;

public class LoadingActivity extends BaseActivity implements Runnable {
	/**
	 * Shortest time the splash stays up, counted from the start of the init request.
	 */
	private final long delayMillis = 2000;
	private boolean showURLs = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		// a debug file in the cache lets the server address be chosen
		String debugFile = FileUtil.getCachePath("debug", "debug");
		showURLs = new File(debugFile).exists();
		if (showURLs) {
			DialogUtil.showMenus(this, "设置访问的端口", R.array.ip_ports, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						HttpConfig.setUrl("http://192.168.1.208:9525/");
						break;
					case 1:
						HttpConfig.URL = "http://app.mobile-host.example/";
						break;
					case 2:
						HttpConfig.setUrl("http://192.168.1.208:9999/");
						break;
					case 3:
						HttpConfig.setUrl("http://192.168.1.208:8080/");
						break;
					case 4:
						HttpConfig.setUrl("http://dev.mobile-host.example:9525/");
						break;
					default:
						break;
					}
				}
			});
			DialogUtil.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Loading waits for the dialog to close so that requests use the chosen
					// address; closing it without a choice keeps whatever URL HttpConfig already
					// holds.
					init();
				}
			});

		} else {
			HttpConfig.URL = "http://app.mobile-host.example/";
			init();
		}
	}

	private void init() {
		final long lastTimeMillis = System.currentTimeMillis();
		AsyncBiz.init(new HttpVBiz.AsyncCallBack(InitData.class) {
			@Override
			public void onSuccessResponse(Response response) {
				InitDataConfig.setInitData((InitData) response.obj);
				long dTimeMillis = System.currentTimeMillis() - lastTimeMillis;
				// For example, a reply after 500 ms waits 1500 ms more, while a reply after 2500
				// ms gives -500, which is clamped to 0.
				long restMillis = delayMillis - dTimeMillis;
				if (restMillis < 0) {
					restMillis = 0;
				}
				AppContext.runUIDelayed(LoadingActivity.this, restMillis);
			}

			@Override
			public void onError(String showMsg, String strMsg) {
				super.onError(showMsg, strMsg);
				// An error still leaves the splash and opens the main screen, without storing new
				// init data.
				LoadingActivity.this.run();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Drops any pending delayed run so that the main screen is not opened after the user
		// leaves.
		AppContext.removeRunUI(this);
		AppContext.exitDelayed();
	}

	@Override
	public void run() {
		// back on the splash left the app: an init answer after it opens nothing
		if (isFinishing())
			return;
		IntentUtil.gotoActivity(this, MainActivity.class);
		finish();
	}
}
