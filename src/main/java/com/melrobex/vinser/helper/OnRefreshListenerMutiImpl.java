/*
 * Drives one SwipeRefreshLayout and one RefreshListView from several data sets, one RefreshHelper
 * and adapter per type. switchType swaps the list's adapter and rebuilds the spinner, the Loading
 * state and the load-more listener from that helper's flag and loadMoreEnable. A request runs on
 * for its own type after a switch. When it ends, resetState updates the shared views only if that
 * type is still shown. Call switchType before any refresh, load-more or no-argument getAdapter,
 * since mType starts at -1.
 */
package com.melrobex.vinser.helper;

import android.support.v4.widget.SwipeRefreshLayout;

import com.melrobex.vinser.R;
import com.quavalia.bean.PaseBean;
import com.quavalia.widget.RefreshListView;
import com.quavalia.widget.util.BaseObjectAdapter;

import java.util.HashMap;

public class OnRefreshListenerMutiImpl<T extends PaseBean> implements
		SwipeRefreshLayout.OnRefreshListener, RefreshListView.OnLoadMoreListener {

	private SwipeRefreshLayout mRefreshLayout;
	private RefreshListView mListView;

	/**
	 * Index of the shown type; it stays -1 until the first switchType.
	 */
	private int mType = -1;
	/**
	 * Array index equals type number, matching the order of the adapters passed in.
	 */
	protected RefreshHelper<T>[] mRefreshHelpers;

	@SuppressWarnings("unchecked")
	public OnRefreshListenerMutiImpl(SwipeRefreshLayout refreshLayout,
			RefreshListView listView, BaseObjectAdapter<T>[] adapters,
			String methodName, HashMap<String, Object>[] paramses, Class<T> cls) {

		mRefreshLayout = refreshLayout;
		mListView = listView;

		mRefreshLayout.setColorScheme(R.color.font_red, R.color.font_gray,
				R.color.font_blue, R.color.lightgreen);

		// A generic array cannot be created directly, hence the raw array and the unchecked cast.
		mRefreshHelpers = (RefreshHelper<T>[]) new RefreshHelper[adapters.length];

		// paramses is read at the same index as adapters, so it must be at least as long.
		for (int i = 0; i < adapters.length; i++) {
			mRefreshHelpers[i] = new MutiRefreshHelper(adapters[i], methodName,
					paramses[i], cls);
		}

		mRefreshLayout.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
	}

	/**
	 * Inner class so resetState can compare itself with the helper for the outer mType.
	 */
	private class MutiRefreshHelper<S extends T> extends RefreshHelper<S> {
		public MutiRefreshHelper(BaseObjectAdapter<S> adapter,
				String methodName, HashMap<String, Object> params, Class<S> cls) {
			super(adapter, methodName, params, cls);
		}

		@Override
		public void resetState() {
			// Only the shown type's response sets the shared list's state.
			if (mRefreshHelpers[mType] == this) {
				mRefreshLayout.setRefreshing(false);
				mListView.setState(RefreshListView.State.Idle);
				// Uses this helper's loadMoreEnable, which the ending response has just set.
				mListView.setOnLoadMoreListener(loadMoreEnable ? OnRefreshListenerMutiImpl.this : null);
			}
			// Called for every helper's response, shown or not.
			onResetState();
		}
	}

	/**
	 * Subclass hook; it does nothing here.
	 */
	protected void onResetState() {
	}

	@Override
	public void onRefresh() {
		// Flag 1 means a load-more of this type is running, so the pull-down is dropped and its
		// spinner hidden.
		if (mRefreshHelpers[mType].flag == 1) {
			mRefreshLayout.setRefreshing(false);
			return;
		} else {
			mRefreshHelpers[mType].onNew();
		}
	}

	@Override
	public void onLoadMore() {
		// Skips the load-more while a pull-down of the current type is running.
		if (mRefreshLayout.isRefreshing()) {
			mListView.setState(RefreshListView.State.Idle);
			return;
		}
		mRefreshHelpers[mType].onMore();
	}

	public void switchType(int type) {
		// Without force, choosing the type already shown does nothing.
		switchType(type, false);
	}

	/**
	 * force re-applies the adapter and state even when type equals mType, for example after that
	 * type's data changed.
	 */
	public void switchType(int type, boolean force) {

		if (force || mType != type) {
			mType = type;

			BaseObjectAdapter<T> adapter = mRefreshHelpers[mType].getAdapter();
			mListView.setAdapter(adapter);
			// The listener is attached only if the last response for this type allowed more pages.
			mListView.setOnLoadMoreListener(mRefreshHelpers[mType].loadMoreEnable ? this : null);

			// flag 0 means a refresh is pending, so only the spinner is shown again; 1 a load-more,
			// so the list shows Loading again; -1 triggers a fetch only if the adapter is empty.
			switch (mRefreshHelpers[mType].flag) {
			case 0:
				mRefreshLayout.setRefreshing(true);
				break;
			case 1:
				mListView.setState(RefreshListView.State.Loading);
				break;
			default:
				// With items already present, the views are only set to idle. If the adapter is
				// empty, flag is -1 here, so onRefresh passes its flag-1 check and onNew sets flag
				// to 0.
				if (adapter.getCount() > 0) {
					mRefreshLayout.setRefreshing(false);
					mListView.setState(RefreshListView.State.Idle);
				} else {
					onRefresh();
					mRefreshLayout.setRefreshing(true);
					mListView.setState(RefreshListView.State.Loading);
				}
				break;
			}
		}
	}

	/**
	 * Element i updates type i; an array longer than the number of helpers throws.
	 */
	public void resetLoadMoreEnable(boolean[] loadMoreEnables) {

		for (int i = 0, len = loadMoreEnables.length; i < len; i++) {
			mRefreshHelpers[i].loadMoreEnable = loadMoreEnables[i];
		}

		// Only the shown type's setting is applied to the list now; the others take effect on
		// switchType.
		mListView.setOnLoadMoreListener(mRefreshHelpers[mType].loadMoreEnable ? this
				: null);
	}

	public BaseObjectAdapter<T> getAdapter() {
		return getAdapter(mType);
	}

	/**
	 * Reads any type's adapter directly and does not depend on mType.
	 */
	public BaseObjectAdapter<T> getAdapter(int type) {
		return mRefreshHelpers[type].getAdapter();
	}
}
