/*
 * Shows the signed-in user's portrait, nickname, gender, birthday and region from UserConfig and
 * lets each one be edited. Every edit sends an AsyncBiz.userEdit request. Only its success
 * callback updates both the cached UserInfo and the row text, so a failed request leaves the
 * screen unchanged. A new portrait takes two requests: the picked image is shown at once and
 * uploaded, then the returned URL is saved as header_image, with errorPath and errorUrl recording
 * which step has not finished. login fetches the user again and redraws the rows.
 */
package com.melrobex.vinser.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.activity.InfoEditActivity;
import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.bean.UploadPath;
import com.melrobex.vinser.bean.UserInfo;
import com.melrobex.vinser.biz.AsyncBiz;
import com.melrobex.vinser.biz.BitmapBiz;
import com.melrobex.vinser.biz.HttpVBiz;
import com.melrobex.vinser.config.HttpConfig;
import com.melrobex.vinser.config.RegionConfig;
import com.melrobex.vinser.config.UserConfig;
import com.melrobex.vinser.helper.ShareHelper;
import com.melrobex.vinser.util.DialogUtil;
import com.melrobex.vinser.util.PicGetter;
import com.melrobex.widget.ItemView;
import com.melrobex.widget.ItemsLayout;
import com.quavalia.util.ActivityResult;

/**
 * 用户信息编辑页
 */
public class MyInfoFragment extends BaseFragment {
	/**
	 * The portrait row sits outside mItemsLayout. Its right-hand image is kept in img_portrait.
	 */
	private ItemView item_portrait; // 头像ItemView
	private ItemsLayout mItemsLayout;
	private ImageView img_portrait; // 头像图片
	private ItemView nameView, genderView, birthView, regionView; // 昵称, 性别, 出生日期, 地区
	private Button btn_invite;  // 邀请好友	

	@Override
	@SuppressLint("InflateParams")
	protected View inflateViews(LayoutInflater inflater, ViewGroup container) {
		// The layout is inflated with a null parent, which the InflateParams suppression covers.
		return inflater.inflate(R.layout.fragment_my_info, null);
	}

	@Override
	protected void findViews() {
		item_portrait = (ItemView) findViewById(R.id.item_portrait);
		mItemsLayout = (ItemsLayout) findViewById(R.id.layout_items);
		btn_invite = (Button) findViewById(R.id.btn_invite);
	}

	@Override
	protected void setViewsContent() {
		item_portrait.setLeftTextSize(18);
		mItemsLayout.setLeftTextSize(18);

		item_portrait.setLeftText("头像");
		mItemsLayout.setDriver();
		// setRightImage returns the ImageView it creates, which the click listener and the picture
		// callback both use later.
		img_portrait = item_portrait.setRightImage(R.drawable.img_portrait_default);
		// Each row starts with the placeholder text 未填写. setUserInfoContent replaces it only when
		// a UserInfo exists.
		nameView = mItemsLayout.addArrowItemView("昵称", "未填写");
		genderView = mItemsLayout.addArrowItemView("性别", "未填写");
		birthView = mItemsLayout.addArrowItemView("生日", "未填写");
		regionView = mItemsLayout.addArrowItemView("地区", "未填写");

		setUserInfoContent(); // 设置用户信息
	}

	@Override
	protected void setViewsListener() {
		// img_portrait and the row views are only assigned in setViewsContent, so that method must
		// run before this one.
		img_portrait.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.showUploadDialog(getActivity(), true, mPicGetListener);
			}
		});

		nameView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfo userInfo = UserConfig.getUserInfo();
				// With no cached user, the nickname row ignores clicks.
				if (userInfo != null) {
					InfoEditActivity.gotoInfoEdit(getActivity(), userInfo.nickname, "修改昵称", new ActivityResult() {
						@Override
						public void onActivityResult(Intent data) {
							// The edited text from InfoEditActivity is sent as nickname. The cache
							// and the row change only after the server accepts it.
							final String value = getDataString(data);
							AsyncBiz.userEdit(HttpVBiz.putParam("nickname", value, true), new HttpVBiz.AsyncCallBack() {

								@Override
								public void onSuccessResponse(Response t) {
									UserConfig.getUserInfo().setNickname(value);
									nameView.setRightText(value);
								}
							});
						}
					});
				}
			}
		});
		
		genderView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.showMenus(getActivity(), "性别", R.array.genders, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, final int which) {
						DialogUtil.dismissDialog();
						// which is the position picked in R.array.genders and is stored directly
						// as the sex value. Picking the value already stored sends nothing: stored
						// sex 1 and pick 1 means no request.
						if (UserConfig.getUserInfo().sex != which) {
							AsyncBiz.userEdit(HttpVBiz.putParam("sex", which, true), new HttpVBiz.AsyncCallBack() {

								@Override
								public void onSuccessResponse(Response t) {
									UserConfig.getUserInfo().setSex(which);
									// The same index both stores sex and selects its label, so the
									// order of R.array.genders must match the sex values.
									String[] items = getContextResources().getStringArray(R.array.genders);
									String value = items[which];
									genderView.setRightText(value);
								}
							});
						}
					}
				});
			}
		});
		
		birthView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String birthday = UserConfig.getUserInfo().birthday;
				DialogUtil.dateDialogShow(getActivity(), birthday, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
						// DatePicker months are zero-based, hence the +1, and nothing is
						// zero-padded: year 2001, month 2, day 5 gives "2001-3-5".
						final String vauleStr = year + "-" + (month + 1) + "-" + dayOfMonth;
						AsyncBiz.userEdit(HttpVBiz.putParam("birthday", vauleStr, true), new HttpVBiz.AsyncCallBack() {

							@Override
							public void onSuccessResponse(Response t) {
								birthView.setRightText(vauleStr);
								UserConfig.getUserInfo().setBirthday(vauleStr);
							}

						});
					}
				});
			}
		});
		
		regionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String address = UserConfig.getUserInfo().address;
				String title = "地区";
				DialogUtil.regionDialogShow(getActivity(), title, address, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.dismissDialog();
						// The dialog puts {province index, city index} in the clicked view's tag.
						// A missing tag or a shorter array is ignored.
						int[] indexs = (int[]) v.getTag();
						if (indexs != null && indexs.length >= 2) {
							// 省份
							int provinceId = indexs[0];
							String[] provinceItems = RegionConfig.toArray(R.array.china_province, false);
							String provinceString = provinceItems[provinceId];
							// 市
							int cityId = indexs[1];
							// City names are looked up inside the chosen province's list. For tag
							// {2, 0}, the third province and its first city are joined by a space
							// before upload.
							String[] cityItems = RegionConfig.toCityArray(provinceId, false);
							String cityString = cityItems[cityId];
							final String vaule = provinceString + ' ' + cityString;
							// 上传服务器
							AsyncBiz.userEdit(HttpVBiz.putParam("address", vaule, true), new HttpVBiz.AsyncCallBack() {

								@Override
								public void onSuccessResponse(Response t) {
									regionView.setRightText(vaule);
									UserConfig.getUserInfo().setAddress(vaule);
								}
							});
						}
					}
				}, false);
			}
		});
		
		btn_invite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Drawable drawable = getContextResources().getDrawable(R.drawable.ic_launcher);
				// The launcher icon is read as a bitmap and handed to the invite share dialog.
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				ShareHelper.showShareInviteDialog(getActivity(), bitmap);
			}
		});
	}

	/**
	 * 设置用户信息
	 */
	private void setUserInfoContent() {
		UserInfo userInfo = UserConfig.getUserInfo();
		if (userInfo != null) {
			String[] items = getContextResources().getStringArray(R.array.genders);
			// userInfo.sex indexes R.array.genders directly, so it must be a valid position in
			// that array.
			String vaule = items[userInfo.sex];
			//设置头像
			BitmapBiz.setImage(img_portrait, userInfo.header_image);
			nameView.setRightText(userInfo.nickname);
			genderView.setRightText(vaule);
			birthView.setRightText(userInfo.birthday);
			regionView.setRightText(userInfo.address);
		}
	}

	/**
	 * 获取用户信息后显示
	 */
	public MyInfoFragment login(Context context) {
		// A null context skips the request. this is returned either way so calls can be chained.
		if (context != null) {
			// The token is read before the request, so a cached UserInfo must already exist here.
			final String token = UserConfig.getUserInfo().token;
			DialogUtil.showRequestProgressDialog(context);
			AsyncBiz.login(new HttpVBiz.AsyncCallBack(UserInfo.class) {
				@Override
				public void onSuccessResponse(Response t) {
					DialogUtil.dismissDialog();
					UserInfo userInfo = (UserInfo) t.obj;
					// The returned user gets the earlier token, then the rows are redrawn from
					// UserConfig.getUserInfo().
					userInfo.setToken(token);
					setUserInfoContent();
				}
			});
		}
		return this;
	}

	/**
	 * Receives the picked picture: shows it before any upload, records its path, then starts the
	 * upload.
	 */
	private PicGetter.PicGetListener mPicGetListener = new PicGetter.PicGetListener() {

		@Override
		public void onPicGet(final String path, final Bitmap bitmap) {
			img_portrait.setImageBitmap(bitmap);
			errorPath = path;
			upload(path);
		}

	};

	/**
	 * Non-null while a picked image has not been uploaded. Cleared on upload success.
	 */
	private String errorPath; // 出错的时候记录上传出错的图片路径
	/**
	 * 上传图片
	 * 
	 * @param path
	 *            图片路径
	 */
	private void upload(final String path) {
		// Within this fragment, this progress dialog is only dismissed by userImageEdit's success
		// handler, so it spans both requests.
		DialogUtil.showProgressDialog(getActivity(), "正在上传头像...");
		AsyncBiz.upload(path, new HttpVBiz.AsyncCallBack(UploadPath.class) {

			@Override
			public void onSuccessResponse(Response t) {
				// The server returns a relative path, which is prefixed with HttpConfig.URL_FILE
				// to form the stored URL.
				String url = HttpConfig.URL_FILE + ((UploadPath) t.obj).path;
				// From here the file is uploaded but not yet saved as header_image, so the pending
				// marker moves from errorPath to errorUrl.
				errorPath = null;
				errorUrl = url;
				userImageEdit(url);
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				String showMsg = "头像上传失败，请重新上传";
				// onError gets both the fixed user message and the server's message.
				onError(showMsg, strMsg);
			}
		});
	}
	
	/**
	 * Non-null while an uploaded URL has not yet been saved as header_image.
	 */
	private String errorUrl; // 服务器error的时候记录出错的url
	/**
	 * 上传头像处理
	 * 
	 * @param url
	 *            头像地址
	 */
	private void userImageEdit(final String url) {
		AsyncBiz.userEdit(HttpVBiz.putParam("header_image", url, true), new HttpVBiz.AsyncCallBack() {

			@Override
			public void onSuccessResponse(Response t) {
				DialogUtil.dismissDialog();
				errorUrl = null;
				UserInfo userInfo = UserConfig.getUserInfo();
				// Only the cache changes here, because img_portrait already shows the picked
				// bitmap.
				userInfo.setHeader_image(url);
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				String showMsg = "头像上传失败，请重新上传";
				onError(showMsg, strMsg);
			}
		});
	}
}
