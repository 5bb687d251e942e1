/*
 * Wires a SwipeRefreshLayout and a RefreshListView to one RefreshHelper, so pull-down fetches a
 * fresh page and scrolling to the end fetches the next one. The constructor sets up the adapter
 * and both listeners and starts the first fetch if the adapter is empty. A pull-down and a
 * load-more are kept from running together: the list's Loading state blocks refresh, and the
 * layout's spinner blocks load-more.
 */
package com.melrobex.vinser.helper;

import android.support.v4.widget.SwipeRefreshLayout;

import com.melrobex.vinser.R;
import com.quavalia.bean.PaseBean;
import com.quavalia.util.DLog;
import com.quavalia.widget.RefreshListView;
import com.quavalia.widget.util.BaseObjectAdapter;

import java.util.HashMap;

public class OnRefreshListenerImpl<T extends PaseBean> implements
		SwipeRefreshLayout.OnRefreshListener, RefreshListView.OnLoadMoreListener {

	/**
	 * Log tag used by onRefresh and onLoadMore.
	 */
	public static final String TAG = OnRefreshListenerImpl.class
			.getSimpleName();

	private SwipeRefreshLayout mRefreshLayout;
	private RefreshListView mListView;
	
	private RefreshHelper<T> mRefreshHelper;

	public OnRefreshListenerImpl(SwipeRefreshLayout refreshLayout,
			RefreshListView listView, BaseObjectAdapter<T> adapter,
			String methodName, Class<T> cls) {
		// Uses an empty parameter map, so the request carries only what RefreshHelper adds.
		this(refreshLayout, listView, adapter, methodName,
				new HashMap<String, Object>(), cls);
	}

	public OnRefreshListenerImpl(SwipeRefreshLayout refreshLayout,
			RefreshListView listView, BaseObjectAdapter<T> adapter,
			String methodName, HashMap<String, Object> params, Class<T> cls) {
		mRefreshLayout = refreshLayout;
		mListView = listView;

		mRefreshLayout.setColorScheme(R.color.font_red, R.color.font_gray,
				R.color.font_blue, R.color.lightgreen);

		// When a request ends, this stops the spinner and returns the list to Idle. It also
		// detaches the load-more listener when the server reported no further pages, which keeps
		// the list from asking for more.
		mRefreshHelper = new RefreshHelper<T>(adapter, methodName, params, cls) {
			@Override
			public void resetState() {
				mRefreshLayout.setRefreshing(false);
				mListView.setState(RefreshListView.State.Idle);
				mListView.setOnLoadMoreListener(loadMoreEnable ? OnRefreshListenerImpl.this : null);
			}
		};

		mListView.setAdapter(adapter);

		mRefreshLayout.setOnRefreshListener(this);
		// Attached from the start; resetState swaps it for null once a response turns
		// loadMoreEnable off.
		mListView.setOnLoadMoreListener(this);

		// onRefresh must run before the list is set to Loading. Otherwise its own Loading check
		// would stop the fetch, leaving only the spinner shown.
		if (adapter.getCount() <= 0) {
			onRefresh();
			mListView.setState(RefreshListView.State.Loading);
			mRefreshLayout.setRefreshing(true);
		}
	}
	
	@Override
	public void onRefresh() {
		DLog.i(TAG, "onRefresh");
		// Loading here means a load-more or the first fetch is running, so the pull-down is
		// cancelled and its spinner hidden.
		if (RefreshListView.State.Loading == mListView.getState()) {
			mRefreshLayout.setRefreshing(false);
			return;
		} else {
			mRefreshHelper.onNew();
		}
	}

	@Override
	public void onLoadMore() {
		DLog.i(TAG, "onLoadMore");
		// A pull-down is already running, so the load-more is dropped; its fresh page comes first.
		if (mRefreshLayout.isRefreshing()) {
			mListView.setState(RefreshListView.State.Idle);
			return;
		}
		mRefreshHelper.onMore();
	}

}
