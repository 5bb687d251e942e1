/*
 * Runs the base activities' result and broadcast handling on real Robolectric activities. A
 * per-request ActivityResult is called only for a successful result with its own request code,
 * while common callbacks see every result. Receivers registered through the base activity hear
 * only their own actions, and nothing after the activity is destroyed.
 */
package com.quavalia.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.quavalia.util.ActivityResult;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Results and broadcasts as the base activities hand them to the app's callbacks and receivers. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivitiesTest {

	/**
	 * Empty subclasses, so each base class can be built and set up as an activity on its own.
	 */
	public static class ResultActivity extends BaseFragmentActivity {
	}

	public static class ReceiverActivity extends BaseActivity {
	}

	@Test
	public void resultGoesToItsRequestCodeAndToCommonCallbacks() {
		ResultActivity activity = Robolectric.buildActivity(ResultActivity.class).setup().get();
		final ArrayList<String> got = new ArrayList<String>();
		ActivityResult first = new ActivityResult() {
			@Override
			public void onActivityResult(Intent data) {
				got.add("first " + getDataString(data));
			}
		};
		ActivityResult second = new ActivityResult() {
			@Override
			public void onActivityResult(Intent data) {
				got.add("second " + getDataString(data));
			}
		};
		// Each added callback carries its own mRequestCode, which the starts below reuse.
		activity.addActivityResult(first);
		activity.addActivityResult(second);
		activity.addComActivityResults(new ActivityResult() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				got.add("common " + resultCode);
			}
		});

		Intent request = new Intent(activity, ResultActivity.class);
		activity.startActivityForResult(request, second.mRequestCode);
		Activity child = Robolectric.buildActivity(ResultActivity.class, request).setup().get();
		// onFinishResult sets the child's result with data x and finishes it; that result is then
		// handed back to the parent.
		ActivityResult.onFinishResult(child, "x");
		assertTrue(child.isFinishing());
		shadowOf(activity).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		Intent cancelled = new Intent();
		activity.startActivityForResult(cancelled, first.mRequestCode);
		// The cancelled result for first's code reaches only the common callback. common logs -1
		// for RESULT_OK and 0 for RESULT_CANCELED, each after any per-request callback.
		shadowOf(activity).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList("second x", "common -1", "common 0"), got);
	}

	@Test
	public void broadcastReachesItsReceiverUntilDestroy() {
		ActivityController<ReceiverActivity> controller = Robolectric.buildActivity(ReceiverActivity.class).setup();
		final ArrayList<String> got = new ArrayList<String>();
		// Sending B reaches b but not a, so receivers and actions are paired by position.
		controller.get().registerReceiver(new BroadcastReceiver[] { recorder(got, "a"), recorder(got, "b") }, "A", "B");
		// c is registered for both A and B.
		controller.get().registerReceiver(false, recorder(got, "c"), "A", "B");
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(controller.get());
		manager.sendBroadcast(new Intent("B"));
		// LocalBroadcastManager delivers on the main looper, so the looper must idle before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("b", "c"), got);

		// After destroy, A reaches neither a nor c: the base activity has dropped its receivers.
		controller.pause().stop().destroy();
		manager.sendBroadcast(new Intent("A"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("b", "c"), got);
	}

	private static BroadcastReceiver recorder(final ArrayList<String> got, final String name) {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(name);
			}
		};
	}
}
