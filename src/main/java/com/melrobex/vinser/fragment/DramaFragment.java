/*
 * Builds the script tab: a title bar with a button, and a tab strip over a ViewPager with one
 * DramaListFragment per drama type taken from the cached init data. The pager gets its pages only
 * when onFirstPageSelected finds a non-empty type list. Each page selection is forwarded to that
 * page's fragment, so a list starts loading only when first shown. The title button opens the
 * submit screen for a logged-in user; otherwise it switches the main activity to the "me" tab and
 * asks the user to log in.
 */
package com.melrobex.vinser.fragment;

import android.content.res.Resources;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.melrobex.vinser.R;
import com.melrobex.vinser.activity.MainActivity;
import com.melrobex.vinser.activity.SubmitDramaActivity;
import com.melrobex.vinser.adapter.FragmentAdapter;
import com.melrobex.vinser.base.ViewFragmentPagerAdapter;
import com.melrobex.vinser.bean.InitData;
import com.melrobex.vinser.config.InitDataConfig;
import com.melrobex.vinser.config.UserConfig;
import com.melrobex.vinser.util.IntentUtil;
import com.quavalia.util.DLog;
import com.quavalia.util.ToastUtil;
import com.quavalia.widget.PagerSlidingTabStrip;
import com.quavalia.widget.util.Density;

import java.util.ArrayList;

public class DramaFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	private MainActivity mMainActivity;

	@Override
	protected View inflateTitleContentView(LayoutInflater inflater, LinearLayout layout) {
		mMainActivity = (MainActivity) getContext();
		return inflater.inflate(R.layout.fragment_drama, layout);
	}

	@Override
	protected void findViews() {
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);

		Resources res = getContextResources();
		// 4 dp of gap between pages, converted to pixels with the screen's display metrics.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, res.getDisplayMetrics());
		tabs.setIndicatorColor(res.getColor(R.color.font_red));
		tabs.setUnderlineColor(res.getColor(R.color.light_gray));
		// The underline height is passed as a raw 1 with no dp conversion, unlike the indicator
		// height below.
		tabs.setUnderlineHeight(1);
		tabs.setIndicatorHeight(Density.dp2Px(3));
		pager.setPageMargin(pageMargin);
	}

	@Override
	protected void setViewsContent() {
		title_view.setTitleText("剧本");
		title_view.setUnderLine();
	}

	@Override
	protected void setViewsListener() {
		title_view.setRightImg(R.drawable.icon_scan, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserConfig.isLogined()) {
					IntentUtil.gotoActivity(getContext(), SubmitDramaActivity.class);
				} else {
					// Not logged in: moves to the "me" tab, where MeFragment shows the login page.
					mMainActivity.setCurrentPage(FragmentAdapter.TAB_me, true, false, false);
					ToastUtil.showMessage("请先登录...");
				}
			}
		});
	}

	@Override
	protected boolean checkInited() {
		// Ready as soon as the fragment is attached to a context; no view or data check is made
		// here.
		return getContext() != null;
	}

	@Override
	public void onFirstPageSelected() {
		InitData initData = InitDataConfig.getInitData();
		// With no cached types, no adapter is set and the pager stays empty.
		if (initData != null && initData.dramaTypes != null && initData.dramaTypes.size() > 0) {
			setTypes(initData.dramaTypes);
		}
	}

	protected void setTypes(ArrayList<InitData.KeyValue> types) {
		DLog.i("setTypes", types.toString());
		adapter = new MyPagerAdapter(getChildFragmentManager(), types);

		tabs.setOnPageChangeListener(this);
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
		// ViewPager does not report the page that is current when the adapter is set, so page 0 is
		// selected by hand; posting defers this until the tab strip has been laid out.
		tabs.post(new Runnable() {

			@Override
			public void run() {
				DramaFragment.this.onPageSelected(0);
			}
		});
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// getItem creates the page's fragment on first use and returns the cached one afterwards,
		// so every selection reaches the same list instance.
		adapter.getItem(position).onPageSelected();
	}

	/**
	 * Holds one lazily built list fragment per drama type; each tab title is the type's value, and
	 * the list is filtered by its key.
	 */
	public class MyPagerAdapter extends ViewFragmentPagerAdapter {

		private ArrayList<InitData.KeyValue> types;
		private BaseFragment[] mFragments;

		public MyPagerAdapter(FragmentManager fm, ArrayList<InitData.KeyValue> types) {
			this.types = types;
			mFragments = new BaseFragment[types.size()];
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return types.get(position).value;
		}

		@Override
		public int getCount() {
			return types.size();
		}

		@Override
		public BaseFragment getItem(int position) {
			// The slot is filled once. For example, the first call for position 1 builds a list
			// with types[1].key, and every later call returns that same fragment.
			if (mFragments[position] == null)
				mFragments[position] = new DramaListFragment().setType(types.get(position).key);
			return mFragments[position];
		}

	}

}
