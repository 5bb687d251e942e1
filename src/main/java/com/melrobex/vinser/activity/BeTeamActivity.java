/*
 * Shows a team's profile as four summary rows (members, specialities, shooting experience,
 * advantages) and loads it with AsyncBiz.getTeamInfo. The user can edit each part or submit the
 * team for review. Loaded data lands in mTeamInfo and mTeamId, which every row listener and the
 * submit button read afterwards. Member and experience lists come back from their editor screens
 * and only change local state. Specialities and advantages are sent to the server through teamEdit
 * and change locally only once that call succeeds.
 */
package com.melrobex.vinser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.base.BaseActivity;
import com.melrobex.vinser.bean.Experience;
import com.melrobex.vinser.bean.Member;
import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.bean.Team;
import com.melrobex.vinser.bean.TeamInfo;
import com.melrobex.vinser.bean.UserInfo;
import com.melrobex.vinser.biz.AsyncBiz;
import com.melrobex.vinser.biz.HttpVBiz;
import com.melrobex.vinser.config.Constants;
import com.melrobex.vinser.config.UserConfig;
import com.melrobex.vinser.util.DialogUtil;
import com.melrobex.vinser.util.IntentUtil;
import com.melrobex.widget.ItemView;
import com.melrobex.widget.ItemsLayout;
import com.quavalia.util.ActivityResult;
import com.quavalia.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 描述：成为团队
 */
public class BeTeamActivity extends BaseActivity {
	private ItemsLayout mItemsLayout;
	private TextView txt_team_info;

	private ItemView membersView;
	private ItemView	adeptsView;
	private ItemView shootView;
	private ItemView advantageView;

	/**
	 * Holds the last loaded or edited team data; the row listeners read and write it in place.
	 */
	private TeamInfo mTeamInfo;
	/**
	 * Stays -1 until the first team info arrives; submit and every editor send whatever value it
	 * holds at that moment.
	 */
	private int mTeamId = -1;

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
		txt_team_info = (TextView) findViewById(R.id.txt);
	}

	@Override
	protected void setViewsContent() {
		UserInfo userInfo = UserConfig.getUserInfo();
		// Reads "view team info" for a user whose is_team flag is 1, and "apply to become a team"
		// otherwise; a missing user also gets the apply title.
		String title = userInfo != null && userInfo.is_team == 1 ? "查看团队信息" : "申请成为团队";
		title_view.setTitleText(title);
		title_view.setUnderLine();

		mItemsLayout.setDriver();
		mItemsLayout.setLeftTextGray(true);
		txt_team_info.setText("填写团队基本信息");
		membersView = mItemsLayout.addArrowItemView("团队成员", "未添加");
		adeptsView = mItemsLayout.addArrowItemView("擅长领域", "未添加");
		shootView = mItemsLayout.addArrowItemView("拍摄经历", "未添加");
		advantageView = mItemsLayout.addArrowItemView("团队优势", "未添加");

		// Only onSuccessResponse dismisses the dialog; onLoadResponse fills the rows the same way
		// but leaves the dialog showing.
		DialogUtil.showLoadingProgressDialog(this);
		AsyncBiz.getTeamInfo(new HttpVBiz.AsyncCallBack(TeamInfo.class, 1, 1) {
			@Override
			public void onLoadResponse(Response t) {
				setTeamInfo((TeamInfo) t.obj);
			}

			@Override
			public void onSuccessResponse(Response t) {
				DialogUtil.dismissDialog();
				setTeamInfo((TeamInfo) t.obj);
			}
		});
	}

	/**
	 * Copies team, members and experiences into the rows and keeps the object, so later edits
	 * start from it.
	 */
	private void setTeamInfo(TeamInfo teamInfo) {
		mTeamInfo = teamInfo;
		mTeamId = teamInfo.team.id;
		Team team = teamInfo.team;
		adeptsView.setRightText(team.adepts);
		advantageView.setRightText(team.advantage);
		setMembers(teamInfo.members);

		setExperiences(teamInfo.experiences);
	}

	private void setMembers(ArrayList<Member> members) {
		int count = members.size();
		// Shows the count with a suffix, e.g. 3 members gives "3个成员"; an empty list shows the same
		// "未添加" placeholder the row started with.
		membersView.setRightText(count > 0 ? count + "个成员" : "未添加");
	}

	private void setExperiences(ArrayList<Experience> experiences) {
		int count = experiences.size();
		shootView.setRightText(count > 0 ? count + "条经历" : "未添加");
	}

	@Override
	protected void setViewsListener() {
		title_view.setLeftImg();
		title_view.setRightSubmit(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showRequestProgressDialog(_this());
				// Sends only the team id; the screen closes before the toast is shown with the
				// activity as context.
				AsyncBiz.teamSubmit(mTeamId, new HttpVBiz.AsyncCallBack() {
					@Override
					public void onSuccessResponse(Response response) {
						DialogUtil.dismissDialog();
						finish();
						ToastUtil.showCenterMessage(_this(), "已提交团队审核");
					}
				});
			}
		});

		txt_team_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.gotoActivityForResult(_this(), TeamInfoActivity.class, mTeamInfo.team, new ActivityResult() {
					@Override
					public void onActivityResult(Intent data) {
						// Only the held Team is replaced, so later editors open with the returned
						// values.
						mTeamInfo.team = (Team) getDataParcelable(data);
					}
				});
			}
		});

		membersView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.gotoActivityForResult(_this(), TeamMembersActivity.class, new ActivityResult() {
					@Override
					public void onActivityResult(Intent data) {
						// The members screen gets the team id and the current list, and the list
						// it returns replaces the local one as a whole.
						mTeamInfo.members = data.getParcelableArrayListExtra("members");
						setMembers(mTeamInfo.members);
					}
				}, mTeamId, mTeamInfo.members);
			}
		});

		adeptsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.gotoActivityForResult(_this(), TagsActivity.class, new ActivityResult() {
					@Override
					public void onActivityResult(Intent data) {
						final String adepts = getDataString(data);
						// The new text is sent under the "adepts" key and is written to mTeamInfo
						// and the row only after the server accepts it, so on failure the old
						// value stays.
						teamEdit("adepts", adepts, new HttpVBiz.AsyncCallBack() {
							@Override
							public void onSuccessResponse(Response response) {
								mTeamInfo.team.adepts = adepts;
								adeptsView.setRightText(adepts);
							}
						});
					}
				}, TagsActivity.TYPE_TEAM_ADEPTS, mTeamInfo.team.adepts);
			}
		});

		shootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.gotoActivityForResult(_this(), ExperiencesActivity.class, new ActivityResult() {
					@Override
					public void onActivityResult(Intent data) {
						mTeamInfo.experiences = data.getParcelableArrayListExtra("experiences");
						setExperiences(mTeamInfo.experiences);
					}
				}, mTeamId, Constants.TYPE_TEAM, mTeamInfo.experiences);
			}
		});

		advantageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.gotoActivityForResult(_this(), AdvantageActivity.class, new ActivityResult() {

					@Override
					public void onActivityResult(Intent data) {
						final String advantage = getDataString(data);
						// Follows the same pattern as the specialities row, using the "advantage"
						// key.
						teamEdit("advantage", advantage, new HttpVBiz.AsyncCallBack() {
							@Override
							public void onSuccessResponse(Response response) {
								mTeamInfo.team.advantage = advantage;
								advantageView.setRightText(advantage);
							}
						});
					}
				}, Constants.TYPE_TEAM, mTeamInfo.team.advantage);
			}
		});
	}

	/**
	 * Wraps one key/value pair into a request map and sends it as an edit for the current mTeamId.
	 */
	private void teamEdit(String key, String value, HttpVBiz.AsyncCallBack callBack) {
		HashMap<String, Object> params = HttpVBiz.putParam(key, value, true);
		AsyncBiz.teamEdit(mTeamId, params, callBack);
	}
}
