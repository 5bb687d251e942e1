/*
 * Confirms a login started from a scanned address. The target URL arrives in the "value" extra.
 * The login button posts HttpVBiz.putToken() to that URL, and on success shows a login-succeeded
 * message and closes. The cancel button closes the screen without any request.
 */
package com.melrobex.vinser.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melrobex.vinser.R;
import com.melrobex.vinser.base.BaseFragmentActivity;
import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.biz.HttpVBiz;
import com.melrobex.vinser.util.DialogUtil;
import com.quavalia.util.ToastUtil;

public class SubmitDramaLoginActivity extends BaseFragmentActivity {

	public final static String TAG = "SubmitDramaActivity";

	private Button btn_login;
	private Button btn_cancel;

	private String url;

	// ==================================================================================================================================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleScrollContentView(R.layout.activity_submit_drama_login, true, true);

		findViews();
		setViewsContent();
		setViewsListener();
	}

	@Override
	protected void findViews() {
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
	}

	@Override
	protected void setViewsContent() {
		title_view.setTitleText("提交剧本");
		// The URL is read once at setup, and every login tap reuses it.
		url = getIntent().getStringExtra("value");
	}

	@Override
	protected void setViewsListener() {
		title_view.setLeftImg();
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.showRequestProgressDialog(_this());
				// The request body is the result of HttpVBiz.putToken(), sent to the URL taken
				// from the extras.
				HttpVBiz.postUrl(url, HttpVBiz.putToken(), new HttpVBiz.AsyncCallBack() {

					@Override
					public void onSuccessResponse(Response response) {
						// The progress dialog is closed only in the success callback, just before
						// the message and finish().
						DialogUtil.dismissDialog();
						ToastUtil.showCenterMessage(_this(), "登录成功");
						finish();
					}
				});
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
