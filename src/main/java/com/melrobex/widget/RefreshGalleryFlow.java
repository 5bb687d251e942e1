/*
 * Hosts a GalleryFlow in PullToRefreshBase as a horizontal pull-to-refresh list. A pull from the
 * start is offered when the adapter is empty or the first item is selected. A pull from the end is
 * offered when loading more is enabled and the last item is selected. Neither pull is offered
 * while no adapter is set.
 */
package com.melrobex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melrobex.galleryflow.GalleryFlow;
import com.melrobex.vinser.R;
import com.quavalia.widget.util.Density;

public class RefreshGalleryFlow extends PullToRefreshBase<GalleryFlow> {

	/**
	 * When false, a pull from the end is never offered, whatever item is selected.
	 */
	private boolean mMoreEnable = true;

	public RefreshGalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshGalleryFlow(Context context) {
		super(context);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.HORIZONTAL;
	}

	@Override
	protected GalleryFlow createRefreshableView(Context context, AttributeSet attrs) {
		GalleryFlow galleryFlow = new GalleryFlow(context, attrs);
		// The gallery gets a fixed id and 5dp spacing between items.
		galleryFlow.setId(R.id.flow);
		galleryFlow.setSpacing(Density.dp2Px(5));
		return galleryFlow;
	}

	@Override
	protected boolean isReadyForPullStart() {
		GalleryFlow flow = getRefreshableView();
		Adapter adapter = flow.getAdapter();
		if (adapter == null)
			return false;

		int count = adapter.getCount();
		if (count == 0) {
			// An empty adapter counts as being at the start, so a refresh is still possible with
			// no items.
			return true;
		}

		if (flow.getSelectedItemPosition() == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public void setMoreEnable(boolean mMoreEnable){
		this.mMoreEnable = mMoreEnable;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		if(!mMoreEnable){
			return false;
		}
		GalleryFlow flow = getRefreshableView();
		Adapter adapter = flow.getAdapter();
		if (adapter == null)
			return false;

		// Only the last item, at position count minus 1, allows loading more; for example, with 10
		// items that is position 9.
		if (flow.getSelectedItemPosition() == (adapter.getCount() - 1)) {
			return true;
		} else {
			return false;
		}
	}
}
