/*
 * Exercises the team application screens under Robolectric against a TestServer backend whose JSON
 * the tests seed and read directly. Each test calls login to put a user and a team file on the
 * server and log in. It then calls beTeam to open BeTeamActivity and wait for its loading dialog
 * to close. Child screens are reached by clicking rows and following the intent each click starts,
 * edits are confirmed with the title bar's right button, and back returns to the parent.
 * Assertions check both the rows shown and the team JSON the server changed.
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
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.Screens;
import com.melrobex.vinser.TestServer;
import com.melrobex.vinser.bean.Member;
import com.melrobex.vinser.bean.Team;
import com.melrobex.vinser.server.BackendServer;
import com.melrobex.widget.ItemView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Applying as a team from the creative tab's "more" menu: the team file, team info and logo, members, adepts and advantage, experiences, submit. */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {
	/** the title bar's right button (_TitleView's rightId) */
	private static final int RIGHT = 0x03EA;
	/**
	 * Set by startServer before each test; its users, creatives, files, lastPath and lastParams
	 * are what the assertions read.
	 */
	private BackendServer server;
	/** the logged-in user's team file on the server */
	private JSONObject team;
	/**
	 * Every controller a test starts, torn down by destroyStarted after it.
	 */
	private final ArrayList<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void startServer() throws Exception {
		server = TestServer.start();
	}

	@After
	public void destroyStarted() {
		destroy(started);
	}

	@Test
	public void teamFileFillsRowsAndTitle() throws Exception {
		login(1);
		// The team object is the one the server serves, so filling it after login but before
		// beTeam makes the screen load these values.
		team.getJSONArray("users").put(new JSONObject().put("id", 601).put("name", "甲")).put(new JSONObject().put("id", 602).put("name", "乙"));
		team.getJSONArray("experiences").put(new JSONObject().put("id", 603).put("title", "2014").put("content", "微电影"));
		team.put("adepts", "网剧,MV").put("advantage", "专业");
		Activity be = beTeam();
		// The rows show counts, as two users give 2个成员 and one experience gives 1条经历, and show
		// adepts and advantage as stored.
		for (String text : new String[] { "查看团队信息", "2个成员", "网剧,MV", "1条经历", "专业" })
			assertTrue(text, has(be, text));
	}

	/** Name and founding date change, back asks, yes posts only those two and hands the team back. */
	@Test
	public void teamInfoPostsChangedFieldsAndReturnsTeam() throws Exception {
		// is_team starts at 0 for the user; submitSaysAndCloses checks that submitting turns it to
		// 1.
		login(0);
		Activity be = beTeam();
		be.findViewById(R.id.txt).performClick();
		Activity info = follow(started, be);
		// With nothing changed, the right button just finishes the info screen, and the last
		// request path is still the team file.
		info.findViewById(RIGHT).performClick();
		assertTrue(info.isFinishing());
		assertEquals("creative/team.json", server.lastPath);
		be.findViewById(R.id.txt).performClick();
		info = follow(started, be);
		// The name is edited on its own screen and carried back to info by back.
		clickText(info, "团队名字");
		Activity edit = follow(started, info);
		((EditText) edit.findViewById(R.id.edit_value)).setText("光影");
		edit.findViewById(RIGHT).performClick();
		back(info, edit);
		clickText(info, "成立日期");
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so updateDate(2015, 2, 5) is March 5, which is stored as
		// 2015-3-5 without zero padding.
		picker.updateDate(2015, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The date set by the dialog's button reaches the screen through the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		// Back with unsaved edits asks first; yes posts, and the screen finishes only after the
		// reply, hence the wait.
		info.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否要保存当前编辑的信息？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity done = info;
		assertTrue(TestServer.waitFor(() -> done.isFinishing()));
		// Only the token, the team id and the two changed fields are posted; the TreeSets compare
		// the keys whatever their order.
		assertEquals(new TreeSet<String>(Arrays.asList("token", "id", "name", "establish_date")), new TreeSet<String>(server.lastParams.keySet()));
		assertEquals("光影", team.getString("name"));
		assertEquals("2015-3-5", team.getString("establish_date"));
		back(be, info);
		be.findViewById(R.id.txt).performClick();
		// Opening team info again passes the renamed Team as its value extra, which shows the
		// saved team was handed back to BeTeamActivity.
		assertEquals("光影", ((Team) shadowOf(be).getNextStartedActivity().getParcelableExtra("value")).name);
	}

	/** A logo picked from the gallery is cropped, uploaded and saved at once; a failed upload says so. */
	@Test
	public void logoSavedAtOnceOrFailureSaid() throws Exception {
		login(0);
		Activity be = beTeam();
		be.findViewById(R.id.txt).performClick();
		Activity info = follow(started, be);
		// The row holding the LOGO label keeps the logo view as its last child.
		ItemView row = (ItemView) find(info.getWindow().getDecorView(), "LOGO").getParent();
		View logo = row.getChildAt(row.getChildCount() - 1);
		pick(started, info, logo);
		// Picking uploads and saves at once: poster_url is set with no save click, and the server
		// keeps the uploaded bytes under that url.
		assertTrue(TestServer.waitFor(() -> !team.optString("poster_url").isEmpty()));
		assertArrayEquals("photo".getBytes(), server.files.get(team.getString("poster_url")));
		// With the server stopped, a newly shot logo fails to upload, and the failure toast
		// becomes the latest one.
		TestServer.stop();
		shoot(info, logo);
		assertTrue(TestServer.waitFor(() -> "LOGO上传失败，请重新上传".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** Add with a shot portrait (name and job required), rename, new photo, then delete in edit mode; the row counts them. */
	@Test
	public void membersAddChangeDelete() throws Exception {
		login(0);
		Activity be = beTeam();
		clickText(be, "团队成员");
		Activity members = follow(started, be);
		clickText(members, "添加团队成员");
		Activity add = follow(started, members);
		// Validation runs before any request: the name is checked first, then the job, each with
		// its own toast.
		add.findViewById(RIGHT).performClick();
		assertEquals("名字不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.edit_name)).setText("张三");
		add.findViewById(RIGHT).performClick();
		assertEquals("工作不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.edit_job)).setText("导演");
		// The shot portrait is uploaded with the member; after saving, its url is a key in
		// server.files.
		shoot(add, add.findViewById(R.id.layout_portrait));
		add.findViewById(RIGHT).performClick();
		assertTrue(TestServer.waitFor(() -> add.isFinishing()));
		back(members, add);
		// member is the live JSON on the server, so later renames and photo changes show in it
		// without reloading.
		JSONObject member = team.getJSONArray("users").getJSONObject(0);
		assertEquals("导演", member.getString("job"));
		assertTrue(server.files.containsKey(member.getString("head_img")));
		clickText(members, "张三");
		Activity edit = follow(started, members);
		((EditText) edit.findViewById(R.id.edit_value)).setText("李四");
		edit.findViewById(RIGHT).performClick();
		back(members, edit);
		// The list refreshes only after the rename's answer, so the new name appears some time
		// after back returns.
		assertTrue(TestServer.waitFor(() -> has(members, "李四")));
		assertEquals("李四", member.getString("name"));
		String portrait = member.getString("head_img");
		pick(started, members, members.findViewById(R.id.layout_portrait));
		// The wait compares against the url saved before, so it ends only when the newly picked
		// photo has replaced it.
		assertTrue(TestServer.waitFor(() -> !portrait.equals(member.optString("head_img"))));
		members.finish();
		back(be, members);
		// Finishing the members screen returns to BeTeamActivity, whose member row now counts one.
		assertTrue(has(be, "1个成员"));
		clickText(be, "1个成员");
		Activity again = follow(started, be);
		// The right button turns on edit mode, which shows img_delete on each row.
		again.findViewById(RIGHT).performClick();
		again.findViewById(R.id.img_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_del).performClick();
		// After the delete the list counts 1 while the team's users array is empty, so the one
		// item left is not a member.
		assertTrue(TestServer.waitFor(() -> ((ListView) again.findViewById(R.id.list)).getCount() == 1));
		assertEquals(0, team.optJSONArray("users").length());
		again.finish();
		back(be, again);
		// With no members, the row shows 未添加 instead of a count.
		assertTrue(has(be, "未添加"));
	}

	/** A row rebound to another member (the list scrolled) before the answer: the photo and the delete still go to the member tapped. */
	@Test
	public void reboundRowKeepsToTheTappedMember() throws Exception {
		login(0);
		JSONArray users = team.getJSONArray("users");
		// Both members start with an empty head_img, so whichever one gets the photo shows up as
		// the only non-empty value.
		users.put(new JSONObject().put("id", 801).put("name", "甲").put("job", "导演").put("head_img", ""));
		users.put(new JSONObject().put("id", 802).put("name", "乙").put("job", "摄影").put("head_img", ""));
		Activity be = beTeam();
		clickText(be, "2个成员");
		Activity members = follow(started, be);
		ListView list = members.findViewById(R.id.list);
		View row = list.getChildAt(0);
		synchronized (server) { // its answers wait until the row is rebound
			pick(started, members, row.findViewById(R.id.layout_portrait));
			// While the server's lock is held, getView(1, row) rebinds the tapped row to the
			// second member before any answer comes.
			list.getAdapter().getView(1, row, list);
		}
		assertTrue(TestServer.waitFor(() -> "creative/team/user/edit.json".equals(server.lastPath)));
		// The edit reached the first member, the one tapped, and the second member's head_img
		// stays empty.
		assertNotEquals("", users.getJSONObject(0).getString("head_img"));
		assertEquals("", users.getJSONObject(1).getString("head_img"));

		members.findViewById(RIGHT).performClick();
		list.getAdapter().getView(0, row, list).findViewById(R.id.img_delete).performClick();
		synchronized (server) {
			// The delete is confirmed while the lock is held, and the row is rebound to member 1
			// before the server answers.
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_del).performClick();
			list.getAdapter().getView(1, row, list);
		}
		assertTrue(TestServer.waitFor(() -> list.getCount() == 2));
		// A count of 2 is one member plus the list's non-member item; the one left is 802, so 801,
		// the member tapped, was deleted.
		assertEquals(802, users.getJSONObject(0).getInt("id"));
		assertEquals("乙", ((Member) list.getItemAtPosition(0)).name);
	}

	@Test
	public void adeptsAndAdvantagePostedToTeam() throws Exception {
		login(0);
		Activity be = beTeam();
		clickText(be, "擅长领域");
		Activity tags = follow(started, be);
		// The tag list comes from the server, so it is awaited before any tag is clicked.
		assertTrue(TestServer.waitFor(() -> has(tags, "微电影")));
		clickText(tags, "微电影");
		clickText(tags, "MV");
		tags.findViewById(RIGHT).performClick();
		back(be, tags);
		// The two picked tags are joined with a comma into 微电影,MV, both on the row and in the
		// team's adepts.
		assertTrue(TestServer.waitFor(() -> has(be, "微电影,MV")));
		assertEquals("微电影,MV", team.getString("adepts"));
		clickText(be, "团队优势");
		Activity advantage = follow(started, be);
		((EditText) advantage.findViewById(R.id.edit)).setText("我们很专业");
		advantage.findViewById(RIGHT).performClick();
		back(be, advantage);
		assertTrue(TestServer.waitFor(() -> has(be, "我们很专业")));
		assertEquals("我们很专业", team.getString("advantage"));
	}

	@Test
	public void experienceAddedWithTeamIdAndType() throws Exception {
		login(0);
		Activity be = beTeam();
		clickText(be, "拍摄经历");
		Activity list = follow(started, be);
		clickText(list, "添加经历");
		Activity add = follow(started, list);
		((EditText) add.findViewById(R.id.edit_title)).setText("2014");
		((EditText) add.findViewById(R.id.edit_content)).setText("拍了一部微电影");
		add.findViewById(RIGHT).performClick();
		assertTrue(TestServer.waitFor(() -> add.isFinishing()));
		assertEquals("creative/experience/add.json", server.lastPath);
		// The experience is posted with the team's id as creative_id and with type 1.
		assertEquals(team.getString("id"), server.lastParams.get("creative_id"));
		assertEquals("1", server.lastParams.get("type"));
		// The server appends to the same experiences array the test seeded, so the new entry is at
		// index 0.
		assertEquals("拍了一部微电影", team.getJSONArray("experiences").getJSONObject(0).getString("content"));
		back(list, add);
		assertTrue(has(list, "拍了一部微电影"));
		list.finish();
		back(be, list);
		// Back on BeTeamActivity, the experience row counts the new entry.
		assertTrue(has(be, "1条经历"));
	}

	@Test
	public void submitSaysAndCloses() throws Exception {
		login(0);
		Activity be = beTeam();
		assertTrue(has(be, "申请成为团队"));
		be.findViewById(RIGHT).performClick();
		assertTrue(TestServer.waitFor(() -> be.isFinishing()));
		assertEquals("已提交团队审核", ShadowToast.getTextOfLatestToast());
		// Submitting marks the team file as submitted and sets the user's is_team to 1, from the 0
		// that login gave it.
		assertTrue(team.getBoolean("submitted"));
		assertEquals(1, server.users.get(0).getInt("is_team"));
	}

	/** a user with an account and an empty team file, logged in through user/login.json and kept as LoginFragment keeps it */
	private void login(int isTeam) throws Exception {
		// The account and password here are what Screens.login sends; the team's user_id of 500
		// ties the team file to this user.
		server.users.add(new JSONObject().put("id", 500).put("account", "t@qq.com").put("password", "p").put("is_team", isTeam));
		// users and experiences start empty; tests fill them before opening the screen or through
		// it.
		team = new JSONObject().put("id", 600).put("type", 2).put("user_id", 500).put("submitted", false).put("users", new JSONArray())
				.put("experiences", new JSONArray());
		// The same team object goes into the server's creatives, so the test and the server share
		// one JSON.
		server.creatives.add(team);
		Screens.login("t@qq.com", "p");
	}

	/** BeTeamActivity as the creative tab's "more" menu starts it, its team file loaded */
	private BeTeamActivity beTeam() throws Exception {
		// The activity is built with a plain intent and no extras, and setup runs its lifecycle up
		// to resume.
		ActivityController<BeTeamActivity> c = Robolectric.buildActivity(BeTeamActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BeTeamActivity.class)).setup();
		started.add(c);
		// A loading dialog shows while the team file is fetched; once it is hidden, the rows are
		// filled.
		assertTrue(TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		return c.get();
	}
}
