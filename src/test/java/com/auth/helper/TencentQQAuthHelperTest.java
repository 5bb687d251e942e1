/*
 * Drives the helper under Robolectric and idles the main looper so its posted callbacks run. Each
 * completer adds a string to got, so the tests check both what arrived and in what order.
 */
package com.auth.helper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** QQ sign-in: the login answer (or a valid session's open id) goes to auth's completer, the profile to getUserInfo's, and the progress closes. */
@RunWith(RobolectricTestRunner.class)
public class TencentQQAuthHelperTest {

	@Test
	public void profileGoesToItsOwnCompleter() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final ArrayList<String> got = new ArrayList<String>();
		TencentQQAuthHelper helper = new TencentQQAuthHelper();
		helper.auth(activity, values -> got.add("openid " + values.has("openid")));
		// Idling here delivers the login answer now, so its entry comes first in got before
		// getUserInfo starts.
		shadowOf(Looper.getMainLooper()).idle();
		helper.getUserInfo(activity, values -> got.add("nickname " + values.has("nickname")));
		// The progress dialog is showing while the profile request is pending, and it must be
		// closed once that answer is delivered.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("openid true", "nickname true"), got);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void validSessionAnswersWithItsOpenId() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final ArrayList<String> got = new ArrayList<String>();
		TencentQQAuthHelper helper = new TencentQQAuthHelper();
		helper.auth(activity, values -> got.add(values.optString("openid")));
		shadowOf(Looper.getMainLooper()).idle();
		// Giving the helper's token an open id makes the second auth meet a session. The
		// assertions expect it to answer with exactly that id.
		helper.mQQAuth.getQQToken().setOpenId("QQ1");
		helper.auth(activity, values -> got.add(values.optString("openid")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, got.size());
		assertEquals("QQ1", got.get(1));
	}
}
