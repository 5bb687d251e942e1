/*
 * Handles a decoded QR code for submitting a script: the phone vibrates, and a URL on the app's
 * own server is posted to with a progress spinner shown. On success the scanner closes and the
 * login screen opens with that URL. Any other text is shown in a dialog.
 */
package com.melrobex.vinser.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Vibrator;

import com.google.zxing.Result;
import com.melrobex.vinser.R;
import com.melrobex.vinser.base.BaseScan2Activity;
import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.biz.HttpVBiz;
import com.melrobex.vinser.config.HttpConfig;
import com.melrobex.vinser.util.IntentUtil;

public class SubmitDramaScanActivity extends BaseScan2Activity {

	@Override
	protected void setContentViewRes() {
		setTitleContentView(R.layout.activity_scan2);
	}

	@Override
	protected void setViewsContent() {
		title_view.setTitleText("提交剧本");
		title_view.setTitleTextColor(Color.WHITE);
		title_view.setBackgroundResource(R.color.bg_transparent_black);
	}

	@Override
	protected void setViewsListener() {
		title_view.setLeftImg();
	}

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
		// A short 100 ms vibration confirms that a code was read before any network work starts.
		final Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(100);
		final String msg = rawResult.getText();
		// Only a page of the app's own server gets the login (and then the user's token).
		if (msg.startsWith(HttpConfig.URL)) {
			showProgress();
			
			// The scanned text is used unchanged as the request URL, and the same string is later
			// passed on to the login screen.
			HttpVBiz.postUrl(msg, new HttpVBiz.AsyncCallBack() {
				@Override
				public void onSuccessResponse(Response t) {
					dismissProgress();
					
					// 登录
					IntentUtil.gotoActivity(_this(),SubmitDramaLoginActivity.class,msg);
					// The scanner is finished so that Back from the login screen does not return
					// to the camera.
					finish();
				}
				@Override
				public void onError(String showMsg, String strMsg) {
					// Error display is left to the base callback, and only the spinner is cleared
					// here, so the user stays on the scanner and can try again.
					super.onError(showMsg, strMsg);
					dismissProgress();
				};

			});
		}else{
   		// Text that is not one of the server's URLs is only displayed and never requested.
   		showDialog(msg);
		}
	}

}
