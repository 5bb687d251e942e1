/*
 * Puts a title layout and a content layout into an Activity's content frame with ContentViewUtil,
 * then adds a bottom bar and removes the title. It also shows and hides the soft keyboard with
 * InputUtil. View order, margins and keyboard state are read through Robolectric shadows.
 */
package com.quavalia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.melrobex.vinser.R;
import com.quavalia.util.InputUtil;
import com.quavalia.widget.util.ContentViewUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** ContentViewUtil and InputUtil, which no screen uses, on an Activity. */
@RunWith(RobolectricTestRunner.class)
public class ActivityUtilsTest {
	/**
	 * A fresh, set-up Activity for each test, torn down in destroyHost.
	 */
	private final ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
	private final Activity activity = host.get();

	@After
	public void destroyHost() {
		host.pause().stop().destroy();
	}

	@Test
	public void contentViewsPlaceContentUnderItsTitleAndABarAtTheBottom() {
		ContentViewUtil.setContentViews(activity, R.layout.view_refresh_head, R.layout.activity_list);
		ContentViewUtil.setBottomView(activity, R.layout.view_refresh_bottom);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// setContentViews puts the content first with the title after it, and setBottomView adds
		// the bar last.
		View list = content.getChildAt(0), title = content.getChildAt(1), bar = content.getChildAt(2);
		assertEquals(R.id.list, list.getId());
		// The content's top margin is 43/45 of the title height and the bar's height is 44/45 of
		// the tab widget height, both in integer arithmetic.
		assertEquals(ContentViewUtil.getTitleHeight() * 43 / 45, ((FrameLayout.LayoutParams) list.getLayoutParams()).topMargin);
		assertNotNull(title.findViewById(R.id.head_tipsTextView));
		FrameLayout.LayoutParams barParams = (FrameLayout.LayoutParams) bar.getLayoutParams();
		assertEquals(Gravity.BOTTOM, barParams.gravity);
		assertEquals(ContentViewUtil.getTabWidgetHeight() * 44 / 45, barParams.height);

		// Removing the title view takes its children out of the activity's hierarchy.
		ContentViewUtil.removeView(title);
		assertNull(activity.findViewById(R.id.head_tipsTextView));
	}

	@Test
	public void inputIsShownForAViewAndHiddenForTheActivity() {
		EditText edit = new EditText(activity);
		activity.setContentView(edit);
		// Clearing first means the keyboard checks start from a cleared InputUtil.
		InputUtil.clear();
		InputUtil.showInput(edit);
		assertTrue(shadowOf(InputUtil.getInputInstance()).isSoftInputVisible());
		assertTrue(InputUtil.isShow());
		// Hiding needs only the activity, not the field that was shown.
		InputUtil.hideInput(activity);
		assertFalse(shadowOf(InputUtil.getInputInstance()).isSoftInputVisible());
		assertFalse(InputUtil.isShow());
	}
}
