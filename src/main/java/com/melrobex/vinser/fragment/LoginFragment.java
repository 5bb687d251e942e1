/*
 * Login page shown inside MeFragment. It offers account and password login, links to registration
 * and password reset, and Weibo and QQ sign-in. Password login saves the credentials. When a
 * listener is set, it stores the returned UserInfo and calls the listener. Third-party sign-in
 * first authorises with the provider and then logs in by openid. If the server answers
 * STATUS_NOT_EXIST, the page fetches the provider profile through a GetUserInfoable and registers
 * an account, and that reply goes through the same success path. A registration or password-reset
 * broadcast sets reLogin, and the next onResume asks MeFragment to rebuild its page.
 */
package com.melrobex.vinser.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.auth.helper.TencentQQAuthHelper;
import com.auth.helper.WeiboAuthHelper;
import com.melrobex.vinser.R;
import com.melrobex.vinser.activity.MainActivity;
import com.melrobex.vinser.activity.RegisterInfoActivity;
import com.melrobex.vinser.activity.VerifyEmailActivity;
import com.melrobex.vinser.bean.QQUser;
import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.bean.UserInfo;
import com.melrobex.vinser.biz.AsyncBiz;
import com.melrobex.vinser.biz.HttpVBiz;
import com.melrobex.vinser.config.AccountConfig;
import com.melrobex.vinser.config.BroadcastFilters;
import com.melrobex.vinser.config.UserConfig;
import com.melrobex.vinser.util.DialogUtil;
import com.melrobex.vinser.util.IntentUtil;
import com.sina.weibo.sdk.openapi.User;
import com.quavalia.util.ActivityResult;
import com.quavalia.util.DLog;
import com.quavalia.util.ToastUtil;

import org.json.JSONObject;

public class LoginFragment extends BaseCreatedFragment implements View.OnClickListener {
	private EditText edit_account, edit_pass;
	private Button btn_login;
	private TextView txt_register, txt_foget_pwd, txt_weibo, txt_qq;

	private MeFragment mMeFragment;
	private MainActivity mMainActivity;

	@Override
	public void onResume() {
		super.onResume();
		// The flag is consumed once. setMeFragment must have been called, because mMeFragment is
		// used here without a null check.
		if (reLogin) {
			reLogin = false;
			mMeFragment.onFirstPageSelected();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// If inflateViews never ran, the activity is fetched here so the receiver is still
		// unregistered.
		if (mMainActivity == null) {
			mMainActivity = (MainActivity) getActivity();
		}
		mMainActivity.unReceiver(receiver);
	}

	@SuppressLint("InflateParams")
	@Override
	protected View inflateViews(LayoutInflater inflater, ViewGroup container) {
		mMainActivity = (MainActivity) getActivity();
		return inflater.inflate(R.layout.fragment_login, null);
	}

	@Override
	protected void findViews() {
		edit_account = (EditText) findViewById(R.id.edit_account);
		edit_pass = (EditText) findViewById(R.id.edit_pass);
		btn_login = (Button) findViewById(R.id.btn_login);
		txt_register = (TextView) findViewById(R.id.txt_register);
		txt_foget_pwd = (TextView) findViewById(R.id.txt_foget_pwd);
		txt_weibo = (TextView) findViewById(R.id.txt_weibo);
		txt_qq = (TextView) findViewById(R.id.txt_qq);
	}

	@Override
	protected void setViewsContent() {
		// Expects the saved account at index 0 and the password at index 1.
		String[] strs = AccountConfig.load();
		edit_account.setText(strs[0]);
		edit_pass.setText(strs[1]);
	}

	@Override
	protected void setViewsListener() {
		btn_login.setOnClickListener(this);
		txt_register.setOnClickListener(this);
		txt_foget_pwd.setOnClickListener(this);
		txt_weibo.setOnClickListener(this);
		txt_qq.setOnClickListener(this);
		// Registered here and removed in onDestroy, so the receiver lives as long as the fragment.
		mMainActivity.registerReceiver(false, receiver, BroadcastFilters.ACTION_REGISTERED,
				BroadcastFilters.ACTION_RESET_PASS);
	}

	@Override
	public void onClick(View v) {
		// Final so the success callback saves exactly the values that were sent.
		final String account, pass;
		switch (v.getId()) {
		case R.id.btn_login:
			account = edit_account.getText().toString();
			// An empty account or password stops the login before any request or progress dialog.
			if (TextUtils.isEmpty(account)) {
				ToastUtil.showMessage(getActivity(), "null");
				break;
			}
			pass = edit_pass.getText().toString();
			if (TextUtils.isEmpty(pass)) {
				ToastUtil.showMessage(getActivity(), "null");
				break;
			}
			DialogUtil.showProgressDialog(getActivity(), "正在登录...");
			// Only success is overridden; error replies fall to AsyncCallBack's default handling.
			AsyncBiz.login(account, pass, new HttpVBiz.AsyncCallBack(UserInfo.class) {

				@Override
				public void onSuccessResponse(Response t) {
					DialogUtil.dismissDialog();
					// Credentials are saved even when no listener is set; without a listener, the
					// user info is not stored and the page does not change.
					AccountConfig.save(account, pass);
					if (mLonginListener != null) {
						UserConfig.setUserInfo((UserInfo) t.obj);
						mLonginListener.onLogin(t.obj);
					}
				}
			});
			break;
		case R.id.txt_register:
			IntentUtil.gotoActivity(getActivity(), RegisterInfoActivity.class);
			break;
		case R.id.txt_foget_pwd:
			IntentUtil.gotoActivity(getActivity(), VerifyEmailActivity.class);
			break;

		case R.id.txt_weibo:
			final WeiboAuthHelper weiboAuthHelper = new WeiboAuthHelper(getActivity());
			// Activity results reach MainActivity, so this forwarder passes them to the helper; it
			// must be added before ssoAuth starts the Weibo flow.
			mMainActivity.addComActivityResults(new ActivityResult() {

				@Override
				public void onActivityResult(int requestCode, int resultCode, Intent data) {
					weiboAuthHelper.onActivityResult(requestCode, resultCode, data);
				}
			});
			weiboAuthHelper.ssoAuth(new WeiboAuthHelper.OnAuthCompleter() {

				@Override
				public void onComplete(Bundle values) {
					String openid = values.getString("uid");
					String nickName = values.getString("com.sina.weibo.intent.extra.NICK_NAME");
					// Falls back to "userName" when the SSO reply has no nickname extra.
					if (TextUtils.isEmpty(nickName))
						nickName = values.getString("userName");
					authLogin(openid, new GetWeiboUserInfo(weiboAuthHelper, nickName));
				}
			});
			break;

		case R.id.txt_qq:
			final TencentQQAuthHelper QQAuthHelper = new TencentQQAuthHelper();
			QQAuthHelper.auth(getActivity(), new com.auth.helper.TencentQQAuthHelper.OnCompleter() {
				@Override
				public void onComplete(JSONObject response) {
					// optString gives an empty string when "openid" is missing.
					String openid = response.optString("openid");
					authLogin(openid, new GetQQUserInfo(QQAuthHelper));
				}
			});
			break;
		}
	}

	private void authLogin(final String openid, final GetUserInfoable getUserInfoable) {
		DialogUtil.showLoadingProgressDialog(getActivity());
		// Login by openid alone. Success goes straight to authLoginResponse, and an unknown openid
		// leads to registration.
		AsyncBiz.login(openid, new HttpVBiz.AsyncCallBack(UserInfo.class) {
			@Override
			public void onSuccessResponse(Response t) {
				authLoginResponse(t);
			}

			@Override
			public void onErrorResponse(Response t) {
				DialogUtil.dismissDialog();
				// status 93: no account for this openid yet, register one from the auth profile
				if (Response.STATUS_NOT_EXIST == t.status) {
					getUserInfoable.getUserInfo(openid);
				} else {
					// Any other status gets AsyncCallBack's default error handling.
					super.onErrorResponse(t);
				}
			}
		});
	}

	/**
	 * Shared end step for openid login and both registration paths. It closes the dialog, stores
	 * the user and notifies the listener only when one is set.
	 */
	private void authLoginResponse(Response t) {
		DialogUtil.dismissDialog();
		if (mLonginListener != null) {
			UserConfig.setUserInfo((UserInfo) t.obj);
			mLonginListener.onLogin(t.obj);
		}
	}

	/**
	 * Only sets a flag; the page rebuild waits for onResume, because the registration or reset
	 * screen is in front when the broadcast arrives.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			reLogin = true;
		}
	};

	private boolean reLogin = false;

	/**
	 * Returns this so MeFragment can create, link and configure the page in one chain.
	 */
	LoginFragment setMeFragment(MeFragment meFragment) {
		instanceCreated = true;
		this.mMeFragment = meFragment;
		return this;
	}

	private LonginListener mLonginListener;

	void setLonginListener(LonginListener longinListener) {
		this.mLonginListener = longinListener;
	}

	interface LonginListener {

		void onLogin(Object obj);
	}

	private interface GetUserInfoable {

		void getUserInfo(String openid);
	}

	private class GetWeiboUserInfo implements GetUserInfoable {

		WeiboAuthHelper mWeiboAuthHelper;
		String img_url, address, nickName;
		int sex;

		GetWeiboUserInfo(WeiboAuthHelper mWeiboAuthHelper, String nickName) {
			this.mWeiboAuthHelper = mWeiboAuthHelper;
			this.nickName = nickName;
			// -1 is the sex value sent when no profile or gender is available.
			sex = -1;
		}

		@Override
		public void getUserInfo(final String openid) {
			mWeiboAuthHelper.getUserInfo(getActivity(), new WeiboAuthHelper.OnCompleter() {
				@Override
				public void onComplete(User user) {
					// The progress dialog reappears only after the profile fetch returns, covering
					// the registration request.
					DialogUtil.showRequestProgressDialog(getActivity());
					DLog.i("onComplete", "user = " + user);
					if (user != null) {
						img_url = user.profile_image_url;
						// Maps gender "f" to 0, "m" to 1 and anything else to -1; for example, "n"
						// gives -1.
						sex = user.gender.equals("f") ? 0 : (user.gender.equals("m") ? 1 : -1);
						address = user.location;
					}
					// When the profile fetch returned null, the account is registered with only
					// the openid and the SSO nickname; the image and address are null.
					AsyncBiz.register(openid, nickName, img_url, sex, null, address, new HttpVBiz.AsyncCallBack(UserInfo.class) {
						@Override
						public void onSuccessResponse(Response t) {
							authLoginResponse(t);
						}
					});
				}
			});
		}

	}

	private class GetQQUserInfo implements GetUserInfoable {

		TencentQQAuthHelper mQQAuthHelper;

		GetQQUserInfo(TencentQQAuthHelper mQQAuthHelper) {
			this.mQQAuthHelper = mQQAuthHelper;
		}

		@Override
		public void getUserInfo(final String openid) {
			mQQAuthHelper.getUserInfo(getActivity(), new TencentQQAuthHelper.OnCompleter() {
				@Override
				public void onComplete(JSONObject response) {
					// QQUser reads the nickname, image, sex and address from the profile JSON used
					// for registration.
					QQUser qqUser = new QQUser(response);
					DialogUtil.showRequestProgressDialog(getActivity());
					AsyncBiz.register(openid, qqUser.nickname, qqUser.img_url, qqUser.sex, null, qqUser.address,
							new HttpVBiz.AsyncCallBack(UserInfo.class) {
								@Override
								public void onSuccessResponse(Response t) {
									authLoginResponse(t);
								}
							});
				}
			});
		}

	}

}
