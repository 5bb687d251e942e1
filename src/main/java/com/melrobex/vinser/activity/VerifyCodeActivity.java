/*
 * Second step of password recovery: shows the email the code was sent to, sends the entered code
 * to the server and, on success, opens ResetPassActivity with both the email and the code. A link
 * lets the user confirm and request a new code for the same email, which keeps them on this
 * screen.
 */
package com.melrobex.vinser.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.base.BaseActivity;
import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.biz.AsyncBiz;
import com.melrobex.vinser.biz.HttpVBiz;
import com.melrobex.vinser.util.DialogUtil;
import com.melrobex.vinser.util.IntentUtil;
import com.melrobex.vinser.util.TextViewUtil;
import com.quavalia.util.ToastUtil;

/**
 * 忘记密码
 * 
 */
public class VerifyCodeActivity extends BaseActivity {

	private String email;
	private EditText mEdit;
	private TextView txt_tips, txt_not_revieve;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleScrollContentView(R.layout.activity_verify_code, true);
		findViews();
		setViewsContent();
		setViewsListener();
	}

	@Override
	protected void findViews() {
		mEdit = (EditText) findViewById(R.id.edit);
		txt_tips = (TextView) findViewById(R.id.txt_tips);
		txt_not_revieve = (TextView) findViewById(R.id.txt_not_revieve);
	}

	@Override
	protected void setViewsContent() {
		// The email passed in by the caller is shown in the tips and reused both for resending and
		// for the reset screen.
		email = getIntent().getStringExtra(IntentUtil.key());
		title_view.setTitleText(R.string.input_code);
		title_view.setUnderLine();
		txt_tips.setText("我们已发送");
		// The tips are built in three parts so that only the middle phrase gets the blue color
		// span.
		TextViewUtil.appendColorSpan(txt_tips, "验证邮件", getResources().getColor(R.color.font_blue));
		txt_tips.append("到这个邮箱\n" + email);
	}

	@Override
	protected void setViewsListener() {
		title_view.setLeftImg();
		title_view.setRightNext(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String content = mEdit.getText().toString();
				// The code is sent only when the field is not empty. content is final because the
				// callback passes it on.
				if (!TextViewUtil.isEmpty(content, "请输入你的验证码")) {
					DialogUtil.showRequestProgressDialog(_this());
					AsyncBiz.verifyCode(content, new HttpVBiz.AsyncCallBack() {
						@Override
						public void onSuccessResponse(Response t) {
							DialogUtil.dismissDialog();
							IntentUtil.gotoActivity(_this(), ResetPassActivity.class, email, content);
						}
					});
				}
			}
		});
		txt_not_revieve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showAlert(_this(), "是否重新发送验证码?", "发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Closes the confirm alert before the request progress dialog is shown,
						// and the success callback closes that second dialog.
						DialogUtil.dismissDialog();
						DialogUtil.showRequestProgressDialog(_this());
						AsyncBiz.passForget(email, new HttpVBiz.AsyncCallBack() {
							@Override
							public void onSuccessResponse(Response t) {
								DialogUtil.dismissDialog();
								ToastUtil.showCenterMessage(_this(), "验证码短信已发送到这个邮箱，请查收！");
							}
						});
					}
				});
			}
		});
	}
}
