/*
 * Tests the splash screen's startup against a BackendServer. A forced update found in the server's
 * version seed is downloaded with a progress notification and then offered for install. A debug
 * file makes the splash show a host menu first and init only after a host is chosen. Each test
 * builds its own LoadingActivity; destroySplash destroys it and sets HttpConfig.URL back to the
 * app host.
 */
package com.melrobex.vinser.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.TestServer;
import com.melrobex.vinser.bean.InitData;
import com.melrobex.vinser.config.HttpConfig;
import com.melrobex.vinser.config.InitDataConfig;
import com.melrobex.vinser.server.BackendServer;
import com.quavalia.util.FileUtil;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The splash's jobs: the update alert with its download and install, and the debug server menu. */
@RunWith(RobolectricTestRunner.class)
public class LoadingJobsTest {
	/**
	 * Assigned by each test; destroySplash relies on it being set.
	 */
	private ActivityController<LoadingActivity> splash;

	@After
	public void destroySplash() {
		splash.pause().stop().destroy();
		// debugMenuChoosesAppHostThenInits changes the URL, so it is reset for later tests.
		HttpConfig.URL = "http://app.mobile-host.example/";
	}

	/** The exit after the install intent (System.exit) is not run: the clock is not moved past it. */
	@Test
	public void forcedUpdateDownloadsWithProgressThenInstalls() throws Exception {
		BackendServer server = TestServer.start();
		// Version 1.1.0 with a size of 100000 bytes; is_sure 1 gives the forced alert checked
		// below, with no negative button and back ignored.
		server.seed.getJSONObject("version").put("version", "1.1.0").put("size", 100000).put("is_sure", 1);
		splash = Robolectric.buildActivity(LoadingActivity.class).setup();
		assertTrue(TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(alert).getMessage().toString().startsWith("版本号: v1.1.0\n\n更新内容:\n1.修复已知问题"));
		assertFalse(alert.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		alert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(alert.isShowing());

		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// runUntil steps one main-thread task at a time, so the progress notification can be
		// caught while the download runs.
		assertTrue(runUntil(() -> shadowOf(notifications).size() == 1));
		// Inflates the notification's RemoteViews to read its percentage text.
		View progress = shadowOf(notifications).getAllNotifications().get(0).contentView.apply(RuntimeEnvironment.getApplication(), null);
		// One or two digits then %, so the value is 0% to 99%: the check falls mid-download.
		assertTrue(((TextView) progress.findViewById(R.id.notificationPercent)).getText().toString().matches("\\d\\d?%"));
		// The install alert replaces the update alert when the download ends; the notification is
		// gone by then.
		assertTrue(runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != alert));
		assertEquals(0, shadowOf(notifications).size());
		File apk = new File(FileUtil.getCachePath("version", "vinser.apk"));
		// The saved file must be exactly the seeded size.
		assertEquals(100000, apk.length());

		AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本已下载成功，请安装！", shadowOf(install).getMessage().toString());
		install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles so any work the install click queued has run before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(apk), intent.getData());
		assertEquals("application/vnd.android.package-archive", intent.getType());
	}

	@Test
	public void debugMenuChoosesAppHostThenInits() throws Exception {
		BackendServer server = TestServer.start();
		// An existing debug file under the cache path makes the splash show the host menu.
		File debug = new File(FileUtil.getCachePath("debug", "debug"));
		debug.createNewFile();
		// A non-default host, so the URL check below shows the menu choice switched it.
		HttpConfig.URL = "http://dev.mobile-host.example:9525/";
		splash = Robolectric.buildActivity(LoadingActivity.class).setup();
		// Deleted right after setup so later splashes skip the menu.
		debug.delete();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.ip_ports).length,
				menu.getListView().getCount());
		// No request yet: init waits for a choice.
		assertNull(server.lastPath);

		InitData before = InitDataConfig.getInitData();
		// Item 1 selects the app host, as the URL assertion below shows.
		shadowOf(menu).clickOnItem(1);
		assertTrue(TestServer.waitFor(() -> InitDataConfig.getInitData() != before));
		assertEquals("http://app.mobile-host.example/", HttpConfig.URL);
		assertEquals(HttpConfig.URL + "files/", HttpConfig.URL_FILE);
		// the seed's version is the app's own: no update alert
		assertSame(menu, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** 一次只运行一个到时的主线程任务（不拨快时钟），直到条件成立或过了 5 秒 */
	private static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
		// A five-second deadline on the wall clock, which the shadow looper does not move.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			// Sleeps when nothing is due so background threads can queue work; otherwise runs
			// exactly one due task without advancing the clock.
			if (shadowOf(Looper.getMainLooper()).isIdle())
				Thread.sleep(1);
			else
				shadowOf(Looper.getMainLooper()).runOneTask();
		}
		return true;
	}
}
