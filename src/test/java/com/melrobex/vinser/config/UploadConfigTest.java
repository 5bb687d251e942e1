/*
 * Exercises UploadConfig's background album upload against the local server. A user is registered,
 * three small image files are written, and UploadConfig.save starts uploading them. A receiver for
 * ACTION_UPLAOD collects each announced Img and stops the batch after the first by clearing the
 * uploading flag. The test then checks the saved position, restarts by setting the flag again, and
 * waits for the position to reach -1. An album length of 3 on the server shows every photo ended
 * up there.
 */
package com.melrobex.vinser.config;

import static org.junit.Assert.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrobex.vinser.TestServer;
import com.melrobex.vinser.bean.Img;
import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.bean.UserInfo;
import com.melrobex.vinser.biz.AsyncBiz;
import com.melrobex.vinser.biz.HttpVBiz;
import com.melrobex.vinser.server.BackendServer;
import com.melrobex.vinser.util.IntentUtil;
import com.quavalia.helper.BroadcastReceiverHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The background album upload: each photo is announced as it lands in the album, and a stopped batch resumes at the next photo. */
@RunWith(RobolectricTestRunner.class)
public class UploadConfigTest {

	@After
	public void stopServer() {
		TestServer.stop();
	}

	@Test
	public void stoppedBatchResumesAtNextPhoto() throws Exception {
		BackendServer server = TestServer.start();
		// Registration must finish before the batch starts, so the uploads run as a logged-in
		// user.
		AsyncBiz.register("up@example.com", "secret", new HttpVBiz.AsyncCallBack(UserInfo.class) {
			@Override
			public void onSuccessResponse(Response t) {
				UserConfig.setUserInfo((UserInfo) t.obj);
			}
		});
		assertTrue(TestServer.waitFor(UserConfig::isLogined));
		Context context = RuntimeEnvironment.getApplication();
		Img[] imgs = new Img[3];
		for (int i = 0; i < imgs.length; i++) {
			File file = new File(context.getCacheDir(), i + ".png");
			FileOutputStream out = new FileOutputStream(file);
			// The last byte differs per file, so the three uploads have distinct contents.
			out.write(new byte[] { 1, 2, (byte) i });
			out.close();
			// Each photo starts with id 0; the announced copies are expected to carry nonzero,
			// distinct ids from the server.
			imgs[i] = new Img(0, file.getPath());
		}
		final ArrayList<Img> announced = new ArrayList<Img>();
		new BroadcastReceiverHelper().registerReceiver(context, false, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				announced.add((Img) intent.getParcelableExtra(IntentUtil.key()));
				// Stopping from inside the first announcement puts the stop between photos, which
				// is the case under test.
				if (announced.size() == 1) {
					UploadConfig.setUploading(false);
				}
			}
		}, BroadcastFilters.ACTION_UPLAOD);

		UploadConfig.save(imgs);
		// The wait expects two stored files but only one announcement: the second photo's file
		// reaches the server after the stop without being announced then.
		assertTrue(TestServer.waitFor(() -> announced.size() == 1 && server.files.size() == 2));
		assertFalse(UploadConfig.isUploading());
		// Position 1 is where the batch resumes, the photo after the one announced.
		assertEquals(1, UploadConfig.getPos());

		// Setting the flag again resumes the batch; a position of -1 marks it finished.
		UploadConfig.setUploading(true);
		assertTrue(TestServer.waitFor(() -> UploadConfig.getPos() == -1));
		assertFalse(UploadConfig.isUploading());
		assertEquals(3, announced.size());
		assertTrue(announced.get(0).id != 0 && announced.get(2).id != announced.get(1).id);
		// Three album entries mean resuming at position 1 added photos 1 and 2 without a duplicate
		// for the file already stored.
		assertEquals(3, server.byKey("email", "up@example.com").getJSONArray("album").length());
	}
}
