/*
 * Registration form: an email account, a password and an agreement checkbox. The title bar's
 * register button checks the inputs in a fixed order: the account is not empty, then the account
 * passes the TextViewUtil email check, then the password is not empty, then the agreement is
 * ticked. Only after all four pass does it send the register request. On success it stores the
 * returned user info and the credentials, opens RegisterSuccessActivity with the account, and
 * closes itself. Tapping the agreement text opens the policy page in WebActivity.
 */
package com.melrobex.vinser.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.base.BaseActivity;
import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.bean.UserInfo;
import com.melrobex.vinser.biz.AsyncBiz;
import com.melrobex.vinser.biz.HttpVBiz;
import com.melrobex.vinser.config.AccountConfig;
import com.melrobex.vinser.config.UserConfig;
import com.melrobex.vinser.util.DialogUtil;
import com.melrobex.vinser.util.IntentUtil;
import com.melrobex.vinser.util.TextViewUtil;
import com.quavalia.util.ToastUtil;

public class RegisterInfoActivity extends BaseActivity {

	/**
	 * Address of the agreement page that the agreement link loads in WebActivity.
	 */
	private final String agreement_url = "http://app.example/policy-text.html";

	private EditText edit_account;
	private EditText edit_pass;
	private CheckBox check_agree;
	private TextView txt_agreement;

	// ==================================================================================================================================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleScrollContentView(R.layout.activity_register_info, true);

		findViews();
		setViewsContent();
		setViewsListener();
	}

	@Override
	protected void findViews() {
		edit_account = (EditText) findViewById(R.id.edit_account);
		edit_pass = (EditText) findViewById(R.id.edit_pass);
		check_agree = (CheckBox) findViewById(R.id.check_agree);
		txt_agreement = (TextView) findViewById(R.id.txt_agreement);

	}

	@Override
	protected void setViewsContent() {
		title_view.setTitleText(R.string.register_info);
		title_view.setUnderLine();
	}

	@Override
	protected void setViewsListener() {
		title_view.setLeftImg();
		title_view.setRightText(R.string.register, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each check stops at its first failure, so only one problem is reported per tap.
				final String account = edit_account.getText().toString();
				if (TextUtils.isEmpty(account)) {
					ToastUtil.showMessage(_this(), "请输入帐号");
				} else if (TextViewUtil.isNotEmail(account)) {
				} else {
					final String pass = edit_pass.getText().toString();
					if (TextUtils.isEmpty(pass)) {
						ToastUtil.showMessage(_this(), "请输入密码");
					} else if (!check_agree.isChecked()) {
						ToastUtil.showMessage(_this(), "请选择同意协议");
					} else {
						// Only the success callback closes this dialog.
						DialogUtil.showRequestProgressDialog(_this());
						AsyncBiz.register(account, pass, new HttpVBiz.AsyncCallBack(UserInfo.class) {

							@Override
							public void onSuccessResponse(Response response) {
								DialogUtil.dismissDialog();
								// The user info is stored first, then the account and password are
								// saved for later logins.
								UserConfig.setUserInfo((UserInfo) response.obj);
								
								AccountConfig.save(account, pass);
								
								// The account is passed as the default extra, which
								// RegisterSuccessActivity reads with IntentUtil.key(); finishing
								// removes the form from the back stack.
								IntentUtil.gotoActivity(_this(), RegisterSuccessActivity.class, account);
								finish();
							}
						});
					}
				}
			}
		});

		txt_agreement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("title", getString(R.string.agreement));
				bundle.putString("url", agreement_url);
				IntentUtil.gotoActivity(_this(), WebActivity.class, bundle);
				// Uses the same bottom-entry animation as the other WebActivity launches in these
				// screens.
				overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.none);
			}
		});

	}

}
