/*
 * Drives MainActivity's opus tab and OpusDetailActivity under Robolectric, against a BackendServer
 * whose opus list holds the JSON objects the app reads and updates. openTab starts the splash,
 * waits for init data, then opens the opus tab, keeping the main activity and its RefreshListView
 * in fields for the row helpers. row renders one row from the adapter wrapped under the header and
 * footer, joining name, plays and praises so each check compares a single string. Tests drive the
 * type buttons, paging, pull-to-refresh, the filter icon, praise, video playback and sharing. They
 * assert on both the screen and the server's objects.
 */
package com.melrobex.vinser.activity;

import static com.melrobex.vinser.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.cooliris.media.MovieView;
import com.melrobex.vinser.R;
import com.melrobex.vinser.TestServer;
import com.melrobex.vinser.bean.InitData;
import com.melrobex.vinser.bean.Opus56;
import com.melrobex.vinser.config.InitDataConfig;
import com.melrobex.vinser.server.BackendServer;
import com.quavalia.widget.RefreshListView;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The opus tab (types, more, refresh, the own-productions filter) and an opus's page (detail, praise
 * followed by the tab's row, the 56 video with full screen or the web page, share).
 */
@RunWith(RobolectricTestRunner.class)
public class OpusTest {
	/**
	 * Set by openTab; tests read and change its opus objects directly.
	 */
	private BackendServer server;
	private MainActivity main;
	/**
	 * The opus tab's list, taken once by openTab and still used after switching types.
	 */
	private RefreshListView list;
	private final ArrayList<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@After
	public void destroyStarted() {
		destroy(started);
	}

	@Test
	public void tabListsEachTypeNewestFirstWithMoreAndRefresh() throws Exception {
		openTab();
		// Rows come newest first; these are rows 0 and 2 of the first page of three.
		assertEquals("回声 2000次播放 60", row(0));
		assertEquals("雾城 3100次播放 80", row(2));
		// the user stops scrolling at the list's end
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Loading more adds one row, four in all.
		assertTrue(TestServer.waitFor(() -> rows() == 4));
		assertEquals("夏日来信 5300次播放 120", row(3));

		main.findViewById(R.id.radio_short_film).performClick();
		// The short-film button shows its own three rows, 灯塔 first.
		assertTrue(TestServer.waitFor(() -> rows() == 3 && row(0).startsWith("灯塔")));
		// A newer opus added on the server after the list loaded, so it can only appear through
		// the refresh.
		server.opus.add(new JSONObject("{id:1000,type:1,name:新片,poster_url:'img/o1.png',play_num:0,praise_num:0}"));
		// at the list's top, the user pulls down
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		View swipe = main.getCurrentPage(2).findViewById(R.id.refresh_layout);
		long t = SystemClock.uptimeMillis();
		// A drag from y 10 to y 400 at the list's top is a long enough pull for the refresh
		// layout.
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		assertTrue(TestServer.waitFor(() -> row(0).equals("新片 0次播放 0")));
		// The refresh replaces the rows: still three, with the new one first.
		assertEquals(3, rows());
	}

	@Test
	public void typeTappedWhileTheFirstTypesPageLoadsShowsItsOwnRows() throws Exception {
		openTab(false);
		// Tapped before the first type's rows arrive; the list must end with the ad-film rows, not
		// the late first page, and the spinner must stop.
		main.findViewById(R.id.radio_ad_film).performClick();
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.getCurrentPage(2).findViewById(R.id.refresh_layout);
		assertTrue(TestServer.waitFor(() -> rows() == 3 && row(1).startsWith("小巷") && !swipe.isRefreshing()));
	}

	@Test
	public void filterShowsOwnProductionsOfEveryTypeUntilTurnedOff() throws Exception {
		openTab();
		View filter = main.getCurrentPage(2).findViewById(0x03EA); // the title's right icon (_TitleView's id)
		filter.performClick();
		assertEquals("只查看微影志出品", ShadowToast.getTextOfLatestToast().trim());
		// Filter on: two own productions of the current type.
		assertTrue(TestServer.waitFor(() -> rows() == 2 && row(1).startsWith("夏日来信")));
		main.findViewById(R.id.radio_ad_film).performClick();
		// The filter stays on across types.
		assertTrue(TestServer.waitFor(() -> rows() == 3 && row(1).startsWith("加班")));

		filter.performClick();
		assertEquals("查看全部", ShadowToast.getTextOfLatestToast().trim());
		// Off again, the ad-film list is back to its three rows.
		assertTrue(TestServer.waitFor(() -> rows() == 3 && row(1).startsWith("小巷")));
	}

	@Test
	public void rowOpensTheOpusPageWithTheServersDetail() throws Exception {
		openTab();
		OpusDetailActivity detail = open(0);
		assertEquals("回声", text(detail.findViewById(R.id.txt_name)));
		assertEquals("2000次播放", text(detail.findViewById(R.id.txt_playNum)));
		assertEquals("60", text(detail.findViewById(R.id.txt_praiseNum)));
		// The introduction joins the producer and the synopsis with a blank line.
		assertEquals("出品: 光影工作室\n\n简介: 山谷里的回声藏着一个秘密。", text(detail.findViewById(R.id.txt_introduction)));
		// The poster layout stays visible for this opus, which has no video of its own.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_img).getVisibility());
	}

	@Test
	public void praiseAsksLoggedOutUserToLogInThenTogglesTheCountAndTheTabRow() throws Exception {
		openTab();
		JSONObject echo = byName("回声");
		OpusDetailActivity detail = open(0);
		TextView praise = (TextView) detail.findViewById(R.id.txt_praiseNum);
		praise.performClick();
		// Logged out, praise shows a toast and an alert and leaves the count at 60.
		assertTrue(TestServer.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("60", praise.getText().toString());

		register("yu@example.com", "pw1");
		praise.performClick();
		// Selected once the praise is accepted; the count, the server object and the tab's row all
		// reach 61.
		assertTrue(TestServer.waitFor(praise::isSelected));
		assertEquals("61", praise.getText().toString());
		assertEquals(61, echo.getInt("praise_num"));
		assertTrue(TestServer.waitFor(() -> row(0).equals("回声 2000次播放 61")));

		// A second tap takes the praise back to 60 everywhere.
		praise.performClick();
		assertTrue(TestServer.waitFor(() -> !praise.isSelected() && row(0).equals("回声 2000次播放 60")));
		assertEquals(60, echo.getInt("praise_num"));
	}

	@Test
	public void video56PlaysInlineCountsOnceAndGoesFullScreenAtItsPosition() throws Exception {
		openTab();
		// Loads the second page so row 3, 夏日来信, exists.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(TestServer.waitFor(() -> rows() == 4));
		JSONObject letter = byName("夏日来信");
		OpusDetailActivity detail = open(3);
		// Its controller, used to pause and resume the page around full screen.
		ActivityController<?> page = started.get(started.size() - 1);
		VideoView video = (VideoView) ((ViewGroup) detail.findViewById(R.id.video)).getChildAt(0);
		// Waits for the video path and for the server's play count to rise from 5300 to 5301.
		assertTrue(TestServer.waitFor(() -> shadowOf(video).getVideoPath() != null && letter.optInt("play_num") == 5301));
		// Robolectric's screen is 320 px wide: the smallest file
		String path = shadowOf(video).getVideoPath();
		assertTrue(path, path.endsWith("/video/" + letter.getInt("id") + "_qqvga.mp4"));
		// With a video, the poster layout is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.layout_img).getVisibility());
		assertEquals("5301次播放", text(detail.findViewById(R.id.txt_playNum)));

		// what VideoView does once its player opens, then the player is prepared
		MediaController controller = ReflectionHelpers.getField(video, "mMediaController");
		// Wires the controller by hand, as VideoView would on opening its player.
		controller.setMediaPlayer(video);
		controller.setAnchorView(detail.findViewById(R.id.video));
		shadowOf(video).getOnPreparedListener().onPrepared(player(path));
		// A second of clock lets the controller show.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(controller.isShowing());
		video.seekTo(12000);
		// The controller's last child is the full-screen button.
		controller.getChildAt(controller.getChildCount() - 1).performClick();
		Intent full = shadowOf(detail).getNextStartedActivity();
		// The page is paused and stopped, as it is when MovieView covers it.
		page.pause().stop();
		ActivityController<MovieView> movie = Robolectric.buildActivity(MovieView.class, full).setup();
		// MovieView's content holds a container whose first child is the VideoView.
		VideoView fullVideo = (VideoView) ((ViewGroup) ((ViewGroup) movie.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(path, shadowOf(fullVideo).getVideoURIString());
		// Full screen starts at the inline position, 12000 ms.
		assertEquals(12000, fullVideo.getCurrentPosition());
		shadowOf(fullVideo).getOnPreparedListener().onPrepared(player(path));
		fullVideo.seekTo(30000);
		// Back from full screen carries 30000 ms back to the page.
		movie.get().onBackPressed();
		movie.pause().stop().destroy();
		// Resuming the page puts the video at that position without counting another play.
		page.restart().start().resume();
		assertEquals(30000, video.getCurrentPosition());
		assertEquals("5301次播放", text(detail.findViewById(R.id.txt_playNum)));
		assertEquals(5301, letter.getInt("play_num"));
	}

	@Test
	public void withoutVideoThePosterOpensTheWebPageAndCountsOnce() throws Exception {
		openTab();
		JSONObject echo = byName("回声");
		OpusDetailActivity detail = open(0);
		// The first tap opens WebActivity with the opus's name and web URL.
		detail.findViewById(R.id.layout_img).performClick();
		Intent web = shadowOf(detail).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("回声", web.getStringExtra("title"));
		assertEquals("http://v.example.com/play/4.html", web.getStringExtra("url"));
		// Two taps count one play: 2000 becomes 2001 on the server, in the row and on the page.
		detail.findViewById(R.id.layout_img).performClick();
		assertTrue(TestServer.waitFor(() -> echo.optInt("play_num") == 2001 && row(0).equals("回声 2001次播放 60")));
		assertEquals("2001次播放", text(detail.findViewById(R.id.txt_playNum)));
	}

	@Test
	public void shareMenuItemsReachTheChooser() throws Exception {
		openTab();
		OpusDetailActivity detail = open(0);
		ImageView poster = (ImageView) detail.findViewById(R.id.img);
		assertTrue(TestServer.waitFor(() -> poster.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) poster.getDrawable()).getBitmap() != null));
		detail.findViewById(R.id.img_share).performClick();
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("分享", menu.getTitle().toString());
		menu.clickOnItem(0);
		Intent qq = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", qq.getType());
		assertEquals("回声 山谷里的回声藏着一个秘密。 http://v.example.com/play/4.html", qq.getStringExtra(Intent.EXTRA_TEXT));

		detail.findViewById(R.id.img_share).performClick();
		// Item 7 goes to a plain chooser whose subject is 分享： plus the name.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("分享：回声", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
	}

	/** 56's files by screen width: ≥720 wvga, ≥600 vga, ≥480 qvga, below qqvga */
	@Test
	public void videoFileIsPickedByScreenWidth() {
		// Files listed by ascending size; picks holds the url expected for each width.
		String info = "{info:{rfiles:[{type:qqvga,url:a},{type:qvga,url:b},{type:vga,url:c},{type:wvga,url:d}]}}";
		String[] widths = { "479", "480", "600", "720" }, picks = { "a", "b", "c", "d" };
		for (int i = 0; i < widths.length; i++) {
			// Each width sits just at or below a threshold, so 479 still gets qqvga.
			RuntimeEnvironment.setQualifiers("w" + widths[i] + "dp");
			assertEquals(widths[i], picks[i], new Opus56(info).file56.url);
		}
	}

	// ------------------------------------------------------------------

	/** As the app starts: the splash inits (the image host), then the main screen's opus tab shows its first rows. */
	private void openTab() throws Exception {
		openTab(true);
	}

	/** waitForRows false: returns while the first type's page is still on its way */
	private void openTab(boolean waitForRows) throws Exception {
		// Started here, so each test that uses openTab has its server before the splash runs.
		server = TestServer.start();
		InitData before = InitDataConfig.getInitData();
		LoadingActivity splash = start(started, LoadingActivity.class, null);
		// The splash is done once the init data changes identity.
		assertTrue(TestServer.waitFor(() -> InitDataConfig.getInitData() != before));
		// Two seconds of clock let the splash start the main screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		main = start(started, MainActivity.class, shadowOf(splash).getNextStartedActivity());
		main.findViewById(R.id.radio_opus).performClick();
		// Page 2 of the main screen is the opus tab.
		list = (RefreshListView) main.getCurrentPage(2).findViewById(R.id.list);
		if (waitForRows)
			assertTrue(TestServer.waitFor(() -> rows() == 3));
	}

	/** Taps the row and starts the page it asks for, once the detail is in. */
	private OpusDetailActivity open(int row) throws Exception {
		// Passes the laid-out child as the clicked view, so the row must be on screen.
		list.performItemClick(list.getChildAt(row), row, row);
		Intent intent = shadowOf(main).getNextStartedActivity();
		OpusDetailActivity detail = start(started, OpusDetailActivity.class, intent);
		// The detail is in once the introduction has text.
		assertTrue(TestServer.waitFor(() -> text(detail.findViewById(R.id.txt_introduction)).length() > 0));
		return detail;
	}

	private ListAdapter rowsAdapter() {
		// The list wraps its rows in a HeaderViewListAdapter; the wrapped adapter counts only opus
		// rows, with no header or footer.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private int rows() {
		return rowsAdapter() == null ? 0 : rowsAdapter().getCount();
	}

	/** What the list shows in a row: name, plays, praises */
	private String row(int i) {
		// Builds a fresh view from the adapter rather than reading a laid-out child, so rows off
		// screen can be read; an index out of range gives an empty string.
		View v = i < rows() ? rowsAdapter().getView(i, null, list) : null;
		return v == null ? "" : text(v.findViewById(R.id.txt_name)) + " " + text(v.findViewById(R.id.txt_playNum)) + " " + text(v.findViewById(R.id.txt_praiseNum));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/**
	 * Returns the server's live object, so tests see its counts change as the app posts.
	 */
	private JSONObject byName(String name) {
		for (JSONObject o : server.opus)
			if (o.optString("name").equals(name))
				return o;
		return null;
	}

	/** A prepared player on the shadow's media info for the file */
	private static MediaPlayer player(String path) throws Exception {
		// Registers a 60-second duration with no preparation delay, so prepare completes and the
		// seeks to 12 and 30 seconds fall inside the file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(path);
		player.prepare();
		return player;
	}
}
