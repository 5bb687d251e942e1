/*
 * The album screen. Its title bar holds a radio group of categories, and its content area shows
 * one of two child fragments: a gallery flow and a grid. Both children share the same three lists
 * and load-more flags, and each notifies the other when data changes. The left title icon toggles
 * between the two displays. The last radio button is the team category, which is shown only in the
 * grid with a greyed icon. The right icon opens a bottom menu of account and contact actions.
 */
package com.melrobex.vinser.fragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.melrobex.vinser.R;
import com.melrobex.vinser.activity.BeActorActivity;
import com.melrobex.vinser.activity.BeTeamActivity;
import com.melrobex.vinser.activity.ContactUsActivity;
import com.melrobex.vinser.activity.JoinDeclareActivity;
import com.melrobex.vinser.activity.MainActivity;
import com.melrobex.vinser.adapter.FragmentAdapter;
import com.melrobex.vinser.bean.Creative;
import com.melrobex.vinser.bean.UserInfo;
import com.melrobex.vinser.config.UserConfig;
import com.melrobex.vinser.util.DialogUtil;
import com.melrobex.vinser.util.IntentUtil;
import com.melrobex.widget.ItemsLayout;
import com.quavalia.util.ToastUtil;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;

/**
 * 相册
 */
public class CreativeFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Number of display modes, and so the size of mFragments.
	 */
	private static final int TYPE_COUNT = 2;//其中一个为团队
	/**
	 * Icon for each mShowType: 0 is the flow, 1 is the grid.
	 */
	private static final int[] SHOW_RES_IDS = { R.drawable.icon_show_grid, R.drawable.icon_show_gallery };
	private RadioGroup radio_group;
	private MainActivity mMainActivity;
	/**
	 * -1 means no child shown yet; the first changeFragment call turns it into 0.
	 */
	private int mShowType = -1;
	
	private BaseCreatedFragment[] mFragments;
	/**
	 * One flag per category, shared by reference with both children.
	 */
	public boolean[] loadMoreEnables = { true, true, true };
	/**
	 * Three category lists shared by the adapters of both children, so data loaded in one view is
	 * there in the other.
	 */
	private ArrayList<Creative>[] lists = new ArrayList[] { new ArrayList<Creative>(), new ArrayList<Creative>(), new ArrayList<Creative>() };

	@SuppressLint("InflateParams")
	@Override
	protected View inflateTitleContentView(LayoutInflater inflater, LinearLayout view_parent) {
		// Requires a MainActivity host; the reference is kept for switching tabs from the menu.
		mMainActivity = (MainActivity) getContext();
		LinearLayout layout_content = new LinearLayout(mMainActivity);
		// This id is the container that setFragment replaces children into.
		layout_content.setId(R.id.layout_content);
		view_parent.addView(layout_content,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		return view_parent;
	}
	
	@Override
	protected void findViews() {
		// Inflated without a parent; it is placed into the title bar in setViewsContent.
		radio_group = (RadioGroup)View.inflate(getContext(), R.layout.view_radios_creative, null);
		
		mFragments = new BaseCreatedFragment[TYPE_COUNT];
		// setLists must come before setNotifyDataSetChangedListeners, because it creates the
		// adapters that method loops over.
		CreativeFlowFragment fragmentFlow = new CreativeFlowFragment().setLists(getContext(), lists).setLoadMoreEnables(loadMoreEnables);
		CreativeGridFragment fragmentGrid = new CreativeGridFragment().setLists(getContext(), lists).setLoadMoreEnables(loadMoreEnables);
		
		// Cross-links the children: a data change in either one's adapters refreshes the other.
		fragmentFlow.setNotifyDataSetChangedListeners(fragmentGrid);
		fragmentGrid.setNotifyDataSetChangedListeners(fragmentFlow);
		mFragments[0] = fragmentFlow;
		mFragments[1] = fragmentGrid;
	}
	
	@Override
	protected void setViewsContent() {
		view_Parent.setBackgroundResource(R.color.bg_gray);
		title_view.setTitleView(radio_group);
		title_view.setUnderLine();
		// The first call shows the flow, since mShowType goes from -1 to 0.
		changeFragment();
	}
	
	@Override
	protected void setViewsListener() {
		// Indexes by mShowType, so this must run after changeFragment has set it to 0 or 1; at -1
		// the lookup would throw.
		title_view.setLeftImg(SHOW_RES_IDS[mShowType], new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int type = getCheckedIndex(radio_group, radio_group.getCheckedRadioButtonId());
				// Toggling is ignored while the last (team) category is checked.
				if (type != radio_group.getChildCount() - 1)
					changeFragment();
			}
		});
		title_view.setRightImg(R.drawable.icon_more, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddCreativeDialog();
			}
		});
		radio_group.setOnCheckedChangeListener(this);
	}
	
	//改变显示方式
	private void changeFragment() {
		int viewId = R.id.layout_content;
		int flag = ANIM_NONE;
		
		if (mShowType == -1) {
			mShowType = 0;
		} else {
			// Alternates between 0 and 1. For example, going from flow (0) to grid (1) sets
			// ANIM_GO when the current child is the flow.
			mShowType = (mShowType + 1) % 2;
			if (mShowType == 0) {
				if (mCurFragment instanceof CreativeGridFragment)
					flag = ANIM_BACK;
			} else if (mCurFragment instanceof CreativeFlowFragment)
				flag = ANIM_GO;
		}
		setFragment(viewId, mFragments[mShowType], flag);
		title_view.setLeftOnlyImg(SHOW_RES_IDS[mShowType]);
	}
	
	private void changeToTeamGridFragment() {
		// The last slot, index 1, is the grid.
		mShowType = mFragments.length - 1;
		// A transaction is made only when the flow is showing; if the grid is already shown,
		// nothing is replaced.
		if (mCurFragment instanceof CreativeFlowFragment) {
			setFragment(R.id.layout_content, mFragments[mShowType], ANIM_NONE);
		}
		Resources res = getContextResources();
		Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.icon_show_gallery);
		// The gallery icon is redrawn in transparent_gray and set as the left image.
		BitmapDrawable drawable = new BitmapDrawable(res, redrawAlphaBitmap(bitmap, res.getColor(R.color.transparent_gray)));
		title_view.setLeftOnlyImg(drawable);
	}
	
	//重绘alpha bitmap的颜色
	private static Bitmap redrawAlphaBitmap(Bitmap bitmap, int color) {
		// Makes a new ARGB bitmap of the same size. extractAlpha keeps only the alpha channel, and
		// drawing it with a coloured paint fills the icon's shape in that colour.
		Bitmap mAlphaBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(mAlphaBitmap);
		Paint paint = new Paint();
		paint.setColor(color);
		Bitmap alphaBitmap = bitmap.extractAlpha();
		mCanvas.drawBitmap(alphaBitmap, 0, 0, paint);
		return mAlphaBitmap;
	}
	
	//选择所要显示的分类
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int type = getCheckedIndex(group, checkedId);
		// The last radio button is the team category.
		if (type == radio_group.getChildCount() - 1) {
			changeToTeamGridFragment();
			((NotifyDataSetChangeable) mFragments[1]).switchType(type);
		} else {
			// Restores the normal icon for the current display mode.
			title_view.setLeftOnlyImg(SHOW_RES_IDS[mShowType]);
			((NotifyDataSetChangeable) mFragments[0]).switchType(type);
			((NotifyDataSetChangeable) mFragments[1]).switchType(type);
		}
	}
	
	/**
	 * Returns the child index of the checked button, or -1 if no child has that id.
	 */
	private int getCheckedIndex(RadioGroup group, int checkedId) {
		int childCount = group.getChildCount();
		for (int i = 0; i < childCount; i++) {
			if (group.getChildAt(i).getId() == checkedId) {
				return i;
			}
		}
		return -1;
	}
	
	@SuppressLint("InflateParams")
	private void showAddCreativeDialog() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_menus, null);
		ItemsLayout itemsLayout = (ItemsLayout)view.findViewById(R.id.layout_items);
		itemsLayout.setDriver();
		itemsLayout.setDriverLeftMargin(0);
		String actor, team;
		UserInfo userInfo = UserConfig.getUserInfo();
		// The label depends on the stored user; with no user info, the apply label is used.
		if (userInfo != null && userInfo.is_playactor == 1) {
			actor = "查看演员信息";
		} else 
			actor = "申请成为演员";
		itemsLayout.addMenuItem(actor).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.dismissDialog();
				if (UserConfig.isLogined()) {
					IntentUtil.gotoActivity(getContext(), BeActorActivity.class);
				} else {
					// A user who is not logged in is sent to the "me" tab instead of the actor
					// screen.
					mMainActivity.setCurrentPage(FragmentAdapter.TAB_me, true, false, false);
					ToastUtil.showMessage("请先登录...");
				}
			}
		});

		if (userInfo != null && userInfo.is_team == 1) {
			team = "查看团队信息";
		} else {
			team = "申请成为团队";
		}
		itemsLayout.addMenuItem(team).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.dismissDialog();
				if (UserConfig.isLogined()) {
					IntentUtil.gotoActivity(getContext(), BeTeamActivity.class);
				} else {
					mMainActivity.setCurrentPage(FragmentAdapter.TAB_me, true, false, false);
					ToastUtil.showMessage("请先登录...");
				}
			}
		});
		itemsLayout.addMenuItem("加盟我们").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.dismissDialog();
				IntentUtil.gotoActivity(getContext(), JoinDeclareActivity.class);
			}
		});
		itemsLayout.addMenuItem("联系我们").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.dismissDialog();
				IntentUtil.gotoActivity(getContext(), ContactUsActivity.class);
			}
		});
		itemsLayout.addMenuItem("用户反馈").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.dismissDialog();
				// Syncs Umeng feedback, then opens its feedback screen.
				FeedbackAgent agent = new FeedbackAgent(getContext());
				agent.sync();
				agent.startFeedbackActivity();
			}
		});
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.dismissDialog();
			}
		});
		DialogUtil.showViewDialog(view);
	}
	
	/**
	 * Implemented by both child fragments; their adapters call it on each other to keep the two
	 * views in step.
	 */
	public interface NotifyDataSetChangedListener {
		void notifyDataSetChanged();
	}
}
