/*
 * Drives the launch flow under Robolectric against a TestServer backend. The splash is started,
 * and its init request is awaited until InitDataConfig holds a new object. The main-looper clock
 * is then moved forward so the splash finishes, and follow starts the activity it asked for with
 * the same intent. Every activity goes into the shared started list, which destroyStarted empties
 * after each test. The last test starts MainActivity directly and walks its tab buttons against
 * the ViewPager.
 */
package com.melrobex.vinser.activity;

import static com.melrobex.vinser.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melrobex.galleryflow.GalleryFlow;
import com.melrobex.vinser.R;
import com.melrobex.vinser.TestServer;
import com.melrobex.vinser.app.AppContext;
import com.melrobex.vinser.bean.InitData;
import com.melrobex.vinser.config.InitDataConfig;
import com.melrobex.vinser.server.BackendServer;
import com.melrobex.widget.RefreshGalleryFlow;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The start: the splash inits and opens the main screen, whose tab buttons select their pages. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashInitsThenMainShowsCreativeFirstPage() throws Exception {
		BackendServer server = TestServer.start();
		// The init data is compared by reference, so the wait ends only once a new object has been
		// stored, not when an equal one is present.
		InitData before = InitDataConfig.getInitData();
		LoadingActivity splash = start(started, LoadingActivity.class, null);
		assertTrue(TestServer.waitFor(() -> InitDataConfig.getInitData() != before));
		assertEquals(server.seed.getJSONArray("dramaTypes").length(), InitDataConfig.getInitData().dramaTypes.size());
		// Init alone starts nothing; the hand-off to the main screen happens only after the main
		// looper has run two seconds of scheduled work.
		assertNull(shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
		Activity main = follow(splash);

		// The last creative of type 0 in server order wins; with creatives A (type 0), B (type 1),
		// C (type 0) the expected first-page name is C's.
		String newest = null;
		for (JSONObject c : server.creatives)
			if (c.getInt("type") == 0)
				newest = c.getString("name");
		GalleryFlow gallery = ((RefreshGalleryFlow) main.findViewById(R.id.refresh_flow)).getRefreshableView();
		// The gallery fills only after its own request answers, so the selected view can be null
		// until then.
		assertTrue(TestServer.waitFor(() -> gallery.getSelectedView() != null));
		assertEquals(newest, ((TextView) gallery.getSelectedView().findViewById(R.id.txt_name)).getText().toString());
	}

	@Test
	public void initFailingStillOpensMain() throws Exception {
		TestServer.start();
		TestServer.stop();
		// With the server stopped the init request fails, yet the splash still shows the network
		// toast, finishes and starts the main screen.
		LoadingActivity splash = start(started, LoadingActivity.class, null);
		assertTrue(TestServer.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
		assertEquals("网络不给力，稍后再试试吧！", ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
		// Page 1 is the creative tab: radio i selects page i + 1 in tabButtonsSelectTheirPages, so
		// radio_creative (i = 0) is page 1.
		assertEquals(1, ((ViewPager) follow(splash).findViewById(R.id.viewpager)).getCurrentItem());
	}

	/** The exit itself (System.exit) is not run: the clock is not moved past it. */
	@Test
	public void backOnSplashFinishesAndSchedulesExit() throws Exception {
		TestServer.start();
		InitData before = InitDataConfig.getInitData();
		LoadingActivity splash = start(started, LoadingActivity.class, null);
		assertTrue(TestServer.waitFor(() -> InitDataConfig.getInitData() != before));
		splash.onBackPressed();
		assertTrue(splash.isFinishing());
		// The clock is paused, so uptimeMillis here is still the time the exit task was posted,
		// and the due time must be exactly that plus EXIT_delayMillis.
		assertEquals(SystemClock.uptimeMillis() + AppContext.EXIT_delayMillis,
				shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
	}

	@Test
	public void tabButtonsSelectTheirPages() throws Exception {
		TestServer.start();
		MainActivity main = start(started, MainActivity.class, null);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		int[] radios = { R.id.radio_creative, R.id.radio_opus, R.id.radio_drama, R.id.radio_me };
		// Clicking from radio_me down to radio_creative makes each click change the page; for
		// example radio_drama (i = 2) must select page 3.
		for (int i = radios.length - 1; i >= 0; i--) {
			main.findViewById(radios[i]).performClick();
			// The click's page change runs through the main looper, so the looper is idled before
			// the pager is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(i + 1, pager.getCurrentItem());
			assertTrue(((RadioButton) main.findViewById(radios[i])).isChecked());
		}
		// the Me page, once selected, shows the login form to a user not logged in
		assertNotNull(main.getCurrentPage(4).findViewById(R.id.btn_login));
	}

	/**
	 * Controllers of every activity a test starts, filled by start and follow, so that none
	 * outlives its test.
	 */
	private final ArrayList<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	/** Destroyed after each test, their receivers leave the LocalBroadcastManager that outlives the test. */
	@After
	public void destroyStarted() {
		destroy(started);
	}

	/** Starts the MainActivity that the splash asked for, with the intent it gave. */
	private Activity follow(Activity splash) {
		return start(started, MainActivity.class, shadowOf(splash).getNextStartedActivity());
	}
}
