/*
 * Shows a user's actor profile and sends it for review. The screen loads the ActorInfo from the
 * server, keeps it in mActorInfo along with its id in mActorId, and shows counts or text for each
 * section. Each row opens another screen. The text fields that come back (skills, strengths,
 * hobbies) are saved to the server one at a time through editActorInfo. Experiences, album and
 * basic info only replace the local copy. The submit button sends mActorId for review.
 */
package com.melrobex.vinser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.base.BaseActivity;
import com.melrobex.vinser.bean.Actor;
import com.melrobex.vinser.bean.ActorInfo;
import com.melrobex.vinser.bean.Experience;
import com.melrobex.vinser.bean.Img;
import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.bean.User;
import com.melrobex.vinser.bean.UserInfo;
import com.melrobex.vinser.biz.AsyncBiz;
import com.melrobex.vinser.biz.HttpVBiz;
import com.melrobex.vinser.config.Constants;
import com.melrobex.vinser.config.UserConfig;
import com.melrobex.vinser.util.DialogUtil;
import com.melrobex.vinser.util.IntentUtil;
import com.melrobex.vinser.util.ReflectUtil;
import com.melrobex.widget.ItemView;
import com.melrobex.widget.ItemsLayout;
import com.quavalia.util.ActivityResult;
import com.quavalia.util.ToastUtil;

import java.util.ArrayList;

/** 申请成为演员/成为演员 */
public class BeActorActivity extends BaseActivity {

	/**
	 * Filled by setActorInfo once the load returns; the row click handlers read and change it
	 * directly.
	 */
	private ActorInfo mActorInfo;
	private TextView txt_base_info;
	private ItemsLayout mItemsLayout;
	private ItemView adeptView, advantageView, playView, likesView, uploadView;
	/**
	 * Stays -1 until the actor info has loaded, and it is the id used by submit, experience
	 * editing and every editActorInfo call.
	 */
	private int mActorId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleScrollContentView(R.layout.activity_be_creative, true);
		findViews();
		setViewsContent();
		setViewsListener();
	}

	@Override
	protected void findViews() {
		mItemsLayout = (ItemsLayout) findViewById(R.id.layout_items);
		txt_base_info = (TextView) findViewById(R.id.txt);
	}

	@Override
	protected void setViewsContent() {
		UserInfo userInfo = UserConfig.getUserInfo();
		// The title depends on the cached user info: is_playactor == 1 means the user is already
		// an actor, and a missing user info counts as not one.
		String title = userInfo != null && userInfo.is_playactor == 1 ? "查看演员信息" : "申请成为演员";
		title_view.setTitleText(title);
		title_view.setUnderLine();
		mItemsLayout.setDriver();
		txt_base_info.setText("填写基本信息");
		adeptView = mItemsLayout.addArrowItemView("擅长领域", "未添加");
		advantageView = mItemsLayout.addArrowItemView("优势", "未填写");
		playView = mItemsLayout.addArrowItemView("演出经历", "未添加");
		likesView = mItemsLayout.addArrowItemView("爱好", "未添加");
		uploadView = mItemsLayout.addArrowItemView("照片", getString(R.string.upload));
		DialogUtil.showLoadingProgressDialog(this);
		// Both the load callback and the success callback fill the screen through setActorInfo,
		// but only the success callback closes the loading dialog.
		AsyncBiz.getActorInfo(new HttpVBiz.AsyncCallBack(ActorInfo.class, 1, 1) {

			@Override
			public void onLoadResponse(Response response) {
				setActorInfo((ActorInfo) response.obj);
			}

			@Override
			public void onSuccessResponse(Response response) {
				DialogUtil.dismissDialog();
				setActorInfo((ActorInfo) response.obj);
			}
		});
	}

	private void setActorInfo(ActorInfo actorInfo) {
		mActorInfo = actorInfo;
		// The id is copied out so that later requests can use it without going through mActorInfo.
		mActorId = actorInfo.actor.id;
		Actor actor = actorInfo.actor;
		adeptView.setRightText(actor.adept);
		advantageView.setRightText(actor.advantage);
		likesView.setRightText(actor.likes);
		setExperiences(actorInfo.experiences);
		setAlbum(actorInfo.album);
	}

	private void setExperiences(ArrayList<Experience> experiences) {
		int size = experiences.size();
		// An empty list shows the default "未添加" text again.
		playView.setRightText(size > 0 ? new StringBuilder(String.valueOf(size)).append("条经历").toString() : "未添加");
	}

	/**
	 * As with experiences, an empty album falls back to the default upload label.
	 */
	private void setAlbum(ArrayList<Img> album) {
		int size = album.size();
		uploadView.setRightText(size > 0 ? new StringBuilder(String.valueOf(size)).append("张照片").toString() : getString(R.string.upload));
	}

	@Override
	protected void setViewsListener() {
		title_view.setLeftImg();
		title_view.setRightSubmit(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.showRequestProgressDialog(_this());
				// The review request sends only the actor id; the section data has already been
				// saved row by row.
				AsyncBiz.actorSubmit(mActorId, new HttpVBiz.AsyncCallBack() {

					@Override
					public void onSuccessResponse(Response response) {
						DialogUtil.dismissDialog();
						finish();
						// finish() does not end this method at once, so the toast still uses this
						// activity's context after the screen starts closing.
						ToastUtil.showCenterMessage(_this(), "已提交演员审核");
					}
				});
			}
		});
		txt_base_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The basic info screen gets the actor's user and returns the merged User, which
				// replaces mActorInfo.user here without another request.
				IntentUtil.gotoActivityForResult(_this(), BaseInfoActivity.class, mActorInfo.user, new ActivityResult() {

					@Override
					public void onActivityResult(Intent data) {
						mActorInfo.user = (User) getDataParcelable(data);
					}
				});
			}
		});
		adeptView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.gotoActivityForResult(_this(), TagsActivity.class, new ActivityResult() {

					@Override
					public void onActivityResult(Intent data) {
						// The string from the tag picker is sent under the key "adept". On
						// success, editActorInfo updates both the row and the matching Actor
						// field.
						editActorInfo(adeptView, "adept", getDataString(data));
					}
				}, TagsActivity.TYPE_ACTOR_ADEPTS, mActorInfo.actor.adept);
			}
		});
		advantageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.gotoActivityForResult(_this(), AdvantageActivity.class, new ActivityResult() {

					@Override
					public void onActivityResult(Intent data) {
						String advantage = getDataString(data);
						editActorInfo(advantageView, "advantage", advantage);
					}
				}, Constants.TYPE_ACTOR, mActorInfo.actor.advantage);
			}
		});
		playView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.gotoActivityForResult(_this(), ExperiencesActivity.class, new ActivityResult() {

					@Override
					public void onActivityResult(Intent data) {
						// The experiences screen returns the full list under "experiences"; only
						// the local copy and the count label change here.
						mActorInfo.experiences = data.getParcelableArrayListExtra("experiences");
						setExperiences(mActorInfo.experiences);
					}
				}, mActorId, Constants.TYPE_ACTOR, mActorInfo.experiences);
			}
		});
		likesView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.gotoActivityForResult(_this(), TagsActivity.class, new ActivityResult() {

					@Override
					public void onActivityResult(Intent data) {
						editActorInfo(likesView, "likes", getDataString(data));
					}
				}, TagsActivity.TYPE_ACTOR_LIKES, mActorInfo.actor.likes);
			}
		});
		uploadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.gotoActivityForResult(_this(), UploadActivity.class, new ActivityResult() {

					@Override
					public void onActivityResult(Intent data) {
						// The upload screen returns the whole album under "album", which replaces
						// the local list and updates the photo count.
						mActorInfo.album = data.getParcelableArrayListExtra("album");
						setAlbum(mActorInfo.album);
					}
				}, mActorInfo.album);
			}
		});
	}

	/**
	 * Sends one key and value for this actor. Only after the server succeeds does it show the
	 * value on the row and write it into mActorInfo.actor. Because ReflectUtil sets the field by
	 * name, key must match an Actor field name such as "adept" or "likes".
	 */
	private void editActorInfo(final ItemView itemView, final String key, final String value) {
		AsyncBiz.editActorInfo(mActorId, key, value, new HttpVBiz.AsyncCallBack(ActorInfo.class) {

			@Override
			public void onSuccessResponse(Response response) {
				DialogUtil.dismissDialog();
				itemView.setRightText(value);
				ReflectUtil.setValue(mActorInfo.actor, key, value);
			}
		});
	}

}
