/*
 * Calls app classes that no screen uses, directly: unit formatting, picture upload, the video
 * fragment and the system album browser. Every activity is started through Screens.start into
 * started, and destroyStarted tears each of them down after the test. Network tests run against
 * TestServer's backend and wait with waitFor while the main looper idles. The album test swaps
 * MediaStore for the Media provider, which returns rows the test builds.
 */
package com.melrobex.vinser;

import static com.melrobex.vinser.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.cooliris.media.MovieView;
import com.melrobex.vinser.activity.SystemAlbumActivity;
import com.melrobex.vinser.dialog.BaseImagePagersDialog;
import com.melrobex.vinser.fragment.VideoFragment;
import com.melrobex.vinser.helper.PicGetListenerImpl;
import com.melrobex.vinser.helper.SystemPhotoHelper;
import com.melrobex.vinser.server.BackendServer;
import com.melrobex.vinser.util.UnitSymbol;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The app's pieces that no screen uses, each called as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class PiecesTest {
	private final ArrayList<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@After
	public void destroyStarted() {
		destroy(started);
	}

	@Test
	public void unitSymbolWritesEachValueWithItsUnit() {
		TextView text = new TextView(start(started, Activity.class, null));
		UnitSymbol.setSymbolRmb(text, 5);
		assertEquals("¥5", text.getText().toString());
		UnitSymbol.setUnitRmb(text, 12);
		assertEquals("12元", text.getText().toString());
		UnitSymbol.setSpeed(text, "60");
		assertEquals("60km/h", text.getText().toString());
		UnitSymbol.setOrderDay(text, 3);
		assertEquals("3天", text.getText().toString());
		// setValue writes "3000" with the rotate unit resource, and getRotateValue is expected to
		// read the plain number back out of the same TextView.
		UnitSymbol.setValue(text, "3000", R.string.rotate_unit);
		assertEquals(3000, UnitSymbol.getRotateValue(text));
	}

	@Test
	public void pickedPictureIsUploadedAndItsUrlHandedToTheCaller() throws Exception {
		// A fresh server for this test. Its files map holds what uploads stored, keyed by the URL
		// that is handed back.
		BackendServer server = TestServer.start();
		File picture = new File(start(started, Activity.class, null).getFilesDir(), "picked.jpg");
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		String[] url = new String[1];
		// The activity started for the file's directory is the first entry in started, so it
		// serves as the listener's context.
		new PicGetListenerImpl(started.get(0).get(), u -> url[0] = u).onPicGet(picture.getPath(), null);
		// The upload answers asynchronously, so waitFor idles the looper until the callback fills
		// url[0] or five seconds pass.
		assertTrue(TestServer.waitFor(() -> url[0] != null));
		assertArrayEquals(new byte[] { 1, 2, 3 }, server.files.get(url[0]));
	}

	@Test
	public void videoFragmentPlaysItsUrlHidesItsSpinnerAndGoesFullScreen() throws Exception {
		String url = "http://v.example.com/video/1.mp4";
		FragmentActivity activity = start(started, FragmentActivity.class, null);
		VideoFragment fragment = new VideoFragment();
		fragment.setUrl(url);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		shadowOf(Looper.getMainLooper()).idle();
		VideoView video = (VideoView) fragment.findViewById(R.id.videoview);
		assertEquals(url, shadowOf(video).getVideoPath());

		// what VideoView does once its player opens, then the player is prepared
		MediaController controller = ReflectionHelpers.getField(video, "mMediaController");
		controller.setMediaPlayer(video);
		controller.setAnchorView(video);
		// Registers a 60000 ms duration with no preparation delay for this URL, so the shadow
		// player can prepare without a real stream.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(url);
		player.prepare();
		// Calls the fragment's prepared listener directly, as VideoView would once its player is
		// ready.
		shadowOf(video).getOnPreparedListener().onPrepared(player);
		assertEquals(View.VISIBLE, fragment.findViewById(R.id.progress).getVisibility());
		// The spinner is still visible right after prepare and must be gone within one second of
		// looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, fragment.findViewById(R.id.progress).getVisibility());

		// The last child of the MediaController is taken as the full-screen button. Clicking it
		// must start MovieView with the same URL as its data.
		controller.getChildAt(controller.getChildCount() - 1).performClick();
		Intent full = shadowOf(activity).getNextStartedActivity();
		assertEquals(MovieView.class.getName(), full.getComponent().getClassName());
		assertEquals(url, full.getDataString());
	}

	@Test
	public void videoFragmentThatCannotPlayHidesItsSpinnerAndLetsVideoViewSaySo() {
		FragmentActivity activity = start(started, FragmentActivity.class, null);
		VideoFragment fragment = new VideoFragment();
		fragment.setUrl("http://v.example.com/video/gone.mp4");
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		shadowOf(Looper.getMainLooper()).idle();
		VideoView video = (VideoView) fragment.findViewById(R.id.videoview);
		// not handled here: VideoView shows its own "can't play this video" dialog
		assertFalse(shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
		// Even though the listener returns false, the spinner is already hidden.
		assertEquals(View.GONE, fragment.findViewById(R.id.progress).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void systemAlbumListsTheAlbumsWithTheirCountsAndShowsAnAlbumsPhotos() throws Exception {
		Activity any = start(started, Activity.class, null);
		// Media.rows is static because Robolectric creates the provider instance itself. The rows
		// must be filled before the provider is registered under MediaStore.AUTHORITY.
		Media.rows = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA });
		String[][] rows = { { "1", "9", "Camera", "a.jpg" }, { "2", "8", "Download", "b.jpg" }, { "3", "9", "Camera", "c.jpg" } };
		for (String[] row : rows) {
			File photo = new File(any.getFilesDir(), row[3]);
			// Each listed photo is a real 4×4 image file so that the album and grid have something
			// to decode. This is why the test runs in NATIVE graphics mode.
			ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", photo);
			Media.rows.addRow(new Object[] { row[0], row[1], row[2], photo.getPath() });
		}
		// A fourth row with an int id points at a file that doesn't exist. The expected "Download
		// ( 1 )" shows that it is left out of the count, while Camera counts rows 1 and 3.
		Media.rows.addRow(new Object[] { 4, "8", "Download", "/no/such.jpg" });
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);

		SystemAlbumActivity albums = start(started, SystemAlbumActivity.class, new Intent(any, SystemAlbumActivity.class));
		ListView list = (ListView) albums.findViewById(R.id.list);
		// Albums load asynchronously. Two list children means both buckets have arrived.
		assertTrue(TestServer.waitFor(() -> list.getChildCount() == 2));
		HashSet<String> names = new HashSet<String>();
		for (int i = 0; i < 2; i++)
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_name)).getText().toString());
		// Compared as a set, because the order of the albums is not checked.
		assertEquals(new HashSet<String>(Arrays.asList("Camera ( 2 )", "Download ( 1 )")), names);
		// the photo grid opened at the start shows the first album's photos
		SystemPhotoHelper.Album first = (SystemPhotoHelper.Album) list.getItemAtPosition(0);
		assertEquals(first.count, photos().getChildCount());

		// Album order isn't fixed, so the Camera row is found by its count: a count of 2 means
		// position 0, otherwise position 1.
		int camera = first.count == 2 ? 0 : 1;
		list.performItemClick(list.getChildAt(camera), camera, camera);
		GridView grid = photos();
		assertEquals(2, grid.getChildCount());
		// Tapping the second photo must open the pager preview already at index 1.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Dialog preview = ShadowDialog.getLatestDialog();
		assertTrue(preview instanceof BaseImagePagersDialog && preview.isShowing());
		assertEquals(1, ((ViewPager) ReflectionHelpers.getField(preview, "mViewPager")).getCurrentItem());
	}

	/** the grid of the photo dialog on top, laid out */
	private static GridView photos() {
		shadowOf(Looper.getMainLooper()).idle();
		return (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid);
	}

	/** The device's MediaStore: its image rows are the test's. */
	public static class Media extends ContentProvider {
		static MatrixCursor rows;

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query, whatever its projection, selection or order, gets this same cursor, so
			// the app sees exactly the test's rows.
			return rows;
		}

		/**
		 * Returning true lets the provider register.
		 */
		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
