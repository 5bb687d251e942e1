/*
 * Makes a list view with a footer for loading more items, damping of manual vertical offsets, a
 * callback when a fling comes to rest at the top, and an optional hand-off of horizontal drags to
 * the parent. The scroll positions cached by onScroll are read in onScrollStateChanged. When the
 * list goes idle at the last item with data present, the footer is set to Loading and the listener
 * is asked for more. When an over-scroll listener is set, FlingTopInfo records the position at
 * fling start and, once the list settles at the top, estimates the velocity passed to that
 * listener.
 */
package com.quavalia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

public class RefreshListView extends BackListView implements AbsListView.OnScrollListener {

	private OnLoadMoreListener mOnLoadMoreListener;
	private LoadingFooter mLoadingFooter;
	private OnOverScrollListener mOnOverScrollListener;
	private boolean mOverScrollEnable = false;
	FlingTopInfo mFlingTopInfo = new FlingTopInfo();

	private static final float RATE = 0.3f;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public static void setHeadPadding(ListView v, int height) {
		View padding = new View(v.getContext());
		v.addHeaderView(padding);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(1, height);
		padding.setLayoutParams(lp);
	}

	public static void setFootPadding(ListView v, int height) {
		View padding = new View(v.getContext());
		v.addFooterView(padding);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(1, height);
		padding.setLayoutParams(lp);
	}

	@SuppressLint("NewApi")
	private void init(Context context) {
		setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingFooter = new LoadingFooter(getContext());
		// The footer is added once here and counts in both totalItemCount and getFooterViewsCount.
		addFooterView(mLoadingFooter.getView());
		setOnScrollListener(this);
	}

	@Override
	public void offsetTopAndBottom(int offset) {
		// Top 50 with offset 10 gives 60 * 0.3 = 18, an offset of -32, so the result is scaled
		// toward the parent's top instead of added.
		int top = getTop();
		// Damps manual offsets: new top = (top + offset) * 0.3. For example, top 0 and offset 100
		// gives an offset of 30.
		super.offsetTopAndBottom((int) ((top + offset) * RATE - top));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				if (mOverScrollEnable)
					mFlingTopInfo.checkOnStartFling();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Idle runs both the fling-top check and the load-more check. A footer that is
				// already Loading or at TheEnd stops only the second.
				if (mOverScrollEnable)
					mFlingTopInfo.onTopOverScroll();
				// 首先判断当前是否正在加载或者没有更多数据了
				if (mLoadingFooter.getState() == State.Loading || mLoadingFooter.getState() == State.TheEnd) {
					break;
				}
				// 接着判断当前的状态是否是滑到底部了
				if (!((firstVisibleItem + visibleItemCount >= totalItemCount)
						&& totalItemCount != 0 && totalItemCount
						!= getHeaderViewsCount() + getFooterViewsCount()
						&& mOnLoadMoreListener != null)) {
					// Skips loading when the last visible position is short of the end, the list
					// is empty, only headers and footers are present, or no listener is set. For
					// example, first 5 plus visible 10 against total 15 passes.
					break;
				}
				// 开始加载更多
				mLoadingFooter.setState(State.Loading);
				// The footer stays Loading, which blocks further requests, until setState is
				// called again.
				mOnLoadMoreListener.onLoadMore();
				break;
		}

	}

	/**
	 * The last values from onScroll, read when scrolling goes idle.
	 */
	int firstVisibleItem;
	int visibleItemCount;
	int totalItemCount;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	private int getFirstTop() {
		return getChildCount() > 0 ? getChildAt(0).getTop() : 0;
	}

	private int getFirstHeight() {
		return getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
	}

	public State getState() {
		return mLoadingFooter.getState();
	}

	public void setState(State state) {
		mLoadingFooter.setState(state);
	}

	public void setState(State state, long delay) {
		mLoadingFooter.setState(state, delay);
	}

	/*
	 * @description 设置加载更多的监听器
	 * @param l 监听者
	 */
	public void setOnLoadMoreListener(OnLoadMoreListener l) {
		mOnLoadMoreListener = l;
		// Passes true to the footer's setNoMore when the listener is null.
		mLoadingFooter.setNoMore(l == null);
	}

	public interface OnLoadMoreListener {

		/**
		 * 加载更多
		 */
		void onLoadMore();

	}

	/*
	 * @description 设置滑动到顶部的监听事件
	 * @param l 监听者
	 */
	public void setOnOverScrollListener(OnOverScrollListener l) {
		mOnOverScrollListener = l;
		mOverScrollEnable = true;
		// Also turns the platform edge effect off, overriding the OVER_SCROLL_ALWAYS set in init.
		setNeverOverScroll();
	}

	/**
	 * 关闭系统的OverScroll效果
	 */
	@SuppressLint("NewApi")
	private void setNeverOverScroll() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	/**
	 * topVelocity is the FlingTopInfo estimate: scrolled pixels times 20 divided by elapsed
	 * milliseconds, which means pixels per 50 ms.
	 */
	public interface OnOverScrollListener {

		/**
		 * 到达顶部的回调事件
		 *
		 */
		void onTopOverScroll(int topVelocity);
	}

	private class FlingTopInfo {

		void checkOnStartFling() {
			// Only the first fling after a reset is recorded; -1 marks that no fling start is
			// pending.
			if (mFlingStartFirstVisibleItem == -1) {
				mFlingStartFirstVisibleItem = getFirstVisiblePosition();
				mFlingStartFirstVisibleItemTop = getFirstTop();
				mItemHeght = getFirstHeight();
				mFlingStartTimeMillis = System.currentTimeMillis();
			}
		}

		/**
		 * The recorded start is cleared whether or not the callback fires, so the next fling is
		 * measured afresh.
		 */
		void onTopOverScroll() {
			int curFirstVisibleItem = getFirstVisiblePosition();
			// Requires a fling that began below position 0 and a list now resting with its first
			// child exactly at the top padding.
			if (mFlingStartFirstVisibleItem > 0 && curFirstVisibleItem <= 0 &&
					getFirstTop() == getListPaddingTop()) {
				// Estimates the distance as if every row had the height of the first visible row
				// at fling start. Position 10, height 100 and top -20 give 1020 px, and 200 ms
				// elapsed gives 1020 * 20 / 200 = 102.
				int scrollHeight = mFlingStartFirstVisibleItem * mItemHeght -
						mFlingStartFirstVisibleItemTop;
				int velocity =
						(int) (scrollHeight * 20 / (System.currentTimeMillis() - mFlingStartTimeMillis));
				if (velocity > 0 && mOnOverScrollListener != null) {
					mOnOverScrollListener.onTopOverScroll(velocity);
				}
				mFlingStartFirstVisibleItem = -1;
			} else {
				mFlingStartFirstVisibleItem = -1;
			}
		}

		int mFlingStartFirstVisibleItem = -1, mFlingStartFirstVisibleItemTop = 0, mItemHeght = 0;
		long mFlingStartTimeMillis;
	}

	/**
	 * 状态
	 */
	public enum State {
		/**
		 * 空闲
		 */
		Idle,
		/**
		 * 数据加载完了
		 */
		TheEnd,
		/**
		 * 正在加载数据
		 */
		Loading,
	}

	private boolean mTouchSlidEnable = false;

	public void setTouchSlidEnable(boolean enable) {
		mTouchSlidEnable = enable;
	}

	private int mTouchSlop;
	private float xDistance, yDistance, xLast, yLast;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Disabled by default; setTouchSlidEnable turns on the horizontal hand-off below.
		if (!mTouchSlidEnable) {
			return super.onInterceptTouchEvent(ev);
		}

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				xDistance = yDistance = 0f;
				xLast = ev.getX();
				yLast = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				final float curX = ev.getX();
				final float curY = ev.getY();

				// Each axis sums the absolute step of every move since the down, so back-and-forth
				// motion also counts toward the total.
				xDistance += Math.abs(curX - xLast);
				yDistance += Math.abs(curY - yLast);
				xLast = curX;
				yLast = curY;
				// With slop 8, a total x of 10 against a y of 4 hands the gesture off, while a
				// total x of 10 against a y of 12 does not.
				if (xDistance > yDistance && xDistance >= mTouchSlop) {
					ev.setAction(MotionEvent.ACTION_CANCEL); // 横向滑动时改为取消事件，交给父View处理
					((View) getParent()).onTouchEvent(ev);
					// The event object itself has been changed to a cancel, so any code that
					// handles it after this return also sees ACTION_CANCEL.
					return false;
				}

				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

}
