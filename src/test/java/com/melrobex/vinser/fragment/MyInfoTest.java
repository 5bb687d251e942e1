/*
 * Drives the Me page of a freshly registered user against the in-process test server. Each edit is
 * checked in three places: the local UserConfig user, the server's stored JSON held in user, and
 * the row shown on the page. Every test clicks a view, answers whatever activity or dialog that
 * opens, then polls with TestServer.waitFor because requests finish asynchronously. The avatar
 * tests chain two activities for result, a photo source and then a crop, each answered by answer
 * writing bytes to its EXTRA_OUTPUT. The album test also serves MediaStore queries from the Media
 * provider.
 */
package com.melrobex.vinser.fragment;

import static com.melrobex.vinser.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.TestServer;
import com.melrobex.vinser.activity.InfoEditActivity;
import com.melrobex.vinser.activity.MainActivity;
import com.melrobex.vinser.activity.SystemPhotoActivity;
import com.melrobex.vinser.config.HttpConfig;
import com.melrobex.vinser.config.RegionConfig;
import com.melrobex.vinser.config.UserConfig;
import com.melrobex.vinser.server.BackendServer;
import com.melrobex.widget.ItemView;
import com.quavalia.widget.wheel.WheelView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My info on the Me tab of a registered user: avatar, nickname, gender, birthday, region, invite. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {
	private BackendServer server;
	private MainActivity main;
	/**
	 * The server's JSON for the only registered user; the checks made on it after an edit expect
	 * the server to update this same object.
	 */
	private JSONObject user;

	@Before
	public void loggedInMe() throws Exception {
		server = TestServer.start();
		register("me@example.cn", "pw1");
		user = server.users.get(0);
		// portrait, row and the invite button are all looked up on getCurrentPage(4) after the
		// radio_me click below.
		main = start(started, MainActivity.class, null);
		main.findViewById(R.id.radio_me).performClick();
		// Setup finishes only once user/userinfo.json has been fetched and the latest dialog is no
		// longer showing, so every test starts from loaded user info.
		assertTrue(TestServer.waitFor(() -> "user/userinfo.json".equals(server.lastPath) && !ShadowDialog.getLatestDialog().isShowing()));
	}

	@Test
	public void avatarFromAlbumIsCroppedUploadedAndSet() throws Exception {
		// The album photo has to be a real file because the crop request must carry its file Uri,
		// and its bytes differ from the cropped ones so the upload check can tell them apart.
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_1.jpg");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		// Two image rows in different buckets; the second points at a path that does not exist,
		// and the picker's grid is expected to show a single entry.
		Media.rows = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA });
		Media.rows.addRow(new Object[] { 1, "9", "DCIM/Camera", photo.getPath() });
		Media.rows.addRow(new Object[] { 2, "8", "Download", "/no/such.jpg" });
		// Registers Media under the MediaStore authority, so the picker's image queries get
		// Media.rows.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		portrait().performClick();
		// Item 0 of the portrait menu is the album; item 1, used by the camera tests, takes a
		// photo.
		menu(0).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SystemPhotoActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The picker runs for real from main's request, and its own result is then handed back to
		// main as if the system had delivered it.
		Activity picker = start(started, SystemPhotoActivity.class, pick.intent);
		GridView grid = (GridView) picker.findViewById(R.id.grid);
		assertTrue(TestServer.waitFor(() -> grid.getCount() == 1));
		grid.performItemClick(null, 0, 0);
		shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		byte[] cropped = { 4, 5, 6, 7 };
		// The crop request must target the picked file; its output gets the cropped bytes, which
		// are what the server should end up storing.
		answer(shadowOf(main).getNextStartedActivityForResult(), "com.android.camera.action.CROP", Uri.fromFile(photo), cropped);
		assertUploaded(cropped);
	}

	@Test
	public void avatarFromCameraIsCroppedUploadedAndSet() throws Exception {
		portrait().performClick();
		menu(1).performClick();
		// Capture has no input data to check, so null skips that assertion; the returned Uri is
		// where the shot was written, and the crop must read from it.
		Uri shot = answer(shadowOf(main).getNextStartedActivityForResult(), MediaStore.ACTION_IMAGE_CAPTURE, null, new byte[] { 9 });
		byte[] cropped = { 8, 8 };
		answer(shadowOf(main).getNextStartedActivityForResult(), "com.android.camera.action.CROP", shot, cropped);
		assertUploaded(cropped);
	}

	@Test
	public void avatarUploadFailingShowsItsMessage() throws Exception {
		String before = UserConfig.getUserInfo().header_image;
		portrait().performClick();
		menu(1).performClick();
		Uri shot = answer(shadowOf(main).getNextStartedActivityForResult(), MediaStore.ACTION_IMAGE_CAPTURE, null, new byte[] { 9 });
		// Stopping the server before the crop result makes the upload that follows the crop fail.
		TestServer.stop();
		answer(shadowOf(main).getNextStartedActivityForResult(), "com.android.camera.action.CROP", shot, new byte[] { 1 });
		assertTrue(TestServer.waitFor(() -> "头像上传失败，请重新上传".equals(ShadowToast.getTextOfLatestToast())));
		// A failed upload leaves the local header_image as it was.
		assertEquals(before, UserConfig.getUserInfo().header_image);
	}

	@Test
	public void nicknameEditedThroughInfoEdit() throws Exception {
		row(0).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
		// The editor is opened with the current nickname as its value extra.
		assertEquals("me", edit.intent.getStringExtra("value"));
		Activity editor = start(started, InfoEditActivity.class, edit.intent);
		EditText field = (EditText) editor.findViewById(R.id.edit_value);
		assertEquals("me", field.getText().toString());
		// The clear control empties the field before the new name is typed.
		editor.findViewById(R.id.txt_unit_clear).performClick();
		assertEquals("", field.getText().toString());
		field.setText("小明");
		// The confirm button is found by its text within the editor's window.
		find(editor.getWindow().getDecorView(), "完成").performClick();
		shadowOf(main).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		// The new name must reach the local user, the server's copy and the nickname row.
		assertTrue(TestServer.waitFor(() -> "小明".equals(UserConfig.getUserInfo().nickname)));
		assertEquals("小明", user.getString("nickname"));
		assertEquals("小明", row(0).getRightText().getText().toString());
	}

	@Test
	public void genderPickedFromMenuAndSameOneSendsNothing() throws Exception {
		// Row 1 shows the label at the chosen index of R.array.genders, and that index is what
		// gets stored as sex.
		String[] genders = main.getResources().getStringArray(R.array.genders);
		row(1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(TestServer.waitFor(() -> UserConfig.getUserInfo().sex == 1));
		assertEquals(1, user.getInt("sex"));
		assertEquals(genders[1], row(1).getRightText().getText().toString());

		// With lastPath cleared, picking the same gender again must leave it null, proving no
		// request goes out.
		server.lastPath = null;
		row(1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The wait's result is not checked; it only gives any request time to arrive before the
		// null check.
		TestServer.waitFor(() -> server.lastPath != null);
		assertNull(server.lastPath);
	}

	@Test
	public void birthdayPickedWithDatePicker() throws Exception {
		row(2).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker opens on the stored birthday; DatePicker months count from zero, so month 1
		// is February.
		assertEquals(1989, picker.getDatePicker().getYear());
		assertEquals(1, picker.getDatePicker().getMonth());
		// Month index 5 is June, so 2000, 5, 5 is stored and shown as 2000-6-5: the month is
		// one-based and nothing is zero-padded.
		picker.updateDate(2000, 5, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestServer.waitFor(() -> "2000-6-5".equals(UserConfig.getUserInfo().birthday)));
		assertEquals("2000-6-5", user.getString("birthday"));
		assertEquals("2000-6-5", row(2).getRightText().getText().toString());
	}

	@Test
	public void regionPickedWithProvinceThenCityWheel() throws Exception {
		row(3).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView provinces = (WheelView) dialog.findViewById(R.id.wheel1), cities = (WheelView) dialog.findViewById(R.id.wheel2);
		String[] provinceNames = main.getResources().getStringArray(R.array.china_province);
		// Province index 2, then the city at index 1 of that province's list, as
		// RegionConfig.toCityArray(2, false) gives it.
		provinces.setCurrentItem(2);
		cities.setCurrentItem(1);
		String city = RegionConfig.toCityArray(2, false)[1];
		dialog.findViewById(R.id.txt_ok).performClick();
		// The stored and shown region is the province name, one space, then the city name.
		String region = provinceNames[2] + " " + city;
		assertTrue(TestServer.waitFor(() -> region.equals(UserConfig.getUserInfo().address)));
		assertEquals(region, user.getString("address"));
		assertEquals(region, row(3).getRightText().getText().toString());
	}

	@Test
	public void inviteShareMenuReachesShares() throws Exception {
		main.getCurrentPage(4).findViewById(R.id.btn_invite).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.share), shadowOf(menu).getTitle().toString());
		// Item 0 goes through the system chooser; the wrapped send intent carries the invite text
		// and a Uri to a file that must exist.
		shadowOf(menu).clickOnItem(0);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("和我一起玩微影志吧!"));
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());

		main.getCurrentPage(4).findViewById(R.id.btn_invite).performClick();
		// Item 7 sends a subject, plus text that ends with the official website and a full stop.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
		send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("分享：和我一起玩微影志吧!", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(main.getString(R.string.official_website) + "。"));
	}

	/**
	 * header_image is HttpConfig.URL_FILE followed by the stored path. Stripping that prefix gives
	 * the key under which server.files must hold exactly the cropped bytes; the latest dialog must
	 * also be dismissed.
	 */
	private void assertUploaded(byte[] cropped) throws Exception {
		assertTrue(TestServer.waitFor(() -> !UserConfig.getUserInfo().header_image.isEmpty()));
		String path = user.getString("header_image").substring(HttpConfig.URL_FILE.length());
		assertArrayEquals(cropped, server.files.get(path));
		assertEquals(user.getString("header_image"), UserConfig.getUserInfo().header_image);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The started intent gets its photo: bytes written where it asks, then RESULT_OK; returns where they went. */
	private Uri answer(ShadowActivity.IntentForResult started, String action, Uri data, byte[] photo) throws Exception {
		// Fails unless the started intent has the expected action, and also the expected data when
		// one is given.
		assertEquals(action, started.intent.getAction());
		if (data != null)
			assertEquals(data, started.intent.getData());
		// The app chooses the output location and the result intent is empty, so the photo reaches
		// the app only through this file.
		Uri out = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(out.getPath()).toPath(), photo);
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
		return out;
	}

	private View portrait() {
		ViewGroup item = (ViewGroup) main.getCurrentPage(4).findViewById(R.id.item_portrait);
		// The portrait item's last child is the view that opens the avatar menu.
		return item.getChildAt(item.getChildCount() - 1);
	}

	private View menu(int i) {
		// Entry i of the layout_items list in the latest dialog.
		return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layout_items)).getChildAt(i);
	}

	private ItemView row(int i) {
		// Row i of the Me page's items, as the tests use them: 0 nickname, 1 gender, 2 birthday, 3
		// region.
		return (ItemView) ((ViewGroup) main.getCurrentPage(4).findViewById(R.id.layout_items)).getChildAt(i);
	}

	/** The device's MediaStore: its image rows are the test's. */
	public static class Media extends ContentProvider {
		/**
		 * Static, so the instance Robolectric creates sees what the test assigned; it must be set
		 * before the picker queries.
		 */
		static MatrixCursor rows;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query gets the same cursor, whatever its uri, projection, selection or order.
			return rows;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Controllers of the activities started through start; each test's controllers are passed to
	 * destroy in destroyStarted.
	 */
	private final ArrayList<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@After
	public void destroyStarted() {
		destroy(started);
	}
}
