/*
 * Shows creatives in a swipe-to-refresh list, one adapter per type, each built with its own index.
 * It follows the same contract as the flow view. setLists must run first, because it creates the
 * adapters and allows view creation. The shared load-more flags are written back by onResetState
 * and reapplied on resume. switchType stores the type and forwards it once the refresh listener
 * exists.
 */
package com.melrobex.vinser.fragment;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrobex.vinser.R;
import com.melrobex.vinser.adapter.CreativeGridAdapter;
import com.melrobex.vinser.bean.Creative;
import com.melrobex.vinser.helper.OnRefreshListenerMutiImpl;
import com.melrobex.vinser.helper.RefreshParams;
import com.quavalia.widget.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * RefreshListView相册
 * 
 */
public class CreativeGridFragment extends BaseCreatedFragment implements NotifyDataSetChangeable, CreativeFragment.NotifyDataSetChangedListener {
	private SwipeRefreshLayout refreshLayout;
	private RefreshListView mListView;
	private OnRefreshListenerMutiImpl<Creative> mRefreshListener;
	private CreativeGridAdapter[] mAdapters;
	/**
	 * The same array object the owner gives the flow fragment, so both read and write the same
	 * flags.
	 */
	private boolean[] loadMoreEnables;
	private int mType = 0;

	@Override
	protected View inflateViews(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.view_refresh_list, container, false);
	}

	@Override
	protected void findViews() {
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		mListView = (RefreshListView) findViewById(R.id.list);
	}

	@Override
	protected void setViewsContent() {
		// Three parameter maps, one per type, matching the three shared lists.
		HashMap[] paramses = RefreshParams.newTypeParamses(3);
		mRefreshListener = new OnRefreshListenerMutiImpl<Creative>(refreshLayout, mListView, mAdapters, "creative/list.json", paramses, Creative.class) {
			@Override
			protected void onResetState() {
				int len = mRefreshHelpers.length;
				for (int i = 0; i < len; i++) {
					// Needs at least as many entries in loadMoreEnables as there are helpers.
					loadMoreEnables[i] = mRefreshHelpers[i].loadMoreEnable;
				}
			}
		};
		// Applies the stored type now that the listener exists.
		switchType(mType);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Null until setViewsContent has run; afterwards it restores flags the other view may have
		// changed.
		if (mRefreshListener != null)
			mRefreshListener.resetLoadMoreEnable(loadMoreEnables);
	}
	
	public CreativeGridFragment setLoadMoreEnables(boolean[] loadMoreEnables) {
		this.loadMoreEnables = loadMoreEnables;
		return this;

	}
	
	public void setNotifyDataSetChangedListeners(CreativeFragment.NotifyDataSetChangedListener l) {
		// Throws if setLists has not run, because mAdapters is still null.
		for (CreativeGridAdapter adapter : mAdapters) {
			adapter.setNotifyDataSetChangedListener(l);
		}
	}
	
	@Override
	public CreativeGridFragment setLists(Context context,ArrayList<Creative>[] lists){
		instanceCreated = true;
		mAdapters = new CreativeGridAdapter[lists.length];
		for (int i = 0; i < lists.length; i++) {
			// Each adapter receives its list index as well as its list.
			mAdapters[i] = new CreativeGridAdapter(context, i, lists[i]);
		}
		return this;
	}

	@Override
	public void notifyDataSetChanged() {
		// Refreshes only the current type's adapter.
		if (mAdapters != null && mAdapters[mType] != null)
			mAdapters[mType].notifyDataSetChanged();
	}

	@Override
	public void switchType(int type) {
		this.mType = type;
		if (mRefreshListener != null)
			mRefreshListener.switchType(type);
	}

}
