/*
 * Shows and edits a user's basic profile: name, gender, birthday, height, weight and contact
 * accounts. The profile arrives as an intent extra in user, and every pick is written into the
 * separate newUser object, so user keeps the saved values until the server accepts the change.
 * getEditParams turns the fields of newUser that hold a value into request parameters. Both the
 * title-bar button and the back key save only when that map holds more than the token. After a
 * successful save, the edits are merged into user and it is handed back to the calling screen.
 */
package com.melrobex.vinser.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import com.melrobex.vinser.R;
import com.melrobex.vinser.base.BaseActivity;
import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.bean.User;
import com.melrobex.vinser.biz.AsyncBiz;
import com.melrobex.vinser.biz.HttpVBiz;
import com.melrobex.vinser.util.DialogUtil;
import com.melrobex.vinser.util.IntentUtil;
import com.melrobex.vinser.util.TextViewUtil;
import com.melrobex.widget.ItemView;
import com.melrobex.widget.ItemsLayout;
import com.quavalia.util.ActivityResult;

import java.util.HashMap;

/**
 * 昵称，手机，微信，qq
 * 
 */
public class BaseInfoActivity extends BaseActivity {

	/**
	 * Two grouped lists of rows: index 0 holds the personal rows and index 1 holds the contact
	 * rows, and both are filled in setViewsContent.
	 */
	private ItemsLayout[] mItemsLayouts = new ItemsLayout[2];
	private ItemView nameView, sexView, birthView, heightView, weightView, qqView, telView, weiboView, weixinView;
	/**
	 * user holds the values shown when the screen opens, and newUser holds only what was changed
	 * here; userEdit and getEditParams read from both.
	 */
	private User user, newUser = new User();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleScrollContentView(R.layout.activity_base_info, true);
		findViews();
		setViewsContent();
		setViewsListener();
	}

	@Override
	protected void findViews() {
		mItemsLayouts[0] = (ItemsLayout) findViewById(R.id.layout_items_0);
		mItemsLayouts[1] = (ItemsLayout) findViewById(R.id.layout_items_1);
	}

	@Override
	protected void setViewsContent() {
		// The user extra must be present, because every row below reads its fields without a null
		// check.
		user = getIntent().getParcelableExtra(IntentUtil.key());
		title_view.setTitleText(R.string.base_info_fill);
		title_view.setUnderLine();
		mItemsLayouts[0].setDriver();
		mItemsLayouts[1].setDriver();
		nameView = mItemsLayouts[0].addArrowItemView("姓名", TextViewUtil.getBlankStr(user.name));
		sexView = mItemsLayouts[0].addArrowItemView("性别", TextViewUtil.getGender(this, user.sex));
		birthView = mItemsLayouts[0].addArrowItemView("生日", TextViewUtil.getNotSetStr(user.birthday));
		heightView = mItemsLayouts[0].addArrowItemView("身高", TextViewUtil.getBlankStr(user.stature, "cm"));
		weightView = mItemsLayouts[0].addArrowItemView("体重", TextViewUtil.getBlankStr(user.weight, "kg"));
		qqView = mItemsLayouts[1].addArrowItemView("QQ", TextViewUtil.getBlankStr(user.qq));
		telView = mItemsLayouts[1].addArrowItemView("手机", TextViewUtil.getBlankStr(user.phone));
		weiboView = mItemsLayouts[1].addArrowItemView("微博", TextViewUtil.getBlankStr(user.sina_account));
		weixinView = mItemsLayouts[1].addArrowItemView("微信", TextViewUtil.getBlankStr(user.weixin));
	}

	/**
	 * The name, QQ, phone, WeChat and Weibo rows are wired through
	 * InfoEditActivity.EditOnClickListener with the matching field name of newUser, while gender,
	 * birthday, height and weight use the local pickers below.
	 */
	@Override
	protected void setViewsListener() {
		title_view.setLeftImg();
		title_view.setRightFinish(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, Object> params = getEditParams();
				// A size of 1 means nothing was edited, so the screen just closes and no request
				// is sent.
				if (params.size() > 1) {// 包括token,起码一个参数
					userEdit(params);
				} else
					finish();
			}
		});
		// 姓名
		new InfoEditActivity.EditOnClickListener(nameView, newUser, "name");
		// qq
		new InfoEditActivity.EditOnClickListener(qqView, newUser, "qq");
		// 手机
		new InfoEditActivity.EditOnClickListener(telView, newUser, "phone");
		// 微信
		new InfoEditActivity.EditOnClickListener(weixinView, newUser, "weixin");
		// 微博
		new InfoEditActivity.EditOnClickListener(weiboView, newUser, "sina_account");
		// 性别
		sexView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.showMenus(_this(), "性别", R.array.genders, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						DialogUtil.dismissDialog();
						// The chosen row index is both the label shown and the value stored in
						// sex, so the order of R.array.genders decides the stored code.
						String[] items = getResources().getStringArray(R.array.genders);
						String vaule = items[which];
						sexView.setRightText(vaule);
						newUser.sex = which;
					}
				});
			}
		});
		// 生日
		birthView.setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressLint("SimpleDateFormat")
			public void onClick(View v) {
				// The picker opens on the date chosen earlier on this screen if there is one, and
				// otherwise on the saved birthday.
				String birthday = TextUtils.isEmpty(newUser.birthday) ? user.birthday : newUser.birthday;
				DialogUtil.dateDialogShow(_this(), birthday, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
						// DatePicker months count from 0, hence the +1. For example, year 1990,
						// month 0 and day 5 give "1990-1-5", with no zero padding.
						String vauleStr = new StringBuilder(String.valueOf(year)).append("-")
								.append(month + 1).append("-").append(dayOfMonth).toString();
						birthView.setRightText(vauleStr);
						newUser.birthday = vauleStr;
					}
				});
			}
		});
		// 身高
		heightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This builds the labels "50" to "250", which is 201 entries, so a value converts
				// to an index by subtracting start.
				int start = 50, end = 251, len = end - start;
				final String[] items = new String[len];
				for (int i = 0; i < len; i++)
					items[i] = new StringBuilder(String.valueOf(start + i)).toString();
				int stature;
				// The preselected index comes from the pending edit, then the saved height, then
				// 170. With nothing set, the index is 170 - 50 = 120.
				if (newUser.stature >= start)
					stature = newUser.stature - start;
				else if (user.stature >= start)
					stature = user.stature - start;
				else
					stature = 170 - start;
				DialogUtil.showSingleChoice(_this(), "身高", items, stature, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						DialogUtil.dismissDialog();
						String vaule = new StringBuilder(String.valueOf(items[which])).append("cm").toString();
						heightView.setRightText(vaule);
						// The label text is parsed back to get the number, so the stored height is
						// always within 50 to 250.
						newUser.stature = Integer.parseInt(items[which]);
					}
				});
			}
		});
		// 体重
		weightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This builds the labels "10" to "200", which is 191 entries. The default of 60 kg
				// maps to index 50.
				int start = 10, end = 201, len = end - start;
				final String[] items = new String[len];
				for (int i = 0; i < len; i++)
					items[i] = new StringBuilder(String.valueOf(start + i)).toString();
				int weight;
				if (newUser.weight >= start)
					weight = newUser.weight - start;
				else if (user.weight >= start)
					weight = user.weight - start;
				else
					weight = 60 - start;
				DialogUtil.showSingleChoice(_this(), "体重", items, weight, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						DialogUtil.dismissDialog();
						String vaule = new StringBuilder(String.valueOf(items[which])).append("kg").toString();
						weightView.setRightText(vaule);
						newUser.weight = Integer.parseInt(items[which]);
					}
				});
			}
		});
	}

	@Override
	public void onBackPressed() {
		final HashMap<String, Object> params = getEditParams();
		// This uses the same "more than the token" test as the title-bar button: with no edits,
		// the screen closes without asking.
		if (params.size() < 2)
			super.onBackPressed();
		else
			DialogUtil.showAlert(this, "是否要保存当前编辑的信息？", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The call goes through BaseInfoActivity.super so that it reaches the parent's
					// back handling; calling onBackPressed here would only show this prompt again.
					BaseInfoActivity.super.onBackPressed();// 不保存
				}
			}, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					userEdit(params);// 保存
				}
			});
	}

	private void userEdit(HashMap<String, Object> params) {
		DialogUtil.showRequestProgressDialog(this);
		AsyncBiz.userEdit(params, new HttpVBiz.AsyncCallBack() {

			@Override
			public void onSuccessResponse(Response response) {
				// Each field is merged only when newUser holds something other than the null or -1
				// marker that getEditParams also skips, so fields that were not touched keep their
				// old values.
				user.name = newUser.name == null ? user.name : newUser.name;
				user.sex = newUser.sex == -1 ? user.sex : newUser.sex;
				user.birthday = newUser.birthday == null ? user.birthday : newUser.birthday;
				user.stature = newUser.stature == -1 ? user.stature : newUser.stature;
				user.weight = newUser.weight == -1 ? user.weight : newUser.weight;
				user.qq = newUser.qq == null ? user.qq : newUser.qq;
				user.phone = newUser.phone == null ? user.phone : newUser.phone;
				user.sina_account = newUser.sina_account == null ? user.sina_account : newUser.sina_account;
				user.weixin = newUser.weixin == null ? user.weixin : newUser.weixin;
				// The merged user goes back to the caller as the result of this screen.
				ActivityResult.onFinishResult(_this(), user);// 修改完成
			}
		});
	}

	/**
	 * Each field is passed with its "unset" marker, null or -1, so the map holds the token plus
	 * only the changed fields.
	 */
	private HashMap<String, Object> getEditParams() {
		HashMap<String, Object> params = HttpVBiz.putToken();
		HttpVBiz.putParam(params, "name", newUser.name, null);
		HttpVBiz.putParam(params, "sex", newUser.sex, -1);
		HttpVBiz.putParam(params, "birthday", newUser.birthday, null);
		HttpVBiz.putParam(params, "stature", newUser.stature, -1);
		HttpVBiz.putParam(params, "weight", newUser.weight, -1);
		HttpVBiz.putParam(params, "qq", newUser.qq, null);
		HttpVBiz.putParam(params, "phone", newUser.phone, null);
		HttpVBiz.putParam(params, "sina_account", newUser.sina_account, null);
		HttpVBiz.putParam(params, "weixin", newUser.weixin, null);
		return params;
	}

}
