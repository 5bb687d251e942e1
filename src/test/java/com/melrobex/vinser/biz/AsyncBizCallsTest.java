/*
 * Calls AsyncBiz methods directly against a TestServer backend and checks the server's JSON state,
 * since no screen makes these calls. A user with token t7 is put on the server and stored in
 * UserConfig before any call is made. Calls whose answer is not read get a bare AsyncCallBack.
 * Album reads go through callBack, which records each Response in got, and the test waits on got's
 * size before reading it.
 */
package com.melrobex.vinser.biz;

import static org.junit.Assert.*;

import com.melrobex.vinser.TestServer;
import com.melrobex.vinser.base.PageParams;
import com.melrobex.vinser.bean.Img;
import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.bean.UserInfo;
import com.melrobex.vinser.biz.HttpVBiz.AsyncCallBack;
import com.melrobex.vinser.config.UserConfig;
import com.melrobex.vinser.server.BackendServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AsyncBiz calls that no screen makes still do their work on the server for a caller. */
@RunWith(RobolectricTestRunner.class)
public class AsyncBizCallsTest {
	/**
	 * Responses in arrival order; the test reads index 0, 1 and 2, each after waiting for that
	 * size.
	 */
	private final ArrayList<Response> got = new ArrayList<Response>();

	@After
	public void stopServer() {
		TestServer.stop();
	}

	@Test
	public void actorAlbumAndLogoutChangeServerState() throws Exception {
		BackendServer server = TestServer.start();
		JSONObject user = new JSONObject().put("id", 7).put("album", new JSONArray());
		server.users.add(user);
		server.tokens.put("t7", user);
		UserConfig.setUserInfo(new UserInfo("{\"token\":\"t7\"}"));

		AsyncBiz.editActorInfo(-1, "表演", "upload/p.png", "自我介绍", "游泳", "喜剧", new AsyncCallBack());
		AsyncBiz.addAlbum(new AsyncCallBack(), "upload/a.png");
		// The two calls are not ordered, so the wait covers both: one album entry, and a last
		// creative that has user_id.
		assertTrue(TestServer.waitFor(() -> user.optJSONArray("album").length() == 1 && server.creatives.get(server.creatives.size() - 1).has("user_id")));
		JSONObject actor = server.creatives.get(server.creatives.size() - 1);
		// The creative made by editActorInfo holds the user's id and each text argument in its own
		// field, joined here into one string to compare.
		assertEquals("7 表演 upload/p.png 自我介绍 游泳 喜剧", actor.getInt("user_id") + " " + actor.getString("advantage") + " "
				+ actor.getString("poster_url") + " " + actor.getString("self_introduction") + " " + actor.getString("likes") + " " + actor.getString("adept"));

		AsyncBiz.getAlbum(null, callBack());
		assertTrue(TestServer.waitFor(() -> got.size() == 1));
		// obj holds a List of Img, and its first entry is the only image so far, a.png.
		Img img = (Img) ((List<?>) got.get(0).obj).get(0);
		assertEquals("upload/a.png", img.img_url);
		AsyncBiz.addAlbum(new AsyncCallBack(), "upload/b.png");
		assertTrue(TestServer.waitFor(() -> user.optJSONArray("album").length() == 2));
		PageParams next = new PageParams();
		next.id = img.id;
		// Paging with the first image's id returns only the image added after it, so the list is
		// [upload/b.png].
		AsyncBiz.getAlbum(next, callBack());
		assertTrue(TestServer.waitFor(() -> got.size() == 2));
		assertEquals("[upload/b.png]", String.valueOf(((List<?>) got.get(1).obj).stream().map(i -> ((Img) i).img_url).toList()));
		// The delete by the first image's id leaves one album entry, b.png.
		AsyncBiz.delAlbum(new AsyncCallBack(), img.id);
		assertTrue(TestServer.waitFor(() -> user.optJSONArray("album").length() == 1));

		AsyncBiz.logout("t7", new AsyncCallBack());
		assertTrue(TestServer.waitFor(() -> !server.tokens.containsKey("t7")));
		AsyncBiz.getAlbum(null, callBack());
		assertTrue(TestServer.waitFor(() -> got.size() == 3));
		// After logout has dropped t7 on the server, the token still stored gets STATUS_OUT_DATE,
		// and callBack records it as the third response.
		assertEquals(Response.STATUS_OUT_DATE, got.get(2).status);
	}

	/** 相册列表的回调：成功和失败的回答都记下 */
	private AsyncCallBack callBack() {
		// Only onSuccess is overridden, yet the out-of-date answer after logout reaches it too, as
		// the third response shows.
		return new AsyncCallBack(Img.class, true) {
			@Override
			public void onSuccess(Response response) {
				got.add(response);
			}
		};
	}
}
