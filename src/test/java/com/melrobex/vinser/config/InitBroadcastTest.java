/*
 * Checks that storing init data updates the file host used for image URLs and, when a version
 * block is present, shows an update alert. Also checks that BroadcastFilters.sendBroadcast reaches
 * a receiver registered for that one action, with its extra values. Both tests work on static
 * config state, Robolectric's shadow dialogs and the main looper.
 */
package com.melrobex.vinser.config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.melrobex.vinser.bean.InitData;
import com.melrobex.vinser.util.IntentUtil;
import com.quavalia.helper.BroadcastReceiverHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Where init data goes (the image host, the update alert), and app broadcasts reaching the receivers the screens register. */
@RunWith(RobolectricTestRunner.class)
public class InitBroadcastTest {

	@Test
	public void initDataSetsFileHostAndShowsNewVersion() {
		// Without a version block the host changes but no alert appears.
		InitDataConfig.setInitData(new InitData("{\"image_host\":\"http://files.example/\"}"));
		assertEquals("http://files.example/", HttpConfig.URL_FILE);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A second init with a version object both replaces the host and raises an alert whose
		// message carries the version prefixed with v.
		InitDataConfig.setInitData(new InitData("{\"image_host\":\"http://img.example/\",\"version\":"
				+ "{\"version\":\"2.0\",\"content\":\"新功能\",\"url\":\"http://img.example/v.apk\",\"is_sure\":1}}"));
		assertEquals("http://img.example/", HttpConfig.URL_FILE);
		assertEquals("2.0", InitDataConfig.getInitData().version.version);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertTrue(shadowOf(alert).getMessage().toString().contains("v2.0"));
	}

	@Test
	public void broadcastReachesNonUniversalReceiverWithValues() {
		Context context = RuntimeEnvironment.getApplication();
		final ArrayList<Intent> got = new ArrayList<Intent>();
		// The receiver is registered for the praise-and-play action only.
		new BroadcastReceiverHelper().registerReceiver(context, false, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(intent);
			}
		}, BroadcastFilters.ACTION_PRAISE_AND_PLAY);
		// The values follow the action; the checks below expect 20 under IntentUtil.key(1) and 5
		// under IntentUtil.key(2).
		BroadcastFilters.sendBroadcast(BroadcastFilters.ACTION_PRAISE_AND_PLAY, 1, 20, 5);
		// A broadcast for a different action must not reach the receiver, which the single-intent
		// count confirms.
		BroadcastFilters.sendBroadcast(BroadcastFilters.ACTION_REGISTERED);
		// Delivery waits on the main looper, so the looper is idled before anything is counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, got.size());
		assertEquals(20, got.get(0).getIntExtra(IntentUtil.key(1), 0));
		assertEquals(5, got.get(0).getIntExtra(IntentUtil.key(2), 0));
	}
}
