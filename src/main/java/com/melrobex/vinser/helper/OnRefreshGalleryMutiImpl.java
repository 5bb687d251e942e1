/*
 * Links one pull-to-refresh gallery to several data sets, one RefreshHelper and adapter per type,
 * and shows only one type at a time. switchType must be called before any pull or getAdapter,
 * because mType starts at -1 and every callback indexes mRefreshHelpers with it. Pulls go to the
 * current type's helper. When a helper finishes, it updates the shared widget only if its type is
 * still the one shown.
 */
package com.melrobex.vinser.helper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melrobex.galleryflow.GalleryFlow;
import com.melrobex.widget.RefreshGalleryFlow;
import com.quavalia.bean.PaseBean;
import com.quavalia.widget.util.BaseObjectAdapter;

import java.util.HashMap;

public class OnRefreshGalleryMutiImpl<T extends PaseBean> implements PullToRefreshBase.OnRefreshListener2<GalleryFlow> {

	private RefreshGalleryFlow mRefreshGalleryFlow;
	private GalleryFlow mGalleryFlow;
	
	/**
	 * Index of the shown type in mRefreshHelpers; it stays -1 until the first switchType.
	 */
	private int mType = -1;
	/**
	 * One helper per type, in the same order as the adapters array; the array index is the type
	 * number.
	 */
	protected RefreshHelper<T>[] mRefreshHelpers;

	@SuppressWarnings("unchecked")
	public OnRefreshGalleryMutiImpl(RefreshGalleryFlow refreshLayout,
			GalleryFlow galleryFlow, BaseObjectAdapter<T>[] adapters,
			String methodName, HashMap<String, Object>[] paramses, Class<T> cls) {

		mRefreshGalleryFlow = refreshLayout;
		mGalleryFlow = galleryFlow;

		// Java cannot create a generic array directly, so a raw array is created and cast.
		mRefreshHelpers = (RefreshHelper<T>[]) new RefreshHelper[adapters.length];

		// paramses is indexed in step with adapters, so it needs at least adapters.length entries;
		// every helper shares methodName and cls.
		for (int i = 0; i < adapters.length; i++) {
			mRefreshHelpers[i] = new MutiRefreshHelper(adapters[i], methodName,
					paramses[i], cls);
		}

		// Registered last, so a pull can only reach helpers that already exist.
		mRefreshGalleryFlow.setOnRefreshListener(this);
	}

	/**
	 * Inner, not static, so resetState can read the outer mType and mRefreshHelpers and tell
	 * whether its type is still shown.
	 */
	private class MutiRefreshHelper<S extends T> extends RefreshHelper<S> {
		public MutiRefreshHelper(BaseObjectAdapter<S> adapter,
				String methodName, HashMap<String, Object> params, Class<S> cls) {
			super(adapter, methodName, params, cls);
		}

		@Override
		public void resetState() {
			// Ends the pull animation and shows or hides pull-up according to this response, only
			// when this helper's type is the one shown.
			if (mRefreshHelpers[mType] == this) {
				mRefreshGalleryFlow.onRefreshComplete();
				mRefreshGalleryFlow.setMoreEnable(loadMoreEnable);
			}
			// Runs for every finished request, even for types not shown, so subclasses see each
			// response.
			onResetState();
		}
	}

	/**
	 * Hook for subclasses; it does nothing here.
	 */
	protected void onResetState() {}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GalleryFlow> refreshView) {
		mRefreshHelpers[mType].onNew();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GalleryFlow> refreshView) {
		mRefreshHelpers[mType].onMore();
	}

	public void switchType(int type) {
		
		// Choosing the type already shown does nothing at all; the adapter is not re-set.
		if(mType != type) {
			mType = type;

			BaseObjectAdapter<T> adapter = mRefreshHelpers[mType].getAdapter();
			mGalleryFlow.setAdapter(adapter);

			// Restores the pull-up state that this type's last response left in loadMoreEnable.
			mRefreshGalleryFlow.setMoreEnable(mRefreshHelpers[mType].loadMoreEnable);

			// flag 0 means a refresh of this type is in flight, so the spinner is shown again; 1 a
			// load-more; -1 means idle, so load only if the adapter is empty.
			switch (mRefreshHelpers[mType].flag) {
			case 0:
				mRefreshGalleryFlow.setRefreshing(true);
				break;
			case 1:
				break;
			default:
				// With items on hand, only the spinner is stopped. With none, for example the
				// first switch to a type, a refresh is started, which sets flag to 0.
				if (adapter.getCount() > 0) {
					mRefreshGalleryFlow.onRefreshComplete();
				} else {
					onPullDownToRefresh(mRefreshGalleryFlow);
					mRefreshGalleryFlow.setRefreshing(true);
				}
				break;
			}
		}
	}

	/**
	 * Entry i sets type i; the array may be shorter than the number of types, but a longer one
	 * throws.
	 */
	public void resetLoadMoreEnable(boolean[] loadMoreEnables) {

		for (int i = 0, len = loadMoreEnables.length; i < len; i++) {
			mRefreshHelpers[i].loadMoreEnable = loadMoreEnables[i];
		}

		// Only the shown type's value reaches the widget now; the others are applied when
		// switchType selects them.
		mRefreshGalleryFlow.setMoreEnable(mRefreshHelpers[mType].loadMoreEnable);
	}

	public BaseObjectAdapter<T> getAdapter() {
		return mRefreshHelpers[mType].getAdapter();
	}
}
