/*
 * Adds pull-down-to-refresh and pull-up-to-load-more to a ListView. A header and a footer are
 * inflated, measured by hand and hidden with negative padding, and dispatchTouchEvent turns finger
 * travel into padding that reveals them. One state field drives both ends: moveHeader and
 * moveBottom advance it while dragging, and ACTION_UP commits it to refreshList or refreshMore.
 * The host reports completion through onRefreshed, which posts to the view's Handler; that handler
 * shows the result and, DELAYED_DURATION ms later, returns to DONE. An optional Slideable takes
 * over gestures that start mostly horizontal, and an optional OnScrollStopListener gets each
 * visible data row when scrolling stops.
 */
package com.quavalia.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavalia.lib.R;
import com.quavalia.util.DLog;
import com.quavalia.widget.util.Smooth;

/**
 * The header is added during construction, so adapter data starts at list position 1, and the
 * footer is the last position; onScrollStateChanged and isReachBottom rely on both.
 */
public class Pull2ListView extends ListView implements AbsListView.OnScrollListener {

	private static final String TAG = "Pull2ListView";

	/**
	 * Milliseconds between showing a refresh or load result and the follow-up message that sets
	 * DONE.
	 */
	private static final int DELAYED_DURATION = 10;

	// 上拉加载
	private static final int BOTTOM_PULL_TO_LOAD = 12;
	// 松开加载
	private static final int BOTTOM_RELEASE_TO_LOAD = 11;
	// 正在加载
	private static final int BOTTOM_LOADING = 13;
	// 加载完毕
	private static final int BOTTOM_LOADED = 14;
	/**
	 * Natural footer height from initBottomView; minus mHeadFootPadding it is both the hidden
	 * padding and the pull distance h that reaches BOTTOM_RELEASE_TO_LOAD.
	 */
	private int bottomContentHeight;
	private TextView bottomHintTextView;
	private ImageView bottomArrowView;
	private ProgressBar bottomProress;
	private View refreshBottomView;

	/**
	 * Message codes for handler's msg.what, a separate number space from the state constants:
	 * AFTER_REFRESHED and DONE are both 0 but are only matched against msg.what and state
	 * respectively.
	 */
	public static final int TO_REFRESH_ING = 1;// 开始刷新
	public static final int TO_LOAD_ING = 3;// 开始加载
	public static final int AFTER_REFRESH_ING = 2; // 刷新结果
	public static final int AFTER_LOAD_ING = 5; // 加载结果
	public static final int AFTER_REFRESHED = 0; // 刷新完毕
	public static final int AFTER_LOADED = 4; // 加载完毕

	// 完成、松开刷新、下拉刷新、正在刷新、刷新完毕
	private static final int DONE = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int PULL_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	private static final int REFRESHED = 4;

	/**
	 * 实际的padding的距离与界面上偏移距离的比例
	 */
	private static final float RATIO = 2.5f;

	/**
	 * Natural header height from initHeaderView; minus mHeadFootPadding it is the hidden padding
	 * and the h needed for RELEASE_TO_REFRESH.
	 */
	private int headContentHeight;

	private static final int ANIMATION_DURATION = 200;

	private LayoutInflater inflater;

	private LinearLayout headView;

	private TextView tipsTextview;

	private ImageView arrowImageView;
	private ProgressBar progressBar;

	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	/**
	 * Set once a pull is recognised at either end; startY is captured then and stays fixed until
	 * ACTION_UP, ACTION_CANCEL, or a redraw for DONE, REFRESHED or BOTTOM_LOADED clears this.
	 */
	private boolean isRecored;

	private int startY;
	/**
	 * Set on entering a RELEASE state so that stepping back into the matching PULL state plays
	 * reverseAnimation to turn the arrow back.
	 */
	private boolean isBack;

	private RefreshListener refreshListener;

	/**
	 * Gates all pull handling in dispatchTouchEvent; init sets it true.
	 */
	private boolean isRefreshable;
	/**
	 * isNewRefreshable enables the header pull and its redraws, isMoreRefreshable the footer's;
	 * each is set true when its view is built.
	 */
	private boolean isNewRefreshable;
	private boolean isMoreRefreshable;

	private String downTextString;
	private String releaseTextString;
	// 刷新中
	private String refreshingTextString;
	// 已刷新
	private String refreshedTextString;
	private String refreshErrorTextString;

	private String loadUpTextString;
	private String loadReleaseTextString;
	private String loadingTextString;
	public String loadedTextString;
	private String loadErrorTextString;
	/**
	 * Replaces the load prompts whenever canLoadMore is false; the footer can still be pulled and
	 * refreshMore still fires.
	 */
	private String loadNoMoreTextString = "没有更多了";

	private Context m_context;

	private boolean canLoadMore = true;

	private int state;
	/**
	 * Written by onScroll; moveHeader only recognises a downward pull while it is 0, meaning the
	 * header row is the first visible position.
	 */
	public int firstItemIndex;
	private int lastItemIndex;
	/**
	 * Pixels of header and footer left showing when collapsed, since hidden padding is
	 * -(contentHeight - mHeadFootPadding).
	 */
	private int mHeadFootPadding = 0;
	/**
	 * True while the gesture or load in progress belongs to the footer: moveHeader returns early,
	 * changeHeaderViewByState does nothing and onRefreshed routes the result to the footer.
	 */
	private boolean isToMoveBottom = false;
	/**
	 * Result of the last onRefreshed flag, read by the REFRESHED and BOTTOM_LOADED redraws.
	 */
	private boolean isSuccess = false;

	private Slideable slideView;

	/**
	 * Handed the handler, the header or footer and a padding value whenever they collapse or the
	 * header opens for REFRESHING.
	 */
	private Smooth smooth = new Smooth();

	public Pull2ListView(Context context) {
		super(context);

		init(context);
	}

	public Pull2ListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public void setSlideView(Slideable slideView) {
		this.slideView = slideView;
	}

	/**
	 * The inflater must exist before initHeaderView and initBottomView use it; the animations
	 * exist before any redraw can start them.
	 */
	private void init(Context context) {
		m_context = context;
		inflater = LayoutInflater.from(context);
		initHeaderView();
		initBottomView();
		initAnimation();
		setOnScrollListener(this);
		state = DONE;
		isRefreshable = true;
	}

	/**
	 * Only later collapses and thresholds use the new value; paddings already set are not
	 * recomputed here.
	 */
	public void setHeadFootPadding(int padding) {
		this.mHeadFootPadding = padding;
		invalidate();
	}

	/**
	 * State is reset and the header redrawn before the flag is stored, so that redraw runs under
	 * the previous flag value.
	 */
	public void setNewRefreshable(boolean isNewRefreshable) {
		state = DONE;
		changeHeaderViewByState();

		this.isNewRefreshable = isNewRefreshable;
	}

	/**
	 * Same order as setNewRefreshable, for the footer.
	 */
	public void setMoreRefreshable(boolean isMoreRefreshable) {
		state = DONE;
		changeBottomViewByState();

		this.isMoreRefreshable = isMoreRefreshable;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	private void initHeaderView() {
		headView = (LinearLayout) inflater.inflate(R.layout.view_refresh_head,
				null);

		arrowImageView = (ImageView) headView
				.findViewById(R.id.head_arrowImageView);
		arrowImageView.setMinimumWidth(70);
		arrowImageView.setMinimumHeight(50);
		progressBar = (ProgressBar) headView
				.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);

		// The header is not laid out yet, so it is measured by hand to learn its natural height.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();

		// During construction mHeadFootPadding is still 0, so a header 80 px tall gets top padding
		// -80 and starts fully hidden.
		headView.setPadding(0, -(headContentHeight - mHeadFootPadding), 0, 0);
		headView.invalidate();

		// Passing false makes the header row non-selectable.
		addHeaderView(headView, null, false);

		Resources resources = m_context.getResources();

		downTextString = resources.getString(R.string.refresh_down_text);
		releaseTextString = resources.getString(R.string.refresh_release_text);
		refreshingTextString = resources.getString(R.string.refresh_ing_text);
		refreshedTextString = resources.getString(R.string.refresh_ed_text);
		refreshErrorTextString = resources
				.getString(R.string.refresh_error_text);

		isNewRefreshable = true;
	}

	public void removeFooterView() {
		removeFooterView(refreshBottomView);
	}

	/**
	 * Replaces the footer with a freshly inflated one, which also re-reads its strings and sets
	 * isMoreRefreshable back to true.
	 */
	public void addFooterView() {
		removeFooterView(refreshBottomView);
		initBottomView();
	}

	private void initBottomView() {
		refreshBottomView = inflater.inflate(R.layout.view_refresh_bottom,
				null);

		bottomArrowView = (ImageView) refreshBottomView
				.findViewById(R.id.bottom_arrowImageView);
		bottomProress = (ProgressBar) refreshBottomView
				.findViewById(R.id.bottom_progress);
		bottomHintTextView = (TextView) refreshBottomView
				.findViewById(R.id.bottom_refresh_hint);

		// The footer is added, then measured, then hidden with negative top padding exactly like
		// the header.
		addFooterView(refreshBottomView);

		measureView(refreshBottomView);
		bottomContentHeight = refreshBottomView.getMeasuredHeight();
		refreshBottomView.setPadding(0,
				-(bottomContentHeight - mHeadFootPadding), 0, 0);
		refreshBottomView.invalidate();

		Resources resources = m_context.getResources();

		loadUpTextString = resources.getString(R.string.load_up_text);
		loadReleaseTextString = resources.getString(R.string.load_release_text);
		loadingTextString = resources.getString(R.string.load_ing_text);
		loadedTextString = resources.getString(R.string.load_ed_text);
		loadErrorTextString = resources.getString(R.string.load_error_text);

		isMoreRefreshable = true;
	}

	/**
	 * animation turns the arrow half a turn about its centre on entering a RELEASE state;
	 * reverseAnimation turns it back; setFillAfter keeps the final angle after the 200 ms run.
	 */
	private void initAnimation() {
		animation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(ANIMATION_DURATION);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(ANIMATION_DURATION);
		reverseAnimation.setFillAfter(true);
	}

	int scrollX = 0;
	int scrollY = 0;

	@Override
	public void onScroll(AbsListView view, int firstVisiableItem,
			int visibleItemCount, int totalItemCount) {

		// Only firstItemIndex feeds the pull logic, in moveHeader.
		firstItemIndex = firstVisiableItem;

		scrollX = getScrollX();
		scrollY = getScrollY();
	}

	/**
	 * Visible position range, header counted as 0, recorded at the last idle stop or at the first
	 * scroll after a listener is set; the initial 0..-1 is empty, so checkPrevVisible starts false
	 * for every position.
	 */
	int prev_firstVisibleItem = 0;
	int prev_lastVisibleItem = -1;

	/**
	 * On idle, hands each visible data row to the listener, then reports the stop and stores the
	 * range; any other state only records the starting range, once per listener, through its
	 * isInited flag.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		switch (scrollState) {
		case SCROLL_STATE_IDLE:

			DLog.i(TAG, "onScrollStateChanged SCROLL_STATE_IDLE");

			if (onScrollStopListener != null) {
				// Positions here include the header at 0, so pos - 1 passed to setView is the
				// adapter data index; the header row and the footer rows are skipped.
				int firstVisibleItem = view.getFirstVisiblePosition();
				int visibleItemCount = view.getChildCount();

				for (int i = 0; i < visibleItemCount; i++) {
					final int pos = firstVisibleItem + i;

					// With 20 data rows and one footer getCount() is 22: positions 1..20 reach
					// setView as indices 0..19, while 0 and 21 are skipped.
					if (pos > 0 && pos < getCount() - getFooterViewsCount()) {
						DLog.i(TAG, "onScrollStopListener.setView()");
						onScrollStopListener.setView(view.getChildAt(i),
								(pos) - 1);
					}
				}

				onScrollStopListener.onScrollStop(this, firstVisibleItem,
						visibleItemCount);

				prev_firstVisibleItem = firstVisibleItem;
				// Example: first 3 with 5 children gives the range 3..7.
				prev_lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
			}

			break;

		default:
			if (onScrollStopListener != null) {
				if (!onScrollStopListener.isInited) {
					onScrollStopListener.isInited = true;

					prev_firstVisibleItem = view.getFirstVisiblePosition();
					prev_lastVisibleItem = prev_firstVisibleItem
							+ view.getChildCount() - 1;
				}
			}
			break;
		}
	}

	/**
	 * Both ends of the stored range are inclusive.
	 */
	private boolean checkPrevVisible(int pos) {
		return (pos >= prev_firstVisibleItem) && (pos <= prev_lastVisibleItem);
	}

	// 添加滚动停止监听
	public static abstract class OnScrollStopListener {
		public boolean isInited = false;

		public abstract void onScrollStop(AbsListView view, int first,
				int childCount);

		public abstract void setView(View v, int pos);
	}

	private OnScrollStopListener onScrollStopListener;

	public void setOnScrollStopListener(OnScrollStopListener onScrollStopListener) {
		this.onScrollStopListener = onScrollStopListener;
	}

	/**
	 * True from ACTION_DOWN until a move decides whether the gesture is horizontal; moves in that
	 * window are consumed without reaching the list.
	 */
	boolean hasDowned = false;
	private float downX = 0;
	private float downY = 0;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean result = true;
		DLog.i(TAG, "onTouchEvent");
		// While a slide runs, the Slideable gets every event; a move is rewritten to ACTION_CANCEL
		// before the list sees it, so the list drops its own press and scroll, and other actions
		// never reach the list.
		if (slideView != null && slideView.isSliding()) {
			slideView.onTouchEvent(event);
			DLog.i(TAG, "slideView onTouchEvent");
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				event.setAction(MotionEvent.ACTION_CANCEL);
				result = super.dispatchTouchEvent(event);
			}
		} else {
			if (isRefreshable) {
				// getAction() is compared unmasked, so second-finger pointer events match no case
				// and go straight to super.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The Slideable also sees each down so it can follow a slide that begins on a
					// later move.
					if (slideView != null) {
						DLog.i(TAG, "ACTION_DOWN slideView onTouchEvent");
						slideView.onTouchEvent(event);
					}
					downX = event.getRawX();
					downY = event.getRawY();
					hasDowned = true;
					break;
				case MotionEvent.ACTION_UP:
					// Release commits the gesture: a RELEASE state starts the refresh or load and
					// calls the listener synchronously, a PULL state collapses to DONE, and
					// REFRESHING or loading states stay unchanged.
					switch (state) {
					case RELEASE_TO_REFRESH:
						state = REFRESHING;
						changeHeaderViewByState();
						if (refreshListener != null) {
							refreshListener.refreshList();
						}
						break;
					case PULL_TO_REFRESH:
						state = DONE;
						changeHeaderViewByState();
						break;
					case BOTTOM_RELEASE_TO_LOAD:
						state = BOTTOM_LOADING;
						changeBottomViewByState();
						if (refreshListener != null) {
							refreshListener.refreshMore();
						}
						break;
					case BOTTOM_PULL_TO_LOAD:
						state = DONE;
						changeBottomViewByState();
						break;
					}
					;
					// Cleared so the next drag captures a fresh startY.
					isRecored = false;
					isBack = false;
					break;
				case MotionEvent.ACTION_MOVE:
					// Once either raw offset passes 10 px the gesture becomes a slide if
					// horizontal travel dominates (dx 15, dy 4) or stays with the list otherwise
					// (dx 3, dy 12); the deciding move is consumed as well.
					if (hasDowned) {
						DLog.i(TAG, "hasDowned");
						if (slideView != null) {
							float offy = Math.abs(event.getRawY() - downY);
							float offx = Math.abs(event.getRawX() - downX);
							DLog.i(TAG, "dx=" + offx + ",dy=" + offy);
							if (offx > 10 || offy > 10) {
								if (offx > offy)
									slideView.setSliding(true);
								hasDowned = false;
							}

							return result;
						} else {
							// Without a Slideable the first move after a down is consumed and pull
							// tracking begins on the next one.
							hasDowned = false;
							return result;
						}
					}

					// moveBottom runs first so that moveHeader can clear isToMoveBottom when this
					// move is a downward pull at the top; for a list visible at both ends the
					// direction from downY picks the end.
					int tempY = (int) event.getRawY();
					moveBottom(tempY);
					moveHeader(tempY);

					break;
				// State becomes DONE whatever it was; only one redraw acts, since the header needs
				// isToMoveBottom false and the footer needs it true.
				case MotionEvent.ACTION_CANCEL:
					state = DONE;
					changeHeaderViewByState();
					changeBottomViewByState();
					isRecored = false;
					isBack = false;
					break;
				}
				;
			}

			result = super.dispatchTouchEvent(event);
		}

		return result;
	}

	/**
	 * The state checks run in sequence, so one move can pass through two of them, such as DONE to
	 * PULL_TO_REFRESH followed by that state's padding update.
	 */
	private void moveHeader(int tempY) {
		if (isNewRefreshable) {
			if (firstItemIndex == 0) {
				if (tempY - downY > 0.f) {
					if (!isRecored) {
						DLog.i(TAG, "在move时候记录下位置");
						isRecored = true;
						startY = tempY;
					}
					isToMoveBottom = false;
				}
			}

			if (isToMoveBottom) {
				DLog.i(TAG, "isToMoveBottom,return");
				return;
			}

			// With headContentHeight 80 and mHeadFootPadding 0, a 150 px drag gives h 60 and
			// padding -20; a 200 px drag gives h 80 and RELEASE_TO_REFRESH.
			int h = (int) ((tempY - startY) / RATIO);

			if (isRecored && state != REFRESHING) {
				if (state == RELEASE_TO_REFRESH) {
					// Keeps the list pinned to the top while the header stretches.
					setSelection(0);

					if (h < headContentHeight - mHeadFootPadding && h > 0) {
						state = PULL_TO_REFRESH;
						changeHeaderViewByState();
						DLog.i(TAG, "由松开刷新状态转变到下拉刷新状态");
					} else if (h <= 0) {
						state = DONE;
						changeHeaderViewByState();
						DLog.i(TAG, "由松开刷新状态转变到done状态");
					}
				}
				if (state == PULL_TO_REFRESH) {
					setSelection(0);
					if (h >= headContentHeight - mHeadFootPadding) {
						state = RELEASE_TO_REFRESH;
						isBack = true;
						changeHeaderViewByState();
						DLog.i(TAG, "由done或者下拉刷新状态转变到松开刷新");
					} else if (h <= 0) {
						state = DONE;
						changeHeaderViewByState();
						DLog.i(TAG, "由DOne或者下拉刷新状态转变到done状态");
					}
				}

				if (state == DONE) {
					if (h > 0) {
						state = PULL_TO_REFRESH;
						changeHeaderViewByState();
					}
				}

				if (state == PULL_TO_REFRESH) {
					headView.setPadding(0, -(headContentHeight - mHeadFootPadding)
							+ h, 0, 0);
				}
				if (state == RELEASE_TO_REFRESH) {
					headView.setPadding(0, -(headContentHeight - mHeadFootPadding)
							+ h, 0, 0);
				}
			}
		}

	}

	/**
	 * A footer pull starts only from DONE with the last position fully visible and the finger
	 * above downY, which sets isToMoveBottom; h is the distance above startY divided by RATIO.
	 */
	private void moveBottom(int tempY) {
		if (isMoreRefreshable) {
			DLog.i("moveBottom", "state=" + state + ",isRecored=" + isRecored
					+ ",isToMoveBottom=" + isToMoveBottom);
			if (state == DONE) {
				if (isReachBottom(this)) {
					if (downY - tempY > 0.f) {
						if (!isRecored) {
							isRecored = true;
							startY = tempY;
						}
						isToMoveBottom = true;
						DLog.i("isToMoveBottom", "moveBottom,isToMoveBottom = true");
					}
				}
			}

			int h = (int) ((startY - tempY) / RATIO);

			if (isToMoveBottom && isRecored && state != BOTTOM_LOADING) {
				if (state == BOTTOM_RELEASE_TO_LOAD) {
					// Keeps the footer, the last position, in view while it stretches.
					setSelection(getCount() - 1);

					if (h > 0 && h < bottomContentHeight - mHeadFootPadding) {
						state = BOTTOM_PULL_TO_LOAD;
						changeBottomViewByState();
						DLog.i(TAG, "由松开刷新状态转变到下拉刷新状态");
					} else if (h <= 0) {
						state = DONE;
						changeBottomViewByState();
						DLog.i(TAG, "由松开刷新状态转变到done状态");
					}
				}
				if (state == BOTTOM_PULL_TO_LOAD) {
					DLog.i("moveBottom", "state == BOTTOM_PULL_TO_LOAD");
					setSelection(getCount() - 1);
					if (h >= bottomContentHeight - mHeadFootPadding) {
						state = BOTTOM_RELEASE_TO_LOAD;
						isBack = true;
						changeBottomViewByState();
						DLog.i(TAG, "由done或者下拉刷新状态转变到松开加载");
					} else if (h <= 0) {
						state = DONE;
						changeBottomViewByState();
						DLog.i(TAG, "由Done或者下拉刷新状态转变到done状态");
					}
				}

				if (state == DONE) {
					if (h > 0) {
						state = BOTTOM_PULL_TO_LOAD;
						changeBottomViewByState();
					}
				}

				// Top padding becomes 0 and the footer grows through bottom padding: with
				// bottomContentHeight 60 and h 20 the bottom padding is -40.
				if (state == BOTTOM_PULL_TO_LOAD) {
					refreshBottomView.setPadding(0, 0, 0,
							-(bottomContentHeight - mHeadFootPadding) + h);
				}
				if (state == BOTTOM_RELEASE_TO_LOAD) {
					refreshBottomView.setPadding(0, 0, 0,
							-(bottomContentHeight - mHeadFootPadding) + h);
				}
			}
		}
	}

	/**
	 * Compares the last child's bottom edge with the list height and checks it is the final
	 * position, the footer while one is attached; with no children it returns false.
	 */
	private boolean isReachBottom(AdapterView adapterView) {
		boolean flag = false;
		View lastVisibleItemView = adapterView.getChildAt(adapterView
				.getChildCount() - 1);
		if (lastVisibleItemView != null
				&& lastVisibleItemView.getBottom() <= getHeight()
				&& adapterView.getLastVisiblePosition() == adapterView
						.getCount() - 1) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Skipped when header pulls are disabled or the footer is active; DONE and REFRESHED also
	 * clear isRecored so the next drag records a new startY.
	 */
	private void changeHeaderViewByState() {
		if (isNewRefreshable && !isToMoveBottom) {
			switch (state) {
			case RELEASE_TO_REFRESH:
				arrowImageView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				tipsTextview.setVisibility(View.VISIBLE);

				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(animation);

				tipsTextview.setText(releaseTextString);
				DLog.i(TAG, "当前状态，松开刷新");
				break;
			case PULL_TO_REFRESH:
				progressBar.setVisibility(View.GONE);
				tipsTextview.setVisibility(View.VISIBLE);
				arrowImageView.clearAnimation();
				arrowImageView.setVisibility(View.VISIBLE);
				// 是由RELEASE_To_REFRESH状态转变来的
				if (isBack) {
					isBack = false;
					arrowImageView.clearAnimation();
					arrowImageView.startAnimation(reverseAnimation);

					tipsTextview.setText(downTextString);
				} else {
					tipsTextview.setText(downTextString);
				}
				DLog.i(TAG, "当前状态，下拉刷新");
				break;
			case REFRESHING:

				// Smooth gets top padding 0, the value at which the header shows in full, while
				// the refresh runs.
				smooth.smoothToTop(handler, headView, 0);

				progressBar.setVisibility(View.VISIBLE);
				arrowImageView.clearAnimation();
				arrowImageView.setVisibility(View.GONE);
				tipsTextview.setText(refreshingTextString);
				DLog.i(TAG, "当前状态,正在刷新...");
				break;
			case DONE:

				smooth.smoothToTop(handler, headView, -(headContentHeight - mHeadFootPadding));

				progressBar.setVisibility(View.GONE);
				arrowImageView.clearAnimation();
				arrowImageView.setImageResource(R.drawable.refresh_arrow_down);
				tipsTextview.setText(downTextString);
				isRecored = false;
				DLog.i(TAG, "当前状态，done");
				break;
			// Leaves the header open with the result text; the handler's delayed AFTER_REFRESHED
			// then sets DONE, whose redraw hands Smooth the hidden padding.
			case REFRESHED:
				if (isSuccess) {
					tipsTextview.setText(refreshedTextString);
				} else {
					tipsTextview.setText(downTextString);
				}
				progressBar.setVisibility(View.GONE);
				arrowImageView.clearAnimation();
				arrowImageView.setImageResource(R.drawable.refresh_arrow_down);
				isRecored = false;
				DLog.i(TAG, "当前状态，done");
				break;
			}
		}

	}

	/**
	 * Acts only while isToMoveBottom is true; DONE and BOTTOM_LOADED clear it together with
	 * isRecored, so later calls do nothing until the next footer pull.
	 */
	private void changeBottomViewByState() {
		if (isMoreRefreshable) {
			if (!isToMoveBottom) {
				DLog.i("moveBottom", "!isToMoveBottom,return");
			} else {
				switch (state) {
				case DONE:
					smooth.smoothToTop(handler, refreshBottomView,
							-(bottomContentHeight - mHeadFootPadding));
					bottomProress.setVisibility(View.GONE);
					bottomArrowView.clearAnimation();
					if (canLoadMore) {
						bottomHintTextView.setText(loadUpTextString);
					} else {
						bottomHintTextView.setText(loadNoMoreTextString);
					}
					bottomHintTextView.setVisibility(View.VISIBLE);
					isToMoveBottom = false;
					isRecored = false;
					DLog.i(TAG, "当前状态，done");
					DLog.i("isToMoveBottom", "isToMoveBottom = false");
					break;
				case BOTTOM_PULL_TO_LOAD:
					bottomProress.setVisibility(View.GONE);
					bottomHintTextView.setVisibility(View.VISIBLE);
					bottomArrowView.clearAnimation();
					bottomArrowView.setVisibility(View.VISIBLE);
					// 是由RELEASE_To_REFRESH状态转变来的
					if (isBack) {
						isBack = false;
						bottomArrowView.clearAnimation();
						bottomArrowView.startAnimation(reverseAnimation);
					}
					if (canLoadMore) {
						bottomHintTextView.setText(loadUpTextString);
					} else {
						bottomHintTextView.setText(loadNoMoreTextString);
					}
					DLog.i(TAG, "当前状态，上拉加载更多");
					break;
				case BOTTOM_RELEASE_TO_LOAD:
					bottomArrowView.setVisibility(View.VISIBLE);
					bottomProress.setVisibility(View.GONE);
					if (canLoadMore) {
						bottomHintTextView.setText(loadReleaseTextString);
					} else {
						bottomHintTextView.setText(loadNoMoreTextString);
					}
					bottomHintTextView.setVisibility(View.VISIBLE);
					bottomArrowView.clearAnimation();
					bottomArrowView.startAnimation(animation);
					DLog.i("moveBottom", "当前状态，松开加载");
					break;
				case BOTTOM_LOADING:
					// Zero padding keeps the footer fully visible while loading.
					refreshBottomView.setPadding(0, 0, 0, 0);
					bottomProress.setVisibility(View.VISIBLE);
					bottomArrowView.clearAnimation();
					bottomArrowView.setVisibility(View.INVISIBLE);
					if (canLoadMore) {
						bottomHintTextView.setText(loadingTextString);
					} else {
						bottomHintTextView.setText(loadNoMoreTextString);
					}
					DLog.i(TAG, "当前状态,正在加载...");
					break;
				case BOTTOM_LOADED:
					// Success collapses the footer at once; failure leaves it at padding 0.
					// Because this case clears isToMoveBottom, the later AFTER_LOADED only resets
					// state and does not redraw the footer.
					if (isSuccess) {
						refreshBottomView.setPadding(0,
								-(bottomContentHeight - mHeadFootPadding), 0, 0);
					} else {
						refreshBottomView.setPadding(0, 0, 0, 0);
					}
					bottomProress.setVisibility(View.GONE);
					bottomArrowView.clearAnimation();
					if (canLoadMore) {
						bottomHintTextView.setText(loadUpTextString);
					} else {
						bottomHintTextView.setText(loadNoMoreTextString);
					}
					bottomHintTextView.setVisibility(View.VISIBLE);
					isToMoveBottom = false;
					isRecored = false;
					DLog.i(TAG, "当前状态，done");
					DLog.i("isToMoveBottom", "isToMoveBottom = false");
					break;
				}
			}
		}
	}

	/**
	 * Call when the work started by refreshList or refreshMore ends; flag 0 reports failure, any
	 * other value success. isToMoveBottom, still set during a load, picks the footer or header,
	 * and the result applies when the handler runs the message.
	 */
	public void onRefreshed(int flag) {
		if (isToMoveBottom) {
			sendMsg(AFTER_LOAD_ING, flag);
		} else {
			sendMsg(AFTER_REFRESH_ING, flag);
		}
	}

	/**
	 * Width is measured against an unconstrained parent spec; height is exact for a positive
	 * layout height and unspecified otherwise, so getMeasuredHeight gives the natural content
	 * height; missing params count as MATCH_PARENT by WRAP_CONTENT.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Public entry for the message codes, for example TO_REFRESH_ING shows the header refreshing
	 * without a pull.
	 */
	public void sendMsg(int what, int arg) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.arg1 = arg;
		handler.sendMessage(msg);
	}
	
	/**
	 * delay is in milliseconds and comes first, before the code and its argument.
	 */
	public void sendDelayedMsg(int delay, int what, int arg){
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.arg1 = arg;
		handler.sendMessageDelayed(msg, delay);
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * refreshList fires when a header pull is released past its threshold, refreshMore for the
	 * footer; both run inside dispatchTouchEvent before the release reaches the list.
	 */
	public interface RefreshListener {
		public void refreshList();

		public void refreshMore();
	}
	
	/**
	 * Built with the no-argument constructor during view construction, so it uses that thread's
	 * looper. AFTER_REFRESH_ING with arg 0 shows REFRESHED with the pull text, and
	 * DELAYED_DURATION ms later AFTER_REFRESHED sets DONE; unknown codes are ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case AFTER_REFRESHED:
				state = DONE;
				changeHeaderViewByState();
				break;
			case TO_REFRESH_ING:
				state = REFRESHING;
				changeHeaderViewByState();
				break;
			case AFTER_REFRESH_ING:
				isSuccess = true;
				if (msg.arg1 == 0) {
					isSuccess = false;
				}
				state = REFRESHED;
				changeHeaderViewByState();
				
				sendDelayedMsg(DELAYED_DURATION, AFTER_REFRESHED, 0);
				break;
			case TO_LOAD_ING:
				state = BOTTOM_LOADING;
				changeBottomViewByState();
				break;
			case AFTER_LOADED:
				state = DONE;
				changeBottomViewByState();
				break;
			case AFTER_LOAD_ING:
				isSuccess = true;
				if (msg.arg1 == 0) {
					isSuccess = false;
				}
				state = BOTTOM_LOADED;
				changeBottomViewByState();
				
				sendDelayedMsg(DELAYED_DURATION, AFTER_LOADED, 0);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Gets every event while isSliding() is true, each down otherwise, and setSliding(true) when a
	 * gesture's first 10 px are mostly horizontal.
	 */
	public interface Slideable {
		public boolean onTouchEvent(MotionEvent event);

		public boolean isSliding();

		public void setSliding(boolean isSliding);
	}

}
