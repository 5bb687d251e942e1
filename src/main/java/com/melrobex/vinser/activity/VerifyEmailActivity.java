/*
 * First step of password recovery: takes an email, prefilled from the saved login account, checks
 * that it is present and well formed, asks the server to send a verification code, and on success
 * opens VerifyCodeActivity with that email.
 */
package com.melrobex.vinser.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melrobex.vinser.R;
import com.melrobex.vinser.base.BaseActivity;
import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.biz.AsyncBiz;
import com.melrobex.vinser.biz.HttpVBiz;
import com.melrobex.vinser.config.AccountConfig;
import com.melrobex.vinser.util.DialogUtil;
import com.melrobex.vinser.util.IntentUtil;
import com.melrobex.vinser.util.TextViewUtil;

/**
 * 验证电子邮箱
 * 
 */
public class VerifyEmailActivity extends BaseActivity {

	private EditText mEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleScrollContentView(R.layout.activity_verify_email, true);
		findViews();
		setViewsContent();
		setViewsListener();
	}

	@Override
	protected void findViews() {
		mEdit = (EditText) findViewById(R.id.edit);
	}

	@Override
	protected void setViewsContent() {
		title_view.setTitleText(R.string.find_pass);
		title_view.setUnderLine();
		// load may return null when no login was saved, and index 0 holds the saved login account.
		String[] strs = AccountConfig.load();
		//如果保存过登录账号，找回密码的邮箱自动填充
		if (strs != null && !TextUtils.isEmpty(strs[0])) {
			mEdit.setText(strs[0]);
		}
	}

	@Override
	protected void setViewsListener() {
		title_view.setLeftImg();
		title_view.setRightNext(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String content = mEdit.getText().toString();
				if (!TextViewUtil.isEmpty(content, "请输入你的电子邮箱")) {
					// isNotEmail is negated, so the request is made only for a well-formed
					// address.
					if (!TextViewUtil.isNotEmail(content)) {
						DialogUtil.showRequestProgressDialog(_this());
						AsyncBiz.passForget(content, new HttpVBiz.AsyncCallBack() {
							@Override
							public void onSuccessResponse(Response t) {
								DialogUtil.dismissDialog();
								// Passes the email on so the next screen can show it and resend
								// the code.
								IntentUtil.gotoActivity(_this(), VerifyCodeActivity.class, content);
							}
						});
					}
				}
			}
		});
	}
}
