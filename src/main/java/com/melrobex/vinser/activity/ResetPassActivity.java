/*
 * Last step of a password reset. It reads the email and reset code from its extras and asks for
 * the new password twice. The title bar's next button requires both fields to be filled and equal
 * before sending passReset with the code. On success it saves the email with the new password and
 * shows a message. After 2000 ms it broadcasts ACTION_RESET_PASS and returns to MainActivity.
 */
package com.melrobex.vinser.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melrobex.vinser.R;
import com.melrobex.vinser.base.BaseActivity;
import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.biz.AsyncBiz;
import com.melrobex.vinser.biz.HttpVBiz;
import com.melrobex.vinser.config.AccountConfig;
import com.melrobex.vinser.config.BroadcastFilters;
import com.melrobex.vinser.util.DialogUtil;
import com.melrobex.vinser.util.IntentUtil;
import com.melrobex.vinser.util.TextViewUtil;
import com.quavalia.util.ToastUtil;

/**
 * 设置新密码
 * 
 */
public class ResetPassActivity extends BaseActivity {

	private EditText edit_pass_0;
	private EditText edit_pass_1;

	private String email;
	private String code;

	// ==================================================================================================================================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleScrollContentView(R.layout.activity_reset_pass, true);

		findViews();
		setViewsContent();
		setViewsListener();
	}

	@Override
	protected void findViews() {
		edit_pass_0 = (EditText) findViewById(R.id.edit_pass_0);
		edit_pass_1 = (EditText) findViewById(R.id.edit_pass_1);

	}

	@Override
	protected void setViewsContent() {
		// The email comes under IntentUtil.key() and the code under IntentUtil.key(1), so the
		// caller must use those same keys.
		email = getIntent().getStringExtra(IntentUtil.key());
		code = getIntent().getStringExtra(IntentUtil.key(1));

		title_view.setTitleText(R.string.set_new_pass);
		title_view.setUnderLine();
	}

	@Override
	protected void setViewsListener() {

		title_view.setLeftImg();
		
		title_view.setRightNext(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final String pass0 = edit_pass_0.getText().toString();
				// TextViewUtil.isEmpty receives the prompt text, and only non-empty input goes on
				// to the next check.
				if (TextViewUtil.isEmpty(pass0, "请输入密码！")) {

				} else {
					String pass1 = edit_pass_1.getText().toString();
					if (TextViewUtil.isEmpty(pass1, "请确认密码！")) {

					} else {
						// The two entries must match exactly; for example "abc1" and "abc2" stop
						// here without a request.
						if (!pass0.equals(pass1)) {
							ToastUtil.showMessage("两次输入的密码不相等！");
						} else {

							AsyncBiz.passReset(code, pass0, new HttpVBiz.AsyncCallBack() {

								@Override
								public void onSuccessResponse(Response response) {
									DialogUtil.dismissDialog();
									// The stored credentials are replaced with the new password,
									// so the saved login uses it.
									AccountConfig.save(email, pass0);
									ToastUtil.showCenterMessage(_this(), "密码修改成功，请使用新密码登录");

									// The 2000 ms delay leaves the success message on screen
									// before the broadcast and the jump back to MainActivity.
									title_view.postDelayed(new Runnable() {

										@Override
										public void run() {
											BroadcastFilters.sendBroadcast(BroadcastFilters.ACTION_RESET_PASS);
											IntentUtil.backToActivity(_this(), MainActivity.class);
										}
									}, 2000);
								}
							});
						}
					}
				}
			}
		});
	}

}
