/*
 * Lists Opus items in three categories chosen by a RadioGroup placed in the title bar. Each
 * category has its own OpusAdapter and request map, all loaded from opus/list.json through one
 * OnRefreshListenerMutiImpl. The right title icon toggles a filter that adds or removes "filter"=1
 * in every map, swaps in that state's saved load-more flags and switches to the current category.
 * A praise/play broadcast updates counts in the matching category's adapter. Adapters, maps and
 * the refresh listener exist only after onFirstPageSelected.
 */
package com.melrobex.vinser.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.melrobex.vinser.R;
import com.melrobex.vinser.activity.MainActivity;
import com.melrobex.vinser.activity.OpusDetailActivity;
import com.melrobex.vinser.adapter.OpusAdapter;
import com.melrobex.vinser.bean.Opus;
import com.melrobex.vinser.config.BroadcastFilters;
import com.melrobex.vinser.helper.OnRefreshListenerMutiImpl;
import com.melrobex.vinser.helper.RefreshParams;
import com.melrobex.vinser.util.IntentUtil;
import com.quavalia.bean.BaseBean;
import com.quavalia.util.DLog;
import com.quavalia.util.ToastUtil;
import com.quavalia.widget.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class OpusFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener {
	
	private RadioGroup radio_group;
	private SwipeRefreshLayout refreshLayout;
	private RefreshListView mListView;
	private ImageView img_right;
	private OnRefreshListenerMutiImpl<Opus> mRefreshListener;
	private OpusAdapter adapters[];
	private HashMap<String, Object> [] paramses;
	/**
	 * These two arrays hold one load-more flag per category, one array for each filter state.
	 * onResetState fills the array of the current state. A toggle hands the other state's array to
	 * resetLoadMoreEnable, so each mode keeps its own "more pages left" flags.
	 */
	public boolean unfilterLoadMoreEnables[] = {true,true,true};
	public boolean filterLoadMoreEnables[] = {true,true,true};
	
	@Override
	protected View inflateTitleContentView(LayoutInflater inflater, LinearLayout layout) {
		DLog.i("OpusFragment", this + ": inflateTitleContentView");
		return inflater.inflate(R.layout.view_refresh_list, layout);
	}
	
	@Override
	public void onAttach(Activity activity) {
		DLog.i("OpusFragment", this + ": onAttach");
		super.onAttach(activity);
	}
	
	@Override
	public void onPageSelected() {
		DLog.i("OpusFragment", this + ": onPageSelected");
		super.onPageSelected();
	}
	
	@Override
	protected void findViews() {
		// The radio group is inflated on its own and placed in the title by setViewsContent. Its
		// children's order gives the category index.
		radio_group = (RadioGroup) View.inflate(getContext(),
				R.layout.view_radios_opus, null);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		mListView = (RefreshListView) findViewById(R.id.list);
	}

	@Override
	protected void setViewsContent() {
		view_Parent.setBackgroundResource(R.color.white);
		// Set title
		title_view.setTitleView(radio_group);
		title_view.setUnderLine();
		
		// ListView setup
		mListView.setDivider(getContextResources().getDrawable(R.color.light_gray));
		mListView.setDividerHeight(1);
	}

	@Override
	protected boolean checkInited() {
		return getContext() != null;
	}
	
	@Override
	protected void setViewsListener() {
		// INVISIBLE keeps the left image's space in the title, unlike GONE.
		title_view.setLeftOnlyImg(R.drawable.icon_unfilter).setVisibility(View.INVISIBLE);
		img_right = title_view.setRightImg(R.drawable.icon_unfilter,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// paramses stays null until onFirstPageSelected, so earlier clicks do
						// nothing.
						if (paramses != null) {
							// The flag is flipped first, so the branch below handles the state
							// being entered.
							filter = !filter;
							if (filter) {
								mRefreshListener.resetLoadMoreEnable(filterLoadMoreEnables);

								img_right.setImageResource(R.drawable.icon_filter);
								for (HashMap<String, Object> params : paramses) {
									// All three maps get the key, so every category queries with
									// the filter.
									params.put("filter", 1);
								}
								ToastUtil.showCenterMessage(getContext(), "\n\n只查看微影志出品\n\n");
							} else {
								mRefreshListener.resetLoadMoreEnable(unfilterLoadMoreEnables);

								img_right.setImageResource(R.drawable.icon_unfilter);
								for (HashMap<String, Object> params : paramses) {
									params.remove("filter");
								}
								ToastUtil.showCenterMessage(getContext(), "\n\n        查看全部        \n\n");
							}
							// The checked button's child position picks the adapter, which learns
							// the new filter before switchType(type, true) is called.
							int id = radio_group.getCheckedRadioButtonId();
							int type = getCheckedIndex(radio_group, id);
							adapters[type].updateFilter(filter);
							mRefreshListener.switchType(type, true);
						}
					}
				});

		radio_group.setOnCheckedChangeListener(this);
		mListView.setOnItemClickListener(this);
		
		((MainActivity) getContext()).registerReceiver(false, new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// Category values outside 0..2 are ignored because there are only three adapters.
				// The other extras default to -1 when absent.
				int type = intent.getIntExtra(IntentUtil.key(), -1);
				if (type <= 2 && type >= 0) {
					int id = intent.getIntExtra(IntentUtil.key(1), -1);
					int praiseNum = intent.getIntExtra(IntentUtil.key(2), -1);
					int playNum = intent.getIntExtra(IntentUtil.key(3), -1);
					@SuppressWarnings("unchecked")
					OpusAdapter opusAdapter = (OpusAdapter) mRefreshListener.getAdapter(type);
					opusAdapter.updatePraiseAndPlayNum(id, praiseNum, playNum);
				}
			}
		}, BroadcastFilters.ACTION_PRAISE_AND_PLAY);
	}
    
	@Override
	public void onFirstPageSelected() {
		// The three adapters must follow the radio children's order, since getCheckedIndex picks
		// by child position.
		adapters = new OpusAdapter[3];
		adapters[0] = new OpusAdapter(getContext(), new ArrayList<Opus>());
		adapters[1] = new OpusAdapter(getContext(), new ArrayList<Opus>());
		adapters[2] = new OpusAdapter(getContext(), new ArrayList<Opus>());
		paramses = RefreshParams.newTypeParamses(3);
		mRefreshListener = new OnRefreshListenerMutiImpl<Opus>(refreshLayout, mListView,
				adapters, "opus/list.json", paramses, Opus.class) {
			@Override
			protected void onResetState() {
				// Copies each helper's loadMoreEnable into the current mode's array only. Example:
				// with filter on and helper 1 false, filterLoadMoreEnables[1] becomes false and
				// the unfiltered array is left as is.
				int len = mRefreshHelpers.length;
				boolean[] loadMoreEnables;
				if (filter) {
					loadMoreEnables = filterLoadMoreEnables;
				} else {
					loadMoreEnables = unfilterLoadMoreEnables;
				}
				for (int i = 0; i < len; i++) {
					loadMoreEnables[i] = mRefreshHelpers[i].loadMoreEnable;
				}
			}
		};
		// The list opens on category 0.
		mRefreshListener.switchType(0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int type = getCheckedIndex(group, checkedId);
		adapters[type].updateFilter(filter);
		mRefreshListener.switchType(type);
	}

	/**
	 * Linear search returning the checked child's position, or -1 when no child has that id.
	 */
	private int getCheckedIndex(RadioGroup group, int checkedId) {
		int childCount = group.getChildCount();
		for (int i = 0; i < childCount; i++) {
			if (group.getChildAt(i).getId() == checkedId)
				return i;
		}
		return -1;
	}
	
	/**
	 * Shared by the title click handler, onCheckedChanged and onResetState.
	 */
	private boolean filter = false;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		@SuppressWarnings("unchecked")
		OpusAdapter opusAdapter = (OpusAdapter) mRefreshListener.getAdapter();
		Opus opus = opusAdapter.getItem(position);
		// The item's JSON is converted to a Bundle and passed as OpusDetailActivity extras,
		// followed by a bottom-enter transition.
		Bundle bundle = BaseBean.jSon2Bundle(opus.jSon);
		IntentUtil.gotoActivity(getContext(), OpusDetailActivity.class, bundle);
		((MainActivity) getContext()).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.none);
	}
	
}
