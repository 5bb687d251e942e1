/*
 * Shows creatives in a pull-to-refresh gallery flow, with one adapter per type. setLists must be
 * called before the view is built: it creates the adapters that the refresh listener and
 * setNotifyDataSetChangedListeners use, and it raises the flag that lets views be created. The
 * load-more flags live in an array shared with the owner. onResetState writes them back, and
 * onResume reapplies them, so flag changes made elsewhere take effect here.
 */
package com.melrobex.vinser.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.melrobex.galleryflow.GalleryFlow;
import com.melrobex.vinser.R;
import com.melrobex.vinser.activity.CreativeDetailActivity;
import com.melrobex.vinser.adapter.CreativeFlowAdapter;
import com.melrobex.vinser.bean.Creative;
import com.melrobex.vinser.helper.OnRefreshGalleryMutiImpl;
import com.melrobex.vinser.helper.RefreshParams;
import com.melrobex.vinser.util.IntentUtil;
import com.melrobex.widget.RefreshGalleryFlow;

import java.util.ArrayList;
import java.util.HashMap;

public class CreativeFlowFragment extends BaseCreatedFragment implements AdapterView.OnItemClickListener,NotifyDataSetChangeable,CreativeFragment.NotifyDataSetChangedListener{
	private RefreshGalleryFlow mRefreshGalleryFlow;
	private GalleryFlow mGalleryFlow;
	private OnRefreshGalleryMutiImpl<Creative> mRefreshListener;
	/**
	 * One adapter per list index, built in setLists; null before then.
	 */
	private CreativeFlowAdapter[] mAdapters;
	/**
	 * The same array object is handed to the grid fragment too, so writes here are seen there.
	 */
	private boolean[] loadMoreEnables;
	private int mType = 0;
	
	@Override
	protected View inflateViews(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_creative_refresh_flow, container, false);
	}

	@Override
	protected void findViews() {
		mRefreshGalleryFlow = (RefreshGalleryFlow) findViewById(R.id.refresh_flow);
		mGalleryFlow = mRefreshGalleryFlow.getRefreshableView();
	}

	@Override
	protected void setViewsContent() {
		// Items not selected are shrunk to 0.78 of full size.
		mGalleryFlow.setUnselectedScale(0.78f);
		// Three request parameter maps, one per type, matching the three lists the owner passes
		// in.
		HashMap[] paramses = RefreshParams.newTypeParamses(3);
		mRefreshListener = new OnRefreshGalleryMutiImpl<Creative>(mRefreshGalleryFlow, mGalleryFlow, mAdapters,
				"creative/list.json", paramses, Creative.class) {
			@Override
			protected void onResetState() {
				// Copies each helper's flag into the shared array; the array needs at least as
				// many entries as there are helpers.
				int len = mRefreshHelpers.length;
				for (int i = 0; i < len; i++) {
					loadMoreEnables[i] = mRefreshHelpers[i].loadMoreEnable;
				}
			}
		};
		
		// Applies the stored type now that the listener exists; earlier switchType calls could
		// only record it.
		switchType(mType);
	}
	
	@Override
	protected void setViewsListener() {
		mGalleryFlow.setOnItemClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The listener is null until setViewsContent has run, so a resume before that does
		// nothing.
		if (mRefreshListener != null) {
			mRefreshListener.resetLoadMoreEnable(loadMoreEnables);
		}
	}

	public CreativeFlowFragment setLoadMoreEnables(boolean[] loadMoreEnables) {
		this.loadMoreEnables = loadMoreEnables;
		return this;
	}
	
	public void setNotifyDataSetChangedListeners(CreativeFragment.NotifyDataSetChangedListener l) {
		// Throws if setLists has not run yet, because mAdapters is still null.
		for (CreativeFlowAdapter adapter : mAdapters) {
			adapter.setNotifyDataSetChangedListener(l);
		}
	}
	
	@Override
	public CreativeFlowFragment setLists(Context context,ArrayList<Creative>[] lists){
		// Raises the flag so BaseCreatedFragment lets the view be created.
		instanceCreated = true;
		mAdapters = new CreativeFlowAdapter[lists.length];
		for (int i = 0; i < lists.length; i++) {
			mAdapters[i] = new CreativeFlowAdapter(context, lists[i]);
		}
		return this;
	}

	//相册列表点击跳转详细信息
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position indexes into the adapter of the current type; that type is also
		// passed on to the detail screen.
		Creative creative = mAdapters[mType].getItem(position);
		IntentUtil.gotoActivity(getActivity(), CreativeDetailActivity.class, creative, mType);
	}

	@Override
	public void notifyDataSetChanged() {
		// Only the current type's adapter is refreshed; the others update when they are switched
		// to.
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
