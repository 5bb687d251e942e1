/*
 * Shows a pull-to-refresh list of the dramas of one type, loaded from "drama/list.json". setType
 * must be called before the first selection, because onFirstPageSelected builds the request
 * parameters from it. It then gives an empty adapter, the views and the parameters to
 * OnRefreshListenerImpl, which handles the loading. Tapping a row opens that drama's detail page.
 */
package com.melrobex.vinser.fragment;

import android.annotation.SuppressLint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.activity.DramaDetailActivity;
import com.melrobex.vinser.adapter.DramaAdapter;
import com.melrobex.vinser.bean.Drama;
import com.melrobex.vinser.helper.OnRefreshListenerImpl;
import com.melrobex.vinser.helper.RefreshParams;
import com.melrobex.vinser.util.IntentUtil;
import com.quavalia.widget.RefreshListView;
import com.quavalia.widget.util.Density;

import java.util.ArrayList;
import java.util.HashMap;

public class DramaListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private String type;
	private RefreshListView mListView;
	private SwipeRefreshLayout refreshLayout;
	private DramaAdapter adapter;

	/**
	 * Returns this so the caller can create and configure the fragment in one expression.
	 */
	public BaseFragment setType(String type) {
		this.type = type;
		return this;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View inflateViews(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.view_refresh_list, null);
	}

	@Override
	protected void findViews() {
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		mListView = (RefreshListView) findViewById(R.id.list);
	}

	@Override
	protected void setViewsContent() {
		RefreshListView.setHeadPadding(mListView, Density.dp2Px(5));
	}

	@Override
	protected boolean checkInited() {
		return getContext() != null;
	}

	@Override
	public void onFirstPageSelected() {
		HashMap<String, Object> mParams = RefreshParams.newTypeParams(type);
		adapter = new DramaAdapter(getContext(), new ArrayList<Drama>());
		// The helper instance is not stored here; all loading into the adapter is left to it.
		new OnRefreshListenerImpl<Drama>(refreshLayout, mListView, adapter, "drama/list.json", mParams, Drama.class);
	}

	@Override
	protected void setViewsListener() {
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List position 0 is skipped and the other positions are offset by one, so tapping
		// position 3 opens adapter item 2.
		if (position > 0) {
			Drama drama = adapter.getItem(position - 1);
			IntentUtil.gotoActivity(view.getContext(), DramaDetailActivity.class, drama);
		}
	}
}
