/*
 * Puts a five-row wheel over six items on screen, drags it slowly and then flings it with
 * synthetic touch events. It records the changing and scroll-finished callbacks to check where the
 * wheel settles.
 */
package com.quavalia.widget.wheel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;

import com.quavalia.widget.wheel.adapter.ArrayWheelAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A drag or a fling settles on a whole item, which the listeners are told. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	@Test
	public void dragAndFlingSettleOnAnItem() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final WheelView wheel = new WheelView(activity, null);
		wheel.setVisibleItems(5);
		ArrayWheelAdapter.updateItems(activity, wheel, new String[] { "a", "b", "c", "d", "e", "f" }, android.R.layout.simple_list_item_1);
		wheel.setCurrentItem(1);
		final ArrayList<Integer> changed = new ArrayList<Integer>();
		final ArrayList<Integer> finished = new ArrayList<Integer>();
		wheel.addChangingListener((w, oldValue, newValue) -> changed.add(newValue));
		wheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView w) {
			}

			@Override
			public void onScrollingFinished(WheelView w) {
				finished.add(w.getCurrentItem());
			}
		});
		activity.setContentView(wheel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		shadowOf(Looper.getMainLooper()).idle();
		// Five visible items share the wheel's height, so this is one item's height in pixels.
		int item = wheel.getHeight() / 5;

		// 慢慢向上拖2.6项后松手：滚到最近的整项
		touch(wheel, MotionEvent.ACTION_DOWN, 0, 200);
		// From item 1, moving 2.6 items up reaches 3.6: the drag passes 3, and on release the
		// wheel settles on the nearest whole item, 4.
		touch(wheel, MotionEvent.ACTION_MOVE, 1000, 200 - item * 13 / 5);
		touch(wheel, MotionEvent.ACTION_UP, 2000, 200 - item * 13 / 5);
		// Idling lets the settling animation finish and the scroll-finished listener fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(Arrays.asList(3, 4), changed);
		assertEquals(Arrays.asList(4), finished);

		// 快速向下滑：停在第一项
		touch(wheel, MotionEvent.ACTION_DOWN, 3000, 0);
		touch(wheel, MotionEvent.ACTION_MOVE, 3010, 60);
		touch(wheel, MotionEvent.ACTION_MOVE, 3020, 120);
		// A 180 px move in 30 ms makes a fling, which ends on item 0, the first.
		touch(wheel, MotionEvent.ACTION_UP, 3030, 180);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(Arrays.asList(4, 0), finished);
		assertEquals(0, wheel.getCurrentItem());
	}

	private static void touch(WheelView wheel, int action, long time, int y) {
		// Every event has down time 0 and x 10; only the event time and y change.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, time, action, 10, y, 0));
	}
}
