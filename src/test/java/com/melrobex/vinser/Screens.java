package com.melrobex.vinser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.bean.UserInfo;
import com.melrobex.vinser.biz.AsyncBiz;
import com.melrobex.vinser.biz.HttpVBiz;
import com.melrobex.vinser.config.UserConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * 测试用：各个测试共用的界面操作（启动、跟进、返回结果、按文字点击和查找、选图拍照、登录注册）；启动的界面记在测试自己的列表里，测试结束时销毁。
 */
public class Screens {
	/** starts and sets up the screen, kept in started */
	public static <T extends Activity> T start(List<ActivityController<?>> started, Class<T> c, Intent intent) {
		// setup runs the activity through create, start, resume and visible.
		ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
		started.add(controller);
		return controller.get();
	}

	/** starts the screen the intent names */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(List<ActivityController<?>> started, Intent intent) throws Exception {
		// The intent must name a component. A null intent, such as when nothing was started,
		// throws NullPointerException.
		return (T) start(started, Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** starts the screen that from asked for */
	public static <T extends Activity> T follow(List<ActivityController<?>> started, Activity from) throws Exception {
		return start(started, shadowOf(from).getNextStartedActivity());
	}

	/** Destroyed after each test, their receivers leave the LocalBroadcastManager that outlives the test. */
	public static void destroy(List<ActivityController<?>> started) {
		// The controllers are paused, stopped and then destroyed, in the order they were started.
		for (ActivityController<?> controller : started)
			controller.pause().stop().destroy();
	}

	/** hands the finished child's result to the screen that started it */
	public static void back(Activity host, Activity child) {
		// The result is matched to the request by the intent the child was started with.
		shadowOf(host).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** taps a photo place, picks the one photo MediaStore holds from SystemPhotoActivity, and crops it */
	public static void pick(List<ActivityController<?>> started, Activity host, View place) throws Exception {
		// The photo is in MediaStore before the picker opens, so the grid has exactly one item to
		// take.
		galleryPhoto(host, "g.jpg", "gallery");
		place.performClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "手机相册");
		Activity photos = follow(started, host);
		GridView grid = photos.findViewById(R.id.grid);
		// The grid fills asynchronously; after 5 s with no items the assertion fails.
		assertTrue(TestServer.waitFor(() -> grid.getCount() > 0));
		shadowOf(grid).performItemClick(0);
		back(host, photos);
		// The crop request comes only after the picked photo's result is handed back.
		answer(host, "com.android.camera.action.CROP");
	}

	/** puts a photo with these contents into the phone album's DCIM/Camera through MediaStore */
	public static void galleryPhoto(Activity host, String name, String contents) throws Exception {
		ContentResolver resolver = host.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
		// The inserted row's DATA column gives the file path; the file itself is written here,
		// after creating its directories.
		try (Cursor row = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
				new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			row.moveToFirst();
			File file = new File(row.getString(0));
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), contents.getBytes());
		}
	}

	/** taps a photo place, shoots and crops */
	public static void shoot(Activity host, View place) throws Exception {
		place.performClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
		answer(host, MediaStore.ACTION_IMAGE_CAPTURE);
		answer(host, "com.android.camera.action.CROP");
	}

	/** the camera's or the crop's answer: the picture written where the intent asked, RESULT_OK */
	public static void answer(Activity host, String action) throws Exception {
		Intent asked = shadowOf(host).getNextStartedActivity();
		assertEquals(action, asked.getAction());
		// The picture is written at the EXTRA_OUTPUT path; an intent without that extra makes this
		// throw.
		Files.write(new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), "photo".getBytes());
		shadowOf(host).receiveResult(asked, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void clickText(Activity a, String text) {
		clickText(a.getWindow().getDecorView(), text);
	}

	public static void clickText(View root, String text) {
		View v = find(root, text);
		// The walk climbs from the text to the nearest clickable ancestor. If the text is not
		// found, v is null and this throws NullPointerException.
		while (!v.isClickable())
			v = (View) v.getParent();
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static boolean has(Activity a, String text) {
		return find(a.getWindow().getDecorView(), text) != null;
	}

	/** the first view showing the text, or of the class */
	public static View find(View v, Object text) {
		// && binds tighter than ||: either a TextView whose text matches, or text is a Class and v
		// is an instance of it. The search is depth-first, in child order.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) || text instanceof Class && ((Class<?>) text).isInstance(v))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** logs in through user/login.json and keeps the user as LoginFragment keeps it */
	public static void login(String account, String password) throws Exception {
		AsyncBiz.login(account, password, keepUser());
		// waitFor gives up after 5 s, and the assertion then fails.
		assertTrue(TestServer.waitFor(UserConfig::isLogined));
	}

	/** registers through AsyncBiz.register and keeps the user as login does */
	public static void register(String account, String password) throws Exception {
		AsyncBiz.register(account, password, keepUser());
		assertTrue(TestServer.waitFor(UserConfig::isLogined));
	}

	private static HttpVBiz.AsyncCallBack keepUser() {
		return new HttpVBiz.AsyncCallBack(UserInfo.class) {
			@Override
			public void onSuccessResponse(Response response) {
				UserConfig.setUserInfo((UserInfo) response.obj);
			}
		};
	}
}
