/*
 * Drives BeActorActivity and the screens it opens under Robolectric, against a BackendServer whose
 * users and creatives lists hold the JSON objects the app's requests read and change. Each test
 * edits through the UI, then asserts on those same objects and on the server's lastPath and
 * lastParams. login seeds one user and one actor file and logs in, and beActor builds the actor
 * page. A child screen is reached by a click followed by follow(started, host), and left with back
 * or close. Controllers collect in started so destroyStarted can tear them down after each test;
 * it also clears UploadConfig and the file URL.
 */
package com.melrobex.vinser.activity;

import static com.melrobex.vinser.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.Screens;
import com.melrobex.vinser.TestServer;
import com.melrobex.vinser.bean.User;
import com.melrobex.vinser.config.HttpConfig;
import com.melrobex.vinser.config.UploadConfig;
import com.melrobex.vinser.server.BackendServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Applying as an actor from the creative tab's "more" menu: the actor file, base info, tags, advantage, experiences, photos, submit. */
@RunWith(RobolectricTestRunner.class)
public class ActorJobsTest {
	/** the title bar's right button (_TitleView's rightId) */
	private static final int RIGHT = 0x03EA;
	/**
	 * Tests read its lastPath and lastParams after an action to see which request that action sent
	 * and with what values.
	 */
	private BackendServer server;
	/** the logged-in user and their actor file on the server */
	private JSONObject user, actor;
	/**
	 * Controllers of the activities a test builds: beActor adds to it, it is passed to follow,
	 * close takes one out after destroying it, and destroyStarted hands the rest to destroy.
	 */
	private final ArrayList<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void startServer() throws Exception {
		// Each test gets the server that start returns before it runs; login then adds its user
		// and actor file to that server.
		server = TestServer.start();
	}

	@After
	public void destroyStarted() {
		// The photo test drives the upload queue kept in UploadConfig, which outlives the
		// activities, so it is cleared before the next test.
		UploadConfig.clear();
		// login points URL_FILE at the server's files path; it is reset so a later test does not
		// inherit it.
		HttpConfig.URL_FILE = "";
		destroy(started);
	}

	@Test
	public void actorFileFillsRowsAndTitle() throws Exception {
		// With is_playactor 1 the user is already an actor, so the page's title is the view-info
		// one, not the apply one checked in submitSaysAndCloses.
		login(1);
		// The server's actor object is changed in place before the page loads, so the rows must
		// show these values.
		actor.put("adept", "古装,喜剧").put("advantage", "会演戏").put("likes", "唱歌");
		actor.getJSONArray("experiences").put(new JSONObject().put("id", 701).put("title", "2013").put("content", "话剧"));
		// Two album photos must show as a count of 2 on the photos row.
		user.getJSONArray("album").put(new JSONObject().put("id", 702).put("img_url", "a.png")).put(new JSONObject().put("id", 703).put("img_url", "b.png"));
		Activity be = beActor();
		// Each expected text doubles as the assertion message, naming the row that failed; the
		// single experience must read as 1条经历.
		for (String text : new String[] { "查看演员信息", "古装,喜剧", "会演戏", "1条经历", "唱歌", "2张照片" })
			assertTrue(text, has(be, text));
	}

	/** Nothing changed sends nothing; name, WeChat, gender, birthday, height and weight changed, back asks, yes posts only those and hands the user back. */
	@Test
	public void baseInfoPostsChangedFieldsAndReturnsUser() throws Exception {
		login(0);
		Activity be = beActor();
		be.findViewById(R.id.txt).performClick();
		Activity info = follow(started, be);
		info.findViewById(RIGHT).performClick();
		assertTrue(info.isFinishing());
		// This is still the actor file request made when the page loaded, so closing the unchanged
		// screen sent no save.
		assertEquals("creative/playactor.json", server.lastPath);
		be.findViewById(R.id.txt).performClick();
		Activity base = follow(started, be);
		edit(base, "姓名", "王五");
		edit(base, "微信", "wx5");
		clickText(base, "性别");
		// Item 1 of the gender list; the row then shows 男 and the server later stores sex as 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		clickText(base, "生日");
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so (1990, 0, 5) is January 5th, shown and posted as
		// 1990-1-5 without zero padding.
		picker.updateDate(1990, 0, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so anything the OK click queued has run before the next row is
		// tapped.
		shadowOf(Looper.getMainLooper()).idle();
		clickText(base, "身高");
		// The height list starts at 50 cm, so index 180 - 50 = 130 is 180 cm.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(180 - 50);
		clickText(base, "体重");
		// The weight list starts at 10 kg, so index 70 - 10 = 60 is 70 kg.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(70 - 10);
		assertTrue(has(base, "180cm") && has(base, "70kg") && has(base, "男") && has(base, "1990-1-5"));
		// With unsaved changes, back asks whether to save instead of finishing.
		base.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否要保存当前编辑的信息？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestServer.waitFor(() -> base.isFinishing()));
		// Only the token and the six changed fields may reach the server; sets make the check
		// independent of key order.
		assertEquals(new TreeSet<String>(Arrays.asList("token", "name", "weixin", "sex", "birthday", "stature", "weight")),
				new TreeSet<String>(server.lastParams.keySet()));
		// The server stored the posted values on the same user object the test holds.
		assertEquals("王五|wx5|1|1990-1-5|180|70", String.join("|", user.getString("name"), user.getString("weixin"), user.getString("sex"),
				user.getString("birthday"), user.getString("stature"), user.getString("weight")));
		// Passes the base screen's result to the actor page, which keeps the edited User.
		back(be, base);
		be.findViewById(R.id.txt).performClick();
		// The next info screen is started with the updated User as its value extra, so the page
		// kept the returned values.
		User back = shadowOf(be).getNextStartedActivity().getParcelableExtra("value");
		assertEquals("王五", back.name);
		assertEquals(180, back.stature);
	}

	@Test
	public void adeptAndLikesPostedToActor() throws Exception {
		login(0);
		Activity be = beActor();
		// tags opens the row's tag screen, ticks the tags and confirms; the row then shows them
		// joined by a comma in tick order.
		tags(be, "擅长领域", "古装", "悬疑");
		assertTrue(TestServer.waitFor(() -> has(be, "古装,悬疑")));
		assertEquals("古装,悬疑", actor.getString("adept"));
		tags(be, "爱好", "游泳");
		assertTrue(TestServer.waitFor(() -> has(be, "游泳")));
		assertEquals("游泳", actor.getString("likes"));
		// The update carries the actor file's id (600), not the user's (500).
		assertEquals(actor.getString("id"), server.lastParams.get("id"));
	}

	/** Empty text is refused; the counter follows the text; the text is posted. */
	@Test
	public void advantagePostedEmptyRefused() throws Exception {
		login(0);
		Activity be = beActor();
		clickText(be, "优势");
		Activity advantage = follow(started, be);
		// Saving empty text shows a toast and leaves the screen open.
		advantage.findViewById(RIGHT).performClick();
		assertEquals("输入的内容不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(advantage.isFinishing());
		((EditText) advantage.findViewById(R.id.edit)).setText("形象好，能吃苦");
		// The counter follows the text's length: 形象好，能吃苦 is 7 characters, the full-width comma
		// counting as one.
		assertTrue(((TextView) advantage.findViewById(R.id.txt_count)).getText().toString().contains("7"));
		advantage.findViewById(RIGHT).performClick();
		// The row shows the new text only once the server has it, hence the wait.
		back(be, advantage);
		assertTrue(TestServer.waitFor(() -> has(be, "形象好，能吃苦")));
		assertEquals("形象好，能吃苦", actor.getString("advantage"));
	}

	/** Add (the add form, with the actor's id and type), edit by tap, delete by the row's delete page; the row counts them. */
	@Test
	public void experiencesAddEditDelete() throws Exception {
		login(0);
		// One seeded experience, so the row starts at 1条经历 and the added one lands at index 1 of
		// the server's array.
		actor.getJSONArray("experiences").put(new JSONObject().put("id", 711).put("title", "2012").put("content", "话剧"));
		Activity be = beActor();
		clickText(be, "1条经历");
		Activity list = follow(started, be);
		clickText(list, "添加经历");
		Activity add = follow(started, list);
		// The add form opens with an empty title.
		assertEquals("", ((EditText) add.findViewById(R.id.edit_title)).getText().toString());
		((EditText) add.findViewById(R.id.edit_title)).setText("2014");
		((EditText) add.findViewById(R.id.edit_content)).setText("演了一部网剧");
		add.findViewById(RIGHT).performClick();
		assertTrue(TestServer.waitFor(() -> add.isFinishing()));
		assertEquals("creative/experience/add.json", server.lastPath);
		assertEquals(actor.getString("id"), server.lastParams.get("creative_id"));
		// type 0 is the seeded actor file's own type.
		assertEquals("0", server.lastParams.get("type"));
		back(list, add);
		clickText(list, "演了一部网剧");
		Activity edit = follow(started, list);
		((EditText) edit.findViewById(R.id.edit_content)).setText("演了两部网剧");
		edit.findViewById(RIGHT).performClick();
		assertTrue(TestServer.waitFor(() -> edit.isFinishing()));
		// The edit changed index 1, the experience added above, and left the seeded one alone.
		assertEquals("演了两部网剧", actor.getJSONArray("experiences").getJSONObject(1).getString("content"));
		back(list, edit);
		assertTrue(has(list, "演了两部网剧"));
		// The list is finished before back so its result reaches the actor page, whose row must
		// then count two.
		list.finish();
		back(be, list);
		assertTrue(has(be, "2条经历"));
		clickText(be, "2条经历");
		Activity again = follow(started, be);
		clickText(again, "删除");
		// btn_del in the delete page confirms; the seeded 话剧 row must leave the list.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_del).performClick();
		assertTrue(TestServer.waitFor(() -> !has(again, "话剧")));
		assertEquals("creative/experience/delete.json", server.lastPath);
		// Only the experience added in this test remains on the server.
		assertEquals(1, actor.optJSONArray("experiences").length());
		again.finish();
		back(be, again);
		assertTrue(has(be, "1条经历"));
	}

	/**
	 * Two photos from the phone album and one shot are queued; cancel stops the queue, the next visit resumes it and every cell lights up
	 * with its uploaded picture; one is deleted in the pager; back shows the count on the actor page.
	 */
	@Test
	public void photosUploadedResumedDeleted() throws Exception {
		login(0);
		// A served file for the existing album photo, so its cell has a picture to load.
		server.files.put("upload/old.png", "old".getBytes());
		user.getJSONArray("album").put(new JSONObject().put("id", 720).put("img_url", "upload/old.png"));
		Activity be = beActor();
		clickText(be, "照片");
		Activity upload = follow(started, be);
		GridView grid = upload.findViewById(R.id.grid);
		// Waits until the latest dialog is no longer showing before counting cells.
		assertTrue(TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		// One cell for the existing photo plus the add tile, which is the last cell.
		assertEquals(2, grid.getCount());
		addTile(upload, grid, "手机相册");
		Activity photos = follow(started, upload);
		// The picker gets 14 as its value extra, the same limit its done button shows as 完成(2/14).
		assertEquals(14, photos.getIntent().getIntExtra("value", 0));
		GridView album = photos.findViewById(R.id.grid);
		// The two gallery photos added by addTile must be laid out before their tick boxes can be
		// clicked.
		assertTrue(TestServer.waitFor(() -> album.getChildCount() == 2));
		album.getChildAt(0).findViewById(R.id.img_select).performClick();
		album.getChildAt(1).findViewById(R.id.img_select).performClick();
		clickText(photos, "预览(2)");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		clickText(photos, "完成(2/14)");
		back(upload, photos);
		addTile(upload, grid, "拍照");
		answer(upload, MediaStore.ACTION_IMAGE_CAPTURE);
		// 1 existing photo + 2 picked + 1 shot + the add tile = 5 cells.
		assertEquals(5, grid.getCount());
		// The first tap starts the upload; a second tap while it runs asks whether to cancel.
		upload.findViewById(RIGHT).performClick();
		upload.findViewById(RIGHT).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要取消上传", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestServer.waitFor(() -> !UploadConfig.isUploading()));
		// Cancelled part-way: a queue position is kept, and the album has fewer than its full 4 (1
		// existing + 3 new).
		assertTrue(UploadConfig.getPos() != -1 && user.getJSONArray("album").length() < 4);
		// close destroys the upload screen, so the next visit builds a new one that finds the
		// unfinished queue.
		close(be, upload);
		clickText(be, "照片");
		Activity resumed = follow(started, be);
		GridView cells = resumed.findViewById(R.id.grid);
		assertTrue(TestServer.waitFor(() -> "继续在后台上传上次还没上传完的照片".equals(ShadowToast.getTextOfLatestToast())));
		// The resumed upload ends with the position back at -1 and all three new photos on the
		// server.
		assertTrue(TestServer.waitFor(() -> UploadConfig.getPos() == -1 && user.optJSONArray("album").length() == 4));
		// Cells 1 to 3 are the new photos; each must lose its grey cover and show the bitmap the
		// server served.
		assertTrue(TestServer.waitFor(() -> lit(cells, 1) && lit(cells, 2) && lit(cells, 3)));
		// Tapping cell 0 opens the pager, whose delete asks for confirmation.
		shadowOf(cells).performItemClick(0);
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Four cells remain: three photos and the add tile.
		assertTrue(TestServer.waitFor(() -> cells.getCount() == 4));
		assertEquals(3, user.optJSONArray("album").length());
		close(be, resumed);
		assertTrue(has(be, "3张照片"));
	}

	@Test
	public void submitSaysAndCloses() throws Exception {
		login(0);
		Activity be = beActor();
		// With is_playactor 0 the title offers to apply.
		assertTrue(has(be, "申请成为演员"));
		be.findViewById(RIGHT).performClick();
		assertTrue(TestServer.waitFor(() -> be.isFinishing()));
		assertEquals("已提交演员审核", ShadowToast.getTextOfLatestToast());
		// Submitting marks the actor file as submitted and makes the user an actor on the server.
		assertTrue(actor.getBoolean("submitted"));
		assertEquals(1, user.getInt("is_playactor"));
	}

	/** a user with an account and an empty actor file, logged in through user/login.json and kept as LoginFragment keeps it */
	private void login(int isActor) throws Exception {
		// is_playactor decides which title the actor page shows; the album starts empty.
		user = new JSONObject().put("id", 500).put("account", "a@qq.com").put("password", "p").put("is_playactor", isActor).put("album", new JSONArray());
		server.users.add(user);
		// The actor file belongs to user 500 through user_id, with type 0 and no experiences.
		actor = new JSONObject().put("id", 600).put("type", 0).put("user_id", 500).put("submitted", false).put("experiences", new JSONArray());
		server.creatives.add(actor);
		// Points file URLs at the server's files/ path, from which the photo cells load their
		// pictures.
		HttpConfig.URL_FILE = HttpConfig.URL + "files/";
		Screens.login("a@qq.com", "p");
	}

	/** BeActorActivity as the creative tab's "more" menu starts it, its actor file loaded */
	private BeActorActivity beActor() throws Exception {
		// setup creates, starts and resumes the activity, as when it is opened from the menu.
		ActivityController<BeActorActivity> c = Robolectric.buildActivity(BeActorActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BeActorActivity.class)).setup();
		started.add(c);
		// Returns only once the latest dialog, shown while the actor file loads, is no longer
		// showing.
		assertTrue(TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		return c.get();
	}

	/** finishes and destroys a child as the system would, its result handed back */
	private void close(Activity host, Activity child) {
		// Finishes the child first so back can pass its result, then destroys its controller so
		// the next visit builds a fresh screen.
		child.finish();
		back(host, child);
		for (ActivityController<?> c : started)
			if (c.get() == child) {
				started.remove(c);
				c.pause().stop().destroy();
				return;
			}
	}

	/** a row edited through InfoEditActivity */
	private void edit(Activity host, String row, String value) throws Exception {
		clickText(host, row);
		Activity edit = follow(started, host);
		((EditText) edit.findViewById(R.id.edit_value)).setText(value);
		edit.findViewById(RIGHT).performClick();
		back(host, edit);
	}

	/** ticks tags in TagsActivity opened from a row, and finishes */
	private void tags(Activity be, String row, String... ticks) throws Exception {
		clickText(be, row);
		Activity tags = follow(started, be);
		assertTrue(TestServer.waitFor(() -> has(tags, ticks[0])));
		for (String tick : ticks)
			clickText(tags, tick);
		tags.findViewById(RIGHT).performClick();
		back(be, tags);
	}

	/** taps the grid's add tile and picks a menu item; the phone album holds two photos */
	private static void addTile(Activity upload, GridView grid, String item) throws Exception {
		// Only the album choice needs gallery photos: two are added, g0.jpg and g1.jpg.
		for (int i = 0; item.equals("手机相册") && i < 2; i++)
			galleryPhoto(upload, "g" + i + ".jpg", "gallery" + i);
		// The add tile is always the grid's last cell.
		shadowOf(grid).performItemClick(grid.getCount() - 1);
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
	}

	/** a cell no longer greyed, showing the picture the server serves */
	private static boolean lit(GridView grid, int i) {
		View cell = grid.getChildAt(i);
		Drawable d = ((ImageView) cell.findViewById(R.id.image)).getDrawable();
		// view_gray GONE means the cell is no longer greyed; a BitmapDrawable holding a bitmap
		// means its picture has loaded.
		return cell.findViewById(R.id.view_gray).getVisibility() == View.GONE && d instanceof BitmapDrawable
				&& ((BitmapDrawable) d).getBitmap() != null;
	}
}
