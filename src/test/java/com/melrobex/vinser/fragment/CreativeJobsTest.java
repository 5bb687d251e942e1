/*
 * UI tests for MainActivity's creative tab and the creative detail page, run under Robolectric
 * against the local BackendServer and its seeded creatives. openTab replays app start: the splash
 * activity loads init data, then MainActivity starts from the intent the splash launched, and the
 * gallery waits for its first three items. The helpers flow and grid render what the user sees as
 * compact strings, so each check compares one line of text. Every activity started goes into the
 * started list, which the @After method destroys. Network answers arrive asynchronously and are
 * polled with TestServer.waitFor, while UI posts are flushed by idling the main looper.
 */
package com.melrobex.vinser.fragment;

import static com.melrobex.vinser.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melrobex.galleryflow.GalleryFlow;
import com.melrobex.vinser.R;
import com.melrobex.vinser.TestServer;
import com.melrobex.vinser.activity.BeActorActivity;
import com.melrobex.vinser.activity.BeTeamActivity;
import com.melrobex.vinser.activity.ContactUsActivity;
import com.melrobex.vinser.activity.CreativeDetailActivity;
import com.melrobex.vinser.activity.ImagePagersActivity;
import com.melrobex.vinser.activity.LoadingActivity;
import com.melrobex.vinser.activity.MainActivity;
import com.melrobex.vinser.bean.Img;
import com.melrobex.vinser.bean.InitData;
import com.melrobex.vinser.config.InitDataConfig;
import com.melrobex.vinser.server.BackendServer;
import com.melrobex.widget.RefreshGalleryFlow;
import com.quavalia.widget.RefreshListView;
import com.umeng.fb.FeedbackActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The creative tab (types, gallery and grid, refresh and more, the "more" menu) and a creative's
 * page (detail, advantage, experiences, info fragment, photos).
 */
@RunWith(RobolectricTestRunner.class)
public class CreativeJobsTest {
	/** the title bar's left and right icons (_TitleView's ids) */
	private static final int LEFT = 0x03E9, RIGHT = 0x03EA;
	/**
	 * Set by openTab. Tests edit its creatives list, which later requests read.
	 */
	private BackendServer server;
	private MainActivity main;
	private GalleryFlow gallery;
	/**
	 * Every activity controller started by a test, destroyed afterwards so none outlives its test.
	 */
	private final ArrayList<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@After
	public void destroyStarted() {
		destroy(started);
	}

	@Test
	public void typesLoadTheirListsTheTeamsInTheGridOnly() throws Exception {
		openTab();
		// The default type's first page holds three creatives, each shown as name and adept.
		assertEquals("苏婉 青春|陈默 古装|周子航 动作,悬疑", flow());
		// Choosing another type reloads the gallery with that type's list.
		main.findViewById(R.id.radio_male).performClick();
		assertTrue(TestServer.waitFor(() -> flow().equals("何晴 青春|赵远 纪录片|刘青 喜剧")));
		// Teams show only in the grid, so choosing them swaps in the grid fragment; the zeros mean
		// no album thumbnails are visible.
		main.findViewById(R.id.radio_team).performClick();
		assertTrue(TestServer.waitFor(() -> grid().equals("微光剧社 0,北岸映画 0|青橙影像 0")));
		// For teams the left icon must keep the grid rather than toggle to the gallery.
		tab().title_view.findViewById(LEFT).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tab().mCurFragment instanceof CreativeGridFragment);
	}

	@Test
	public void leftIconSwitchesGalleryAndGridOfTheSameList() throws Exception {
		openTab();
		tab().title_view.findViewById(LEFT).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tab().mCurFragment instanceof CreativeGridFragment);
		// two a row, up to three album thumbnails each
		assertEquals("苏婉 0,陈默 0|周子航 1", grid());
		// A second tap toggles back to the gallery, which shows the same list as before.
		tab().title_view.findViewById(LEFT).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tab().mCurFragment instanceof CreativeFlowFragment);
		assertEquals("苏婉 青春|陈默 古装|周子航 动作,悬疑", flow());
	}

	@Test
	public void galleryPullsUpForMoreAndDownToRefresh() throws Exception {
		openTab();
		RefreshGalleryFlow refresh = (RefreshGalleryFlow) main.findViewById(R.id.refresh_flow);
		// Selecting the last item puts the gallery at its end, where a pull in the negative
		// direction asks for more.
		gallery.setSelection(2);
		pull(refresh, -1);
		// The next page appends one creative, making four items.
		assertTrue(TestServer.waitFor(() -> flow().endsWith("|林晓雨 青春,喜剧")));
		assertEquals(4, gallery.getCount());
		// A creative added on the server comes first after a refresh. The refreshed page holds
		// three items again, so the appended one is gone.
		server.creatives.add(new JSONObject("{id:900,type:0,name:新人,adept:街舞,album:[]}"));
		gallery.setSelection(0);
		pull(refresh, 1);
		assertTrue(TestServer.waitFor(() -> flow().equals("新人 街舞|苏婉 青春|陈默 古装")));
	}

	/** An odd first page: the grid's 2 rows must not make the cursor the 2nd creative's id. */
	@Test
	public void gridLoadsMoreAfterTheLastCreativeUntilNoMore() throws Exception {
		openTab();
		tab().title_view.findViewById(LEFT).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The grid's list view lives in the current fragment's layout.
		RefreshListView list = (RefreshListView) tab().mCurFragment.getView().findViewById(R.id.list);
		// the user scrolls to the end
		list.setSelection(list.getCount() - 1);
		// Layout has to run before the selection counts as reaching the end.
		frame();
		// Calling the idle scroll state directly plays the end of a scroll, which triggers the
		// load of more.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Three creatives fill two rows, so a cursor taken from the row count would point at the
		// 2nd creative. The expected second row, 周子航 then 林晓雨, shows the request continued after
		// the last creative.
		assertTrue(TestServer.waitFor(() -> grid().equals("苏婉 0,陈默 0|周子航 1,林晓雨 3")));
		// the server said no more: reaching the end again loads nothing
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Idle means reaching the end again started no load.
		assertEquals(RefreshListView.State.Idle, list.getState());
	}

	@Test
	public void galleryItemOpensTheActorsPageAndAPhotoTheViewer() throws Exception {
		openTab();
		// Gives the third creative a second album photo, so the detail page's pager has another
		// image to open.
		byName("周子航").getJSONArray("album").put(new JSONObject("{id:901,img_url:'img/c2b.png'}"));
		// Clicking position 2 opens that creative's detail page.
		gallery.performItemClick(gallery.getChildAt(0), 2, 2);
		CreativeDetailActivity detail = follow(started, main);
		assertEquals(0, detail.getIntent().getIntExtra("value", -1));
		assertTrue(has(detail, "周子航"));
		TextView advantage = (TextView) detail.findViewById(R.id.txt_advantage);
		assertEquals("有武术功底", advantage.getText().toString());
		// The advantage text starts clamped to two lines and expands fully on click.
		assertEquals(2, advantage.getMaxLines());
		advantage.performClick();
		assertEquals(Integer.MAX_VALUE, advantage.getMaxLines());
		// Experiences come from a separate request, so they are polled for.
		assertTrue(TestServer.waitFor(() -> has(detail, "2012, 微电影《回声》男主角")));
		for (String text : new String[] { "中央戏剧学院", "生日：1990-11-3", "身高：182cm", "体重：72kg" })
			assertTrue(text, has(detail, text));
		// The background image is the second child of the parent of the view with id 1000. It must
		// end up holding a bitmap once the poster has loaded.
		ImageView bg = (ImageView) ((ViewGroup) detail.findViewById(1000).getParent()).getChildAt(1);
		assertTrue(TestServer.waitFor(() -> bg.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) bg.getDrawable()).getBitmap() != null));

		ViewPager photos = (ViewPager) detail.findViewById(R.id.pager_photo);
		ViewGroup page = (ViewGroup) photos.getChildAt(0);
		// Clicking the second photo's image opens the viewer with the whole list, positioned on
		// that photo at index 1.
		page.getChildAt(1).findViewById(R.id.image).performClick();
		Intent viewer = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImagePagersActivity.class.getName(), viewer.getComponent().getClassName());
		ArrayList<Img> list = viewer.getParcelableArrayListExtra("list");
		assertEquals("img/c2b.png", list.get(1).img_url);
		ImagePagersActivity pagers = start(started, ImagePagersActivity.class, viewer);
		assertEquals(1, ((ViewPager) find(pagers.getWindow().getDecorView(), ViewPager.class)).getCurrentItem());
	}

	/** Its poster lost on the server: the page still opens (the loading placeholder is no bitmap to blur). */
	@Test
	public void gridCellOpensTheTeamsPage() throws Exception {
		openTab();
		// The poster path does not exist on the server, so that image load fails, yet the page
		// must still open.
		byName("北岸映画").put("poster_url", "upload/lost.png");
		main.findViewById(R.id.radio_team).performClick();
		assertTrue(TestServer.waitFor(() -> grid().startsWith("微光剧社")));
		((RefreshListView) tab().mCurFragment.getView().findViewById(R.id.list)).setSelection(0);
		// Lets the rows lay out, so the team's name can be found and clicked.
		frame();
		clickText(tab().mCurFragment.getView(), "北岸映画");
		CreativeDetailActivity detail = follow(started, main);
		assertEquals(2, detail.getIntent().getIntExtra("value", -1));
		// The leader and founding date come from a later request and are polled for.
		assertTrue(TestServer.waitFor(() -> has(detail, "负责人：孙北")));
		assertTrue(has(detail, "北岸映画"));
		assertTrue(has(detail, "成立时间：2012-3-3"));
	}

	@Test
	public void applyingNeedsLoginThenOpensTheApplications() throws Exception {
		openTab();
		// Without login, the menu item toasts and moves the pager to the Me page at index 4
		// instead of starting an activity.
		more("申请成为演员");
		assertEquals(4, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals("请先登录...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		// A team account; once it is logged in, both application screens open.
		server.users.add(new JSONObject().put("id", 500).put("account", "a@qq.com").put("password", "p").put("is_team", 1));
		login("a@qq.com", "p");
		more("申请成为演员");
		assertEquals(BeActorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		more("查看团队信息");
		assertEquals(BeTeamActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void joinAndContact() throws Exception {
		openTab();
		more("加盟我们");
		assertTrue(has(follow(started, main), "加盟说明"));
		more("联系我们");
		ContactUsActivity contact = follow(started, main);
		// Tapping the email row copies the address to the clipboard and toasts it in quotes.
		clickText(contact, "电子邮箱");
		assertEquals("\"contact@studio.example\" 已复制到剪切板", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("contact@studio.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void feedbackKeepsTheSentMessages() throws Exception {
		openTab();
		more("用户反馈");
		FeedbackActivity feedback = follow(started, main);
		// The blank message is expected not to be sent, which leaves two entries.
		for (String text : new String[] { "片子很好", "  ", "希望多些剧本" }) {
			((EditText) find(feedback.getWindow().getDecorView(), EditText.class)).setText(text);
			clickText(feedback, "发送");
		}
		assertEquals("[片子很好, 希望多些剧本]", messages(feedback));
		more("用户反馈");
		// Reopening the feedback screen shows the same two messages, so they persist across screen
		// instances.
		assertEquals("[片子很好, 希望多些剧本]", messages(follow(started, main)));
	}

	/**
	 * Joins the feedback list's adapter items, in order, into one string.
	 */
	private static String messages(Activity feedback) {
		ListAdapter adapter = ((ListView) find(feedback.getWindow().getDecorView(), ListView.class)).getAdapter();
		ArrayList<Object> items = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++)
			items.add(adapter.getItem(i));
		return items.toString();
	}

	// ------------------------------------------------------------------

	/** As the app starts: the splash inits, then the main screen opens on the creative tab's gallery. */
	private void openTab() throws Exception {
		server = TestServer.start();
		// Remembers the current init data, so the wait can detect the splash replacing it.
		InitData before = InitDataConfig.getInitData();
		LoadingActivity splash = start(started, LoadingActivity.class, null);
		assertTrue(TestServer.waitFor(() -> InitDataConfig.getInitData() != before));
		// Two seconds of looper time let the splash's delayed start of the main screen fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		main = start(started, MainActivity.class, shadowOf(splash).getNextStartedActivity());
		gallery = ((RefreshGalleryFlow) main.findViewById(R.id.refresh_flow)).getRefreshableView();
		// The first page holds three creatives.
		assertTrue(TestServer.waitFor(() -> gallery.getCount() == 3));
	}

	/** lets the views lay out what they were given */
	private static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/**
	 * Page 1 of MainActivity is the creative tab.
	 */
	private CreativeFragment tab() {
		return (CreativeFragment) main.getCurrentPage(1);
	}

	/** taps the title's right icon and the menu's item */
	private void more(String item) {
		tab().title_view.findViewById(RIGHT).performClick();
		// The menu opens as a dialog, and its items are matched by their text.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
	}

	/** a horizontal drag on the gallery: 1 from its start (refresh), -1 from its end (more) */
	private static void pull(View v, int direction) {
		long t = SystemClock.uptimeMillis();
		// A refresh drag starts near the left edge at x 20 and ends at 270. A more drag starts at
		// x 300 and ends at 50. One midpoint move sits between the down and up events.
		float from = direction > 0 ? 20 : 300, to = from + direction * 250;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, to, 100, 0));
	}

	/** the gallery's items: name and adept */
	private String flow() {
		StringBuilder s = new StringBuilder();
		// Before the adapter exists this yields an empty string, which waitFor simply polls past.
		for (int i = 0; gallery.getAdapter() != null && i < gallery.getAdapter().getCount(); i++) {
			// Each item view is built afresh from the adapter, so the text reflects the data even
			// for items off screen.
			View v = gallery.getAdapter().getView(i, null, gallery);
			s.append(i > 0 ? "|" : "").append(text(v, R.id.txt_name)).append(" ").append(text(v, R.id.txt_good_at));
		}
		return s.toString();
	}

	/** the grid's rows: each shown cell's name and visible thumbnails */
	private String grid() {
		// Each lookup tolerates the fragment, view or adapter not existing yet, giving an empty
		// string instead of an exception while waitFor polls.
		View content = tab().mCurFragment == null ? null : tab().mCurFragment.getView();
		RefreshListView list = content == null ? null : (RefreshListView) content.findViewById(R.id.list);
		// The list wraps its adapter for header and footer views; the wrapped adapter counts data
		// rows only.
		ListAdapter a = list == null || list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		StringBuilder s = new StringBuilder();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			ViewGroup row = (ViewGroup) a.getView(i, null, list);
			s.append(i > 0 ? "|" : "");
			// Each row holds two cells; a hidden second cell marks an odd last row and is skipped.
			for (int c = 0; c < 2; c++) {
				View cell = row.getChildAt(c);
				if (cell.getVisibility() != View.VISIBLE)
					continue;
				int thumbs = 0;
				// A thumbnail counts only when both the thumbnail container and that image are
				// visible, giving 0 to 3 per cell.
				for (int id : new int[] { R.id.img_0, R.id.img_1, R.id.img_2 })
					thumbs += cell.findViewById(R.id.layout_imgs).getVisibility() == View.VISIBLE
							&& cell.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
				s.append(c > 0 ? "," : "").append(text(cell, R.id.txt_name)).append(" ").append(thumbs);
			}
		}
		return s.toString();
	}

	/**
	 * Returns the server's live JSON for the named creative, or null when absent; edits to it
	 * change what the server sends next.
	 */
	private JSONObject byName(String name) {
		for (JSONObject o : server.creatives)
			if (o.optString("name").equals(name))
				return o;
		return null;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
