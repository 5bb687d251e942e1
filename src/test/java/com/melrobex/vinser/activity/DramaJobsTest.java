/*
 * Starts the app from its splash under Robolectric against a BackendServer and opens the drama
 * tab. The tests cover scripts listed per type and paged, a script's detail page, a start without
 * init data, and the submit flow that scans a QR code to log a web page in. main starts
 * LoadingActivity, waits until InitDataConfig holds new data, lets two seconds of clock pass, then
 * starts the screen the splash asked for. dramaTab selects the tab and returns its fragment. The
 * scan test feeds camera frames built by preview, so the scanner decodes real QR codes.
 */
package com.melrobex.vinser.activity;

import static com.melrobex.vinser.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melrobex.vinser.R;
import com.melrobex.vinser.TestServer;
import com.melrobex.vinser.bean.Drama;
import com.melrobex.vinser.bean.InitData;
import com.melrobex.vinser.bean.UserInfo;
import com.melrobex.vinser.config.HttpConfig;
import com.melrobex.vinser.config.InitDataConfig;
import com.melrobex.vinser.config.UserConfig;
import com.melrobex.vinser.fragment.BaseFragment;
import com.melrobex.vinser.fragment.DramaFragment;
import com.melrobex.vinser.server.BackendServer;
import com.quavalia.widget.RefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The drama tab: scripts by type, a script's page, and submitting a script by a QR-code web login. */
@RunWith(RobolectricTestRunner.class)
public class DramaJobsTest {
	/** _TitleView's ids of the title and of the right icon */
	private static final int TITLE = 0x03E8, RIGHT = 0x03EA;

	@Test
	public void tabsListScriptsOfTheirType() throws Exception {
		BackendServer server = TestServer.start();
		BaseFragment drama = dramaTab(main());
		// Tab index 2 is 自制剧集; the page first shown lists type 1.
		assertEquals("自制剧集", ((TextView) tab(drama, 2)).getText().toString());
		assertRows(drama, server, "1");
		// scrolled to its end, the list loads the next page of its type (4 scripts, header and footer)
		RefreshListView list = (RefreshListView) list(drama);
		// Selecting the last row and idling puts the list at its end before the idle scroll state
		// asks for the next page.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(TestServer.waitFor(() -> list.getCount() == 4 + 2));
		// Position 4 follows the header and three first-page rows, and must hold
		// server.dramas.get(0).
		assertEquals(server.dramas.get(0).getString("name"), ((Drama) list.getItemAtPosition(4)).name);
		tab(drama, 2).performClick();
		// Tab 2 lists type 3 scripts.
		assertRows(drama, server, "3");
	}

	@Test
	public void rowOpensItsScriptWithItsOwnCategoryThenReloads() throws Exception {
		BackendServer server = TestServer.start();
		MainActivity main = main();
		BaseFragment drama = dramaTab(main);
		// Tab 1's scripts carry the category 独家剧集 checked on the detail page.
		tab(drama, 1).performClick();
		ListView list = list(drama);
		assertTrue(TestServer.waitFor(() -> list.getCount() > 2));
		// Position 1 is the first row after the header.
		JSONObject first = BackendServer.find(server.dramas, ((Drama) list.getItemAtPosition(1)).id);
		// The server's copy is renamed only after the list loaded, so a title with the new name
		// shows the page fetched the script again.
		first.put("name", "深海（修订）");
		list.performItemClick(list.getChildAt(1), 1, 1);
		DramaDetailActivity detail = (DramaDetailActivity) start(started, shadowOf(main).getNextStartedActivity());
		assertEquals("分类：独家剧集", text(detail, R.id.txt_type));
		assertEquals("作者: " + first.getString("author"), text(detail, R.id.txt_author));
		assertEquals(first.getString("introduction"), text(detail, R.id.txt_introduction));
		assertTrue(TestServer.waitFor(() -> detail.findViewById(TITLE) != null
				&& ((TextView) detail.findViewById(TITLE)).getText().toString().equals("深海（修订）")));
	}

	@Test
	public void noInitDataLeavesTheDramaTabEmpty() throws Exception {
		TestServer.start();
		InitData kept = InitDataConfig.getInitData();
		// Clears the static init data so the drama tab is built without it; the finally block
		// restores it for later tests.
		ReflectionHelpers.setStaticField(InitDataConfig.class, "mInitData", null);
		try {
			BaseFragment drama = dramaTab(start(started, MainActivity.class, null));
			// Without init data the pager gets no adapter and no toast appears.
			assertNull(((ViewPager) drama.findViewById(R.id.pager)).getAdapter());
			assertNull(ShadowToast.getLatestToast());
		} finally {
			ReflectionHelpers.setStaticField(InitDataConfig.class, "mInitData", kept);
		}
	}

	@Test
	public void scannedWebLoginLogsThePageInAsTheUser() throws Exception {
		BackendServer server = TestServer.start();
		MainActivity main = main();
		BaseFragment drama = dramaTab(main);
		// Logged out, the right icon switches the main pager to page 4 and shows a log-in toast
		// instead of starting the submit screen.
		drama.findViewById(RIGHT).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals("请先登录...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).peekNextStartedActivity());

		JSONObject user = new JSONObject().put("id", 900).put("nickname", "编剧小王");
		server.users.add(user);
		// Token t900 maps to this user, so requests carrying it act as them.
		server.tokens.put("t900", user);
		// Kept as the app keeps a logged-in user: the user's JSON plus its token, built from a
		// copy so the server's object stays as it is.
		UserConfig.setUserInfo(new UserInfo(new JSONObject(user.toString()).put("token", "t900").toString()));
		drama.findViewById(RIGHT).performClick();
		Activity submit = start(started, shadowOf(main).getNextStartedActivity());
		submit.findViewById(R.id.btn_scan).performClick();
		// Starting the scan finishes the submit screen.
		assertTrue(submit.isFinishing());
		SubmitDramaScanActivity scan = (SubmitDramaScanActivity) start(started, shadowOf(submit).getNextStartedActivity());
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scan.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		// Calls surfaceCreated by hand over a copy of the callback list, so the scanner's camera
		// manager gets its camera.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks()))
			callback.surfaceCreated(holder);
		// The scanner's camera, read by reflection so preview frames can be pushed into it.
		Camera camera = ReflectionHelpers.getField(scan.getCameraManager(), "camera");

		// a text that is no address of the app's server (another server's login page too: it would get
		// the token) is shown, and scanning goes on once it is closed
		for (String text : new String[] { "VINSER-2014", server.webLogin("http://other.example/") }) {
			Dialog before = ShadowDialog.getLatestDialog();
			preview(camera, text);
			// Each decoded text opens a new dialog showing it.
			assertTrue(TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != before));
			assertEquals(text, ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
			ShadowDialog.getLatestDialog().dismiss();
			// Idles after dismissing so scanning can resume before the next frame.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Neither text led to the confirm screen.
		assertNull(shadowOf(scan).peekNextStartedActivity());

		// A web login address on the app's own server, the one kind that is acted on.
		String url = server.webLogin(HttpConfig.URL);
		preview(camera, url);
		assertTrue(TestServer.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null));
		Intent confirm = shadowOf(scan).getNextStartedActivity();
		// The confirm screen gets the scanned URL as its value extra.
		assertEquals(url, confirm.getStringExtra("value"));
		assertTrue(scan.isFinishing());
		Activity login = start(started, confirm);
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(TestServer.waitFor(login::isFinishing));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The login id is the URL's last path segment; after confirming, the server maps that id
		// to this user.
		assertSame(user, server.webLogins.get(Integer.valueOf(url.substring(url.lastIndexOf('/') + 1))));

		// Starts the same confirm intent again; cancel just finishes it.
		Activity cancelled = start(started, confirm);
		cancelled.findViewById(R.id.btn_cancel).performClick();
		assertTrue(cancelled.isFinishing());
	}

	/**
	 * Gives the camera one 640x480 NV21 preview frame (the shadow's preview size) with a QR code of
	 * text on white; as on a device, the one-shot callback is then spent (the shadow would keep it).
	 */
	private static void preview(Camera camera, String text) throws Exception {
		// A 300x300 QR matrix of the text.
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		// NV21 is a full 640*480 luma plane followed by a half-size chroma plane: 460800 bytes in
		// all.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// 0xff fills the luma plane with white.
		Arrays.fill(frame, (byte) 0xff);
		for (int y = 0; y < 300; y++)
			for (int x = 0; x < 300; x++)
				if (qr.get(x, y))
					frame[(y + 90) * 640 + x + 170] = 0;
		shadowOf(camera).invokePreviewCallback(frame);
		camera.setOneShotPreviewCallback(null);
	}

	private void assertRows(BaseFragment drama, BackendServer server, String type) throws Exception {
		// Expected rows are newest first: server.dramas is walked backwards, keeping scripts of
		// the type until pageSize are taken.
		ArrayList<JSONObject> newest = new ArrayList<JSONObject>();
		for (int i = server.dramas.size() - 1; i >= 0 && newest.size() < server.seed.getInt("pageSize"); i--)
			if (String.valueOf(server.dramas.get(i).getInt("type")).equals(type))
				newest.add(server.dramas.get(i));
		ListView list = list(drama);
		// The count includes the header and footer, hence + 2; a child count above the row count
		// means the rows are laid out.
		assertTrue(TestServer.waitFor(() -> list.getCount() == newest.size() + 2 && list.getChildCount() > newest.size()));
		// The last request asked for this type.
		assertEquals(type, server.lastParams.get("type"));
		for (int i = 0; i < newest.size(); i++) {
			// Child 0 is the header, so row i is child i + 1.
			View row = list.getChildAt(i + 1);
			assertEquals(newest.get(i).getString("name"), ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
			assertEquals(newest.get(i).getString("author"), ((TextView) row.findViewById(R.id.txt_author)).getText().toString());
			assertEquals(newest.get(i).getString("introduction"), ((TextView) row.findViewById(R.id.txt_introduction)).getText().toString());
		}
	}

	/** The list of the drama tab's current page. */
	private static ListView list(BaseFragment drama) {
		ViewPager pager = (ViewPager) drama.findViewById(R.id.pager);
		// The pager adapter's fragment at the current item holds the list.
		return (ListView) ((DramaFragment.MyPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).findViewById(R.id.list);
	}

	private static View tab(BaseFragment drama, int i) {
		// The tabs view wraps its tab views in a single child container.
		return ((ViewGroup) ((ViewGroup) drama.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(i);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private BaseFragment dramaTab(MainActivity main) {
		// Idles so the click's page switch has run before page 3 is fetched.
		main.findViewById(R.id.radio_drama).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Page 3 of the main screen is the drama tab.
		return main.getCurrentPage(3);
	}

	/** The splash inits, then the main screen it opens. */
	private MainActivity main() throws Exception {
		InitData before = InitDataConfig.getInitData();
		Activity splash = start(started, LoadingActivity.class, null);
		// The init data changes identity once the splash's init result is stored.
		assertTrue(TestServer.waitFor(() -> InitDataConfig.getInitData() != before));
		// Two seconds of clock let the splash start the main screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return (MainActivity) start(started, shadowOf(splash).getNextStartedActivity());
	}

	private final ArrayList<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	/** Destroyed after each test, their receivers leave the LocalBroadcastManager that outlives the test. */
	@After
	public void destroyStarted() {
		destroy(started);
	}
}
