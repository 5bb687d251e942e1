package com.quavalia.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavalia.bean.TimeBean;
import com.quavalia.lib.R;
import com.quavalia.widget.util.CardsAnimationRefreshAdapter;
import com.quavalia.widget.util.Smooth;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The refresh lists, their padding animation and the card animation adapter, which no screen uses, in an Activity's layout. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	/**
	 * Set up so content views get measured and laid out.
	 */
	private final ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
	private final Activity activity = host.get();
	private final ArrayList<String> calls = new ArrayList<String>();

	@After
	public void destroyHost() {
		host.pause().stop().destroy();
	}

	@Test
	public void pull2ListRefreshesPulledPastItsHeaderAndLoadsMorePulledAtItsEnd() {
		Pull2ListView list = new Pull2ListView(activity);
		list.setAdapter(rows(3));
		list.setRefreshListener(new Pull2ListView.RefreshListener() {
			public void refreshList() {
				calls.add("refresh");
			}

			public void refreshMore() {
				calls.add("more");
			}
		});
		show(list);
		TextView tips = (TextView) list.findViewById(R.id.head_tipsTextView), hint = (TextView) list.findViewById(R.id.bottom_refresh_hint);

		// A 300 px pull down from the top goes past the header and asks for a refresh.
		drag(list, 50, 350);
		assertEquals(Arrays.asList("refresh"), calls);
		assertEquals("正在刷新…", tips.getText().toString());
		// Once the refresh is done the header animates away; after a second its top padding is
		// negative, hiding it again.
		list.onRefreshed(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("下拉刷新", tips.getText().toString());
		assertTrue(((View) tips.getParent()).getPaddingTop() < 0);

		// With all 3 rows shown, a pull up at the end asks for more.
		drag(list, 350, 50);
		assertEquals(Arrays.asList("refresh", "more"), calls);
		assertEquals("正在加载…", hint.getText().toString());
		list.onRefreshed(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("上拉加载更多", hint.getText().toString());
	}

	@Test
	public void pull2ListHandsItsStopListenerOnlyItsDataRows() {
		Pull2ListView list = new Pull2ListView(activity);
		list.setAdapter(rows(3));
		list.setOnScrollStopListener(new Pull2ListView.OnScrollStopListener() {
			public void onScrollStop(AbsListView view, int first, int childCount) {
			}

			public void setView(View v, int pos) {
				calls.add(pos + " " + ((TextView) v).getText());
			}
		});
		show(list);
		// Only the 3 data rows reach setView, numbered from 0, without header or footer.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(Arrays.asList("0 row 0", "1 row 1", "2 row 2"), calls);
	}

	@Test
	public void smoothSlideRightReachesItsTargetAndSaysSo() {
		View view = new View(activity);
		int[] end = { -1 };
		Smooth smooth = new Smooth();
		smooth.setScroolToEndListener(padding -> end[0] = padding);
		Handler handler = new Handler(Looper.getMainLooper());
		smooth.smoothToRight(handler, view, 100);
		// Steps are run one task at a time, at most 100, until the end is reported; the remaining
		// posted steps are then dropped so they do not reach the next test.
		for (int i = 0; i < 100 && end[0] < 0; i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		handler.removeCallbacksAndMessages(null);
		assertEquals(100, end[0]);
		assertEquals(100, view.getPaddingLeft());
	}

	@Test
	public void animListMovesItsRowsWithTheFingerAndStillRefreshesAndLoadsMore() {
		AnimListView list = new AnimListView(activity);
		refreshesAndLoadsMore(list);
		int top = list.getChildAt(1).getTop();
		list.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 0));
		list.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 150, 10));
		// The finger moved 100 px down; row 1 must follow by more than 1 px.
		assertTrue(list.getChildAt(1).getTop() > top + 1);
	}

	@Test
	public void animList2ShiftsItsRowsByVelocityAndStillRefreshesAndLoadsMore() {
		AnimListView2 list = new AnimListView2(activity);
		refreshesAndLoadsMore(list);
		list.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 0));
		list.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 150, 10));
		// The rows' transformation is worked out while drawing; values[5] is the matrix's y
		// translation.
		list.draw(new Canvas());
		Transformation t = new Transformation();
		list.getChildStaticTransformation(list.getChildAt(1), t);
		float[] values = new float[9];
		t.getMatrix().getValues(values);
		assertEquals(-23f, values[5], 0.01f);
		// the rows come back once the finger lifts
		list.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 150, 20));
		list.draw(new Canvas());
		list.getChildStaticTransformation(list.getChildAt(1), t);
		t.getMatrix().getValues(values);
		assertEquals(0f, values[5], 0.01f);
	}

	@Test
	public void refreshListBelowItsParentsTopReportsAFlingBackToItsFirstRow() throws Exception {
		RefreshListView list = new RefreshListView(activity);
		list.setAdapter(rows(30));
		int[] velocity = { 0 };
		list.setOnOverScrollListener(v -> velocity[0] = v);
		LinearLayout page = new LinearLayout(activity);
		page.setOrientation(LinearLayout.VERTICAL);
		// A 100 px spacer puts the list's top below its parent's top.
		page.addView(new View(activity), new LinearLayout.LayoutParams(1, 100));
		page.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		show(page);
		list.setSelection(10);
		layout(list);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		// Lets time pass between the fling's start and its end.
		Thread.sleep(20);
		list.setSelection(0);
		layout(list);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(velocity[0] > 0);
	}

	@Test
	public void cardsAnimationSlidesInOnlyTheAddedRows() {
		CardsAnimationRefreshAdapter<TimeBean> adapter = new CardsAnimationRefreshAdapter<TimeBean>(activity, null, new ArrayList<TimeBean>()) {
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = new TextView(activity);
				row.setText(String.valueOf(getTime(position)));
				return row;
			}
		};
		ListView list = new ListView(activity);
		list.setAdapter(adapter.getCardsAnimationAdapter());
		show(list);
		adapter.addMore(beans(1, 2));
		layout(list);
		assertEquals(2, list.getChildCount());
		// Checked right after layout, before any frame: the new row starts a full list height down
		// and slides to 0 within a second.
		assertEquals(list.getHeight(), list.getChildAt(1).getTranslationY(), 0.01f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, list.getChildAt(1).getTranslationY(), 0.01f);

		adapter.addMore(beans(3));
		layout(list);
		assertEquals("3", ((TextView) list.getChildAt(2)).getText().toString());
		// Only the added row slides in; row 0 stays where it is.
		assertEquals(list.getHeight(), list.getChildAt(2).getTranslationY(), 0.01f);
		assertEquals(0, list.getChildAt(0).getTranslationY(), 0.01f);
	}

	/** In its refresh layout a pull at the top refreshes; scrolled to its end, it asks for more. */
	private void refreshesAndLoadsMore(RefreshListView list) {
		list.setAdapter(rows(3));
		list.setOnLoadMoreListener(() -> calls.add("more"));
		SwipeRefreshLayout refresh = new SwipeRefreshLayout(activity);
		refresh.setOnRefreshListener(() -> calls.add("refresh"));
		refresh.addView(list);
		show(refresh);
		// A 250 px pull through the refresh layout starts a refresh; the idle scroll with every
		// row visible then asks for more.
		refresh.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 0));
		refresh.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 300, 10));
		refresh.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 300, 20));
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(Arrays.asList("refresh", "more"), calls);
		// The spinner is stopped and given a second to finish, so later touches reach the list.
		refresh.setRefreshing(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void show(View view) {
		activity.setContentView(view);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the layout pass that follows a change, before the next frame animates anything */
	private static void layout(View view) {
		// Measured at its current size exactly, so the pass changes no size, only placement.
		view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
		view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
	}

	/** down at from, then moves (the first one only decides the direction) to to, and up */
	private static void drag(View view, int from, int to) {
		// For 50 to 350 the moves go to 50, 51, 350, 350.
		int[] ys = { from, from, from + Integer.signum(to - from), to, to };
		view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, from, 0));
		for (int i = 1; i < ys.length; i++)
			view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, ys[i], i * 10));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, to, 60));
	}

	private static MotionEvent event(int action, int y, int after) {
		long now = SystemClock.uptimeMillis();
		// Always at x 100; the down time is now, and the event comes after ms later.
		return MotionEvent.obtain(now, now + after, action, 100, y, 0);
	}

	private ArrayAdapter<String> rows(int n) {
		String[] items = new String[n];
		for (int i = 0; i < n; i++)
			items[i] = "row " + i;
		return new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items);
	}

	/**
	 * Each bean carries only its time, which the test rows show as their text.
	 */
	private static ArrayList<TimeBean> beans(long... times) {
		ArrayList<TimeBean> list = new ArrayList<TimeBean>();
		for (long time : times) {
			TimeBean bean = new TimeBean();
			bean.time = time;
			list.add(bean);
		}
		return list;
	}
}
