/*
 * UI tests for the Me tab, page 4 of MainActivity, against the local BackendServer. They cover
 * form login, QQ and Weibo login, registration, password reset, refreshing a kept user, logout and
 * expired sessions. A fresh server starts before each test, and every activity opened is collected
 * in started and destroyed after it. Helpers click a view and flush the main looper, type into
 * edit texts, and search the Me page's scroll view for text. Asynchronous answers are polled with
 * waitFor, and server.lastPath and lastParams show which request came last.
 */
package com.melrobex.vinser.fragment;

import static com.melrobex.vinser.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.auth.helper.WeiboAuthHelper;
import com.melrobex.vinser.R;
import com.melrobex.vinser.TestServer;
import com.melrobex.vinser.activity.MainActivity;
import com.melrobex.vinser.activity.WebActivity;
import com.melrobex.vinser.bean.UserInfo;
import com.melrobex.vinser.config.AccountConfig;
import com.melrobex.vinser.config.UserConfig;
import com.melrobex.vinser.server.BackendServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Me tab's jobs: password, QQ and Weibo login, register, password reset, auto-login, logout and session expiry. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
	/** the title bar's right button (_TitleView's rightId) */
	private static final int RIGHT = 0x03EA;
	private BackendServer server;
	/**
	 * Kept so tests can pause and resume the main screen and deliver new intents to it.
	 */
	private ActivityController<MainActivity> main;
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
	public void passwordLoginKeepsUserAndAccount() throws Exception {
		server.users.add(new JSONObject().put("id", 1).put("account", "lin@qq.com").put("password", "p1").put("nickname", "lin"));
		MainActivity m = me();
		click(m, R.id.btn_login);
		// With both fields empty, the toast reads the literal null and no login request is sent.
		assertEquals("null", ShadowToast.getTextOfLatestToast());
		assertNotEquals("user/login.json", server.lastPath);
		type(m, R.id.edit_account, "lin@qq.com");
		type(m, R.id.edit_pass, "bad");
		click(m, R.id.btn_login);
		assertTrue(TestServer.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(UserConfig.isLogined());
		type(m, R.id.edit_pass, "p1");
		// The form fragment is captured before login replaces it, so the test can check afterwards
		// that its receiver was unregistered.
		LoginFragment form = (LoginFragment) m.getCurrentPage(4).mCurFragment;
		click(m, R.id.btn_login);
		assertTrue(TestServer.waitFor(() -> hasText(m, "lin")));
		// The token stored locally must map, on the server, to the account just logged in.
		assertSame(server.users.get(0), server.tokens.get(UserConfig.getUserInfo().token));
		// A successful login saves the account and password for later prefilling.
		assertArrayEquals(new String[] { "lin@qq.com", "p1" }, AccountConfig.load());
		// the form that My info replaced no longer listens for register and reset
		HashMap<?, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(m), "mReceivers");
		assertFalse(receivers.containsKey(form.receiver));
	}

	@Test
	public void qqAndWeiboRegisterFirstThenLogStraightIn() throws Exception {
		MainActivity m = me();
		int[] buttons = { R.id.txt_qq, R.id.txt_weibo };
		for (int i = 0; i < buttons.length; i++) {
			click(m, buttons[i]);
			// Copied into an effectively final local so the lambda can capture it.
			int n = i + 1;
			// With no account yet, the first tap registers one, so the user count grows to n.
			assertTrue(TestServer.waitFor(() -> UserConfig.isLogined() && server.users.size() == n));
			JSONObject u = server.users.get(i);
			assertEquals("user/register.json", server.lastPath);
			assertFalse(u.optString("nickname").isEmpty());
			assertTrue(TestServer.waitFor(() -> hasText(m, u.optString("nickname"))));
			logout(m);
			// After logout the same button logs in with the stored access_id instead of
			// registering again, leaving the count at n.
			click(m, buttons[i]);
			assertTrue(TestServer.waitFor(() -> UserConfig.isLogined()));
			assertEquals("user/login.json", server.lastPath);
			assertEquals(u.getString("access_id"), server.lastParams.get("access_id"));
			assertEquals(n, server.users.size());
			logout(m);
		}
	}

	@Test
	public void registerKeepsUserAndOpensMailSite() throws Exception {
		MainActivity m = me();
		click(m, R.id.txt_register);
		Activity reg = follow(started, m);
		// Two malformed emails: one with no domain suffix, one with a pipe in the local part.
		for (String wrong : new String[] { "lin@qq", "lin|a@qq.com" }) {
			type(reg, R.id.edit_account, wrong);
			click(reg, RIGHT);
			assertEquals("请输入正确的电子邮箱", ShadowToast.getTextOfLatestToast());
		}
		type(reg, R.id.edit_account, "lin_a+b@qq.com"); // "_" and "+" stand before the "@"
		type(reg, R.id.edit_pass, "p1");
		click(reg, RIGHT);
		// A valid email and password still need the agreement box checked.
		assertEquals("请选择同意协议", ShadowToast.getTextOfLatestToast());
		click(reg, R.id.txt_agreement);
		Intent web = shadowOf(reg).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://app.example/policy-text.html", web.getStringExtra("url"));
		click(reg, R.id.check_agree);
		click(reg, RIGHT);
		// Success finishes the register screen and opens the success screen.
		assertTrue(TestServer.waitFor(() -> reg.isFinishing()));
		assertEquals("p1", server.byKey("email", "lin_a+b@qq.com").getString("password"));
		Activity success = follow(started, reg);
		click(success, R.id.btn_verify);
		// For a qq.com address the verify button opens that domain's mail site.
		assertEquals("http://mail.qq.com", shadowOf(success).getNextStartedActivity().getDataString());
		click(success, R.id.btn_cancel);
		// Pausing and resuming the main screen makes the Me tab fetch the user info; the nickname
		// shown is the email's local part.
		main.pause().resume();
		assertTrue(TestServer.waitFor(() -> hasText(m, "lin_a+b") && "user/userinfo.json".equals(server.lastPath)));
	}

	@Test
	public void resetPasswordThenNewOneLogsIn() throws Exception {
		server.users.add(new JSONObject().put("id", 1).put("email", "lin@qq.com").put("account", "lin@qq.com").put("password", "old"));
		// The saved account prefills the reset screen's email field.
		AccountConfig.save("lin@qq.com", "old");
		MainActivity m = me();
		click(m, R.id.txt_foget_pwd);
		Activity email = follow(started, m);
		assertEquals("lin@qq.com", ((EditText) email.findViewById(R.id.edit)).getText().toString());
		click(email, RIGHT);
		assertTrue(TestServer.waitFor(() -> shadowOf(email).peekNextStartedActivity() != null));
		Activity verify = follow(started, email);
		type(verify, R.id.edit, "x");
		click(verify, RIGHT);
		// The server rejects a wrong code.
		assertTrue(TestServer.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		click(verify, R.id.txt_not_revieve);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the resend issues a second code, so the server now holds two.
		assertTrue(TestServer.waitFor(() -> "验证码短信已发送到这个邮箱，请查收！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(2, server.codes.size());
		type(verify, R.id.edit, server.codes.keySet().iterator().next());
		click(verify, RIGHT);
		assertTrue(TestServer.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null));
		Activity reset = follow(started, verify);
		type(reset, R.id.edit_pass_0, "new");
		type(reset, R.id.edit_pass_1, "neu");
		click(reset, RIGHT);
		// The mismatch is asserted without waiting, so its toast comes up at once.
		assertEquals("两次输入的密码不相等！", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.edit_pass_1, "new");
		click(reset, RIGHT);
		assertTrue(TestServer.waitFor(() -> "密码修改成功，请使用新密码登录".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("new", server.users.get(0).optString("password"));
		// The reset screen returns to the main screen after a delay; two seconds of looper time
		// let it fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent back = shadowOf(reset).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// Delivering that intent to the main screen fills the new password into the login form.
		main.pause().newIntent(back).resume();
		assertEquals("new", ((EditText) m.findViewById(R.id.edit_pass)).getText().toString());
		click(m, R.id.btn_login);
		assertTrue(TestServer.waitFor(() -> UserConfig.isLogined()));
	}

	@Test
	public void keptUserRefreshedWithKeptToken() throws Exception {
		// The device holds an old nickname while the server holds the new one, so showing the new
		// name proves a refresh with the kept token.
		keepUser("新名字");
		MainActivity m = me();
		assertTrue(TestServer.waitFor(() -> hasText(m, "新名字")));
		assertEquals("user/userinfo.json", server.lastPath);
		assertEquals("t1", server.lastParams.get("token"));
		assertEquals("新名字", UserConfig.getUserInfo().nickname);
	}

	@Test
	public void logoutAsksThenShowsForm() throws Exception {
		keepUser("lin");
		MainActivity m = me();
		assertTrue(TestServer.waitFor(() -> hasText(m, "lin")));
		logout(m);
		assertNotNull(m.findViewById(R.id.btn_login));
		// After logout the title's right button is hidden.
		assertEquals(View.INVISIBLE, m.getCurrentPage(4).findViewById(RIGHT).getVisibility());
	}

	/** The alert's dismissal clears the user before the Me tab is chosen again, so the form shows and no second request expires. */
	@Test
	public void expiredSessionAlertsThenShowsForm() throws Exception {
		keepUser("lin");
		// Marking t1 stale makes the refresh come back with an expired status.
		server.staleTokens.add("t1");
		MainActivity m = me();
		// Waits until the latest alert is no longer the progress dialog, which is when the expiry
		// alert is showing.
		assertTrue(TestServer.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("登录已过期，请重新登录", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestServer.waitFor(() -> m.findViewById(R.id.btn_login) != null));
		assertFalse(UserConfig.isLogined());
		assertSame(alert, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** a user kept on the device under an old nickname, with the token t1 that the server holds */
	private void keepUser(String nickname) throws Exception {
		JSONObject u = new JSONObject().put("id", 1).put("nickname", nickname);
		server.users.add(u);
		server.tokens.put("t1", u);
		UserConfig.setUserInfo(new UserInfo("{\"id\":1,\"token\":\"t1\",\"nickname\":\"旧名字\"}"));
	}

	/** MainActivity with its Me tab selected */
	private MainActivity me() {
		// setup drives the activity through create, start and resume.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		started.add(main);
		click(main.get(), R.id.radio_me);
		return main.get();
	}

	/** the Me tab's logout: asked, confirmed, its 500 ms waited out */
	private void logout(MainActivity m) {
		// Page 4 is the Me tab, and its right button starts the logout.
		click(m.getCurrentPage(4), RIGHT);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要退出登录？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// One second of looper time covers the delay after confirming.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(UserConfig.isLogined());
	}

	private static void click(Object owner, int id) {
		// Views are looked up in an Activity or a BaseFragment; any other owner throws
		// ClassCastException.
		View v = owner instanceof Activity ? ((Activity) owner).findViewById(id) : ((BaseFragment) owner).findViewById(id);
		v.performClick();
		// Idling runs whatever the click posted, so checks made after a click see its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static boolean hasText(MainActivity m, String text) {
		// Only the Me page's scroll view is searched, so text elsewhere on the main screen never
		// matches.
		return find(m.getCurrentPage(4).findViewById(R.id.scroll_view), text) != null;
	}

	/** A Weibo helper whose activity result came back logs in again on the next ssoAuth. */
	@Test
	public void weiboHelperLogsInAgainAfterItsResult() throws Exception {
		WeiboAuthHelper helper = new WeiboAuthHelper(me());
		ArrayList<String> got = new ArrayList<String>();
		// Each round requests auth, flushes the looper, then feeds back an activity result. Both
		// rounds must call back, so a returned result must not block the next ssoAuth.
		for (int i = 0; i < 2; i++) {
			// Each callback records the uid value.
			helper.ssoAuth(values -> got.add(values.getString("uid")));
			shadowOf(Looper.getMainLooper()).idle();
			helper.onActivityResult(32973, Activity.RESULT_OK, null);
		}
		assertEquals(2, got.size());
	}
}
