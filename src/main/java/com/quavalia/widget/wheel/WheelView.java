/*
 * Draws a vertical picker from ArrayWheelAdapter rows without child views: each visible row is
 * measured and drawn on the canvas at a position derived from currentItem and scrollingOffset.
 * Drags, flings and the final snap all feed pixel deltas into doScroll, which changes currentItem
 * whenever a whole row is passed. Flings and snaps run on a Scroller stepped through the
 * main-thread Handler.
 */
package com.quavalia.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.quavalia.widget.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;

/**
 * 滚轮选择器：中间一行为当前项，拖动或快速滑动后停在某一项上
 */
public class WheelView extends View {

	/** 滚动中的标记，由使用者在滚动开始/结束时设置 */
	public boolean scrolling;

	/** 回到整项的动画时长 */
	private static final int JUSTIFY_DURATION = 400;
	private static final int FRAME_DELAY = 16;

	private ArrayWheelAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	/**
	 * Height of the tallest row, set in onMeasure; while it is zero, drawing and scrolling are
	 * skipped.
	 */
	private int itemHeight = 0;
	/** 内容相对当前项居中位置的偏移(px)，正值表示向下 */
	private int scrollingOffset = 0;

	private boolean drawShadows = true;
	private boolean itemMatchParent = false;
	private boolean drawCenterLines = false;
	private Paint linePaint = new Paint();
	private GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xEEFFFFFF, 0x00FFFFFF });
	private GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { 0xEEFFFFFF, 0x00FFFFFF });

	private ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private ArrayList<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minFlingVelocity;
	private float lastTouchY;
	/**
	 * Scroller y from the previous step; onScrollStep passes the difference to doScroll.
	 */
	private int lastScrollY;
	/** 拖动或滚动动画进行中 */
	private boolean scrollingPerformed;
	/**
	 * Set while the snap animation runs, so the end of that animation finishes scrolling instead
	 * of justifying again.
	 */
	private boolean justifying;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable scrollStep = new Runnable() {

		@Override
		public void run() {
			onScrollStep();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(ArrayWheelAdapter adapter) {
		viewAdapter = adapter;
		// A new adapter always starts at the first row without notifying change listeners.
		currentItem = 0;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void drawShadowsEnable(boolean enable) {
		drawShadows = enable;
		invalidate();
	}

	/** 行宽是否撑满滚轮(否则按内容宽度居中) */
	public void setItemMatchParentEnable(boolean enable) {
		itemMatchParent = enable;
		invalidate();
	}

	/** 是否在当前项上下画线 */
	public void setDrawCenterLinesEnable(boolean enable, int color) {
		drawCenterLines = enable;
		linePaint.setColor(color);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 越界的位置被忽略 */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return;
		}
		// The offset is cleared before changeItem, so a partly dragged row is dropped.
		scrollingOffset = 0;
		changeItem(index);
		invalidate();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void changeItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	private View measureItem(int index, int widthMeasureSpec) {
		View item = viewAdapter.getItem(index);
		// Needs the row's layout params, which the adapter sets by inflating with a parent; a
		// positive height is used exactly, otherwise the row picks its own.
		int height = item.getLayoutParams().height;
		item.measure(widthMeasureSpec, height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return item;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		itemHeight = 0;
		// Every row is measured: width is the widest row and height is the tallest row times
		// visibleItems, e.g. 40 px rows with 5 visible give 200 px before resolveSize applies the
		// parent's limits.
		for (int i = 0; i < getItemsCount(); i++) {
			View item = measureItem(i, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			width = Math.max(width, item.getMeasuredWidth());
			itemHeight = Math.max(itemHeight, item.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// Top of the centre slot; with height 200 and itemHeight 40 it is 80.
		int centerTop = (height - itemHeight) / 2;
		int widthSpec = itemMatchParent ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getItemsCount() && itemHeight > 0; i++) {
			// Row i sits (i - currentItem) rows from the centre, shifted by scrollingOffset; with
			// currentItem 3 and offset 0, row 1 is at 0 and row 6 at 200, which is skipped.
			int top = centerTop + scrollingOffset + (i - currentItem) * itemHeight;
			if (top + itemHeight <= 0 || top >= height) {
				continue;
			}
			View item = measureItem(i, widthSpec);
			item.layout(0, 0, item.getMeasuredWidth(), item.getMeasuredHeight());
			canvas.save();
			canvas.translate((width - item.getMeasuredWidth()) / 2, top + (itemHeight - item.getMeasuredHeight()) / 2);
			item.draw(canvas);
			canvas.restore();
		}
		if (drawShadows) {
			// The shadows cover the areas above and below the centre slot, leaving the current row
			// unshaded.
			topShadow.setBounds(0, 0, width, centerTop);
			topShadow.draw(canvas);
			bottomShadow.setBounds(0, centerTop + itemHeight, width, height);
			bottomShadow.draw(canvas);
		}
		if (drawCenterLines) {
			canvas.drawLine(0, centerTop, width, centerTop, linePaint);
			canvas.drawLine(0, centerTop + itemHeight, width, centerTop + itemHeight, linePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 按下即停住正在进行的滚动
				lastTouchY = event.getY();
				scroller.forceFinished(true);
				handler.removeCallbacks(scrollStep);
				// Cancelling here leaves scrollingPerformed set, so the next move skips the
				// touch-slop check and the release justifies again.
				justifying = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int delta = (int) (event.getY() - lastTouchY);
				if (scrollingPerformed || Math.abs(delta) > touchSlop) {
					startScrolling();
					// Stops ancestors from intercepting the rest of this gesture once the wheel is
					// dragging.
					getParent().requestDisallowInterceptTouchEvent(true);
					// The delta is truncated to whole px; advancing lastTouchY by exactly that
					// amount carries the fraction into the next move.
					lastTouchY += delta;
					doScroll(delta);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getYVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
				if (scrollingPerformed && Math.abs(velocity) > minFlingVelocity) {
					lastScrollY = 0;
					// The fling starts at y 0 with unbounded limits; onScrollStep turns its
					// positions into deltas, and doScroll stops at the first and last rows.
					scroller.fling(0, 0, 0, (int) velocity, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
					handler.postDelayed(scrollStep, FRAME_DELAY);
				} else if (scrollingPerformed) {
					justify();
				}
				break;
		}
		return true;
	}

	private void startScrolling() {
		if (!scrollingPerformed) {
			scrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/** 内容移动delta(px)，越过整项时改变当前项，首尾两项之外不再移动 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0 || itemHeight == 0) {
			return;
		}
		scrollingOffset += delta;
		// Java division truncates toward zero, so both directions behave alike: with itemHeight
		// 40, currentItem 3 and offset 50, pos is 2 and the offset becomes 10; an offset of -50
		// gives pos 4 and an offset of -10.
		int pos = Math.max(0, Math.min(currentItem - scrollingOffset / itemHeight, count - 1));
		scrollingOffset -= (currentItem - pos) * itemHeight;
		// Past the first or last row the offset is dropped, so the content cannot move beyond
		// either end.
		if (pos == 0 && scrollingOffset > 0 || pos == count - 1 && scrollingOffset < 0) {
			scrollingOffset = 0;
		}
		changeItem(pos);
		invalidate();
	}

	private void onScrollStep() {
		scroller.computeScrollOffset();
		int y = scroller.getCurrY();
		doScroll(y - lastScrollY);
		lastScrollY = y;
		// Steps repeat until the Scroller ends; a finished fling is followed by justify, and a
		// finished snap ends scrolling.
		if (!scroller.isFinished()) {
			handler.postDelayed(scrollStep, FRAME_DELAY);
		} else if (!justifying) {
			justify();
		} else {
			finishScrolling();
		}
	}

	/** 滚到最近的整项上 */
	private void justify() {
		int delta = -scrollingOffset;
		// Rounds to the nearer row: with itemHeight 40, an offset of 25 gives delta 15 and moves
		// on to the next row, while an offset of 10 gives -10 and returns to the current one.
		if (Math.abs(scrollingOffset) > itemHeight / 2) {
			delta += scrollingOffset > 0 ? itemHeight : -itemHeight;
		}
		if (delta == 0) {
			finishScrolling();
			return;
		}
		justifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
		handler.postDelayed(scrollStep, FRAME_DELAY);
	}

	private void finishScrolling() {
		justifying = false;
		// Guarded so onScrollingFinished fires only after a matching onScrollingStarted.
		if (scrollingPerformed) {
			scrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}
}
