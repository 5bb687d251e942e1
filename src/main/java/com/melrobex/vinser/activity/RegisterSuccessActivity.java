/*
 * Confirmation screen shown after registration. Setting the content sends ACTION_REGISTERED, so it
 * is sent once per onCreate. It also reads the email passed by RegisterInfoActivity under
 * IntentUtil.key(). The verify button passes that email to TextViewUtil.start2Eamil, and the
 * cancel button just closes the screen.
 */
package com.melrobex.vinser.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melrobex.vinser.R;
import com.melrobex.vinser.base.BaseActivity;
import com.melrobex.vinser.config.BroadcastFilters;
import com.melrobex.vinser.util.IntentUtil;
import com.melrobex.vinser.util.TextViewUtil;

/**
 * 注册页面步骤成功页面
 * 
 */
public class RegisterSuccessActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_verify;
	private Button btn_cancel;

	private String email;

	// ==================================================================================================================================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleScrollContentView(R.layout.activity_register_success, true);

		findViews();
		setViewsContent();
		setViewsListener();
	}

	@Override
	protected void findViews() {
		btn_verify = (Button) findViewById(R.id.btn_verify);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
	}

	@Override
	protected void setViewsContent() {
		// The registration broadcast goes out as soon as this screen is built, before the user
		// presses anything.
		BroadcastFilters.sendBroadcast(BroadcastFilters.ACTION_REGISTERED);
		email = getIntent().getStringExtra(IntentUtil.key());

		title_view.setTitleText(R.string.register_success);
		title_view.setUnderLine();
	}

	@Override
	protected void setViewsListener() {
		btn_verify.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves both buttons, and it picks the action by view id.
		switch (v.getId()) {
			case R.id.btn_verify :
				TextViewUtil.start2Eamil(this, email);
				break;
			case R.id.btn_cancel :
				finish();
				break;
		}
	}
}
