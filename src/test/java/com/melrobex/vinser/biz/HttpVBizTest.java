/*
 * Drives AsyncBiz requests against a local BackendServer started through TestServer, and checks
 * what reaches the server and what comes back to callbacks, toasts and the out-date listener. Each
 * test starts the server and fires requests whose callbacks append to the shared got list. Answers
 * arrive asynchronously, so each test then polls with TestServer.waitFor. The @After method stops
 * the server and clears the static out-date listener, so no listener outlives its test.
 */
package com.melrobex.vinser.biz;

import static org.junit.Assert.*;

import com.melrobex.vinser.TestServer;
import com.melrobex.vinser.bean.ActorInfo;
import com.melrobex.vinser.bean.KeyValue;
import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.bean.UploadPath;
import com.melrobex.vinser.bean.UserInfo;
import com.melrobex.vinser.biz.HttpVBiz.AsyncCallBack;
import com.melrobex.vinser.config.UserConfig;
import com.melrobex.vinser.server.BackendServer;
import com.melrobex.vinser.util.FileMD5;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The transport every request rests on, through HttpVBiz/AsyncBiz against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class HttpVBizTest {
	/**
	 * Sink for callback results that the waitFor conditions read. JUnit builds a new test object
	 * for each test method, so every test starts with an empty list.
	 */
	private final ArrayList<Object> got = new ArrayList<Object>();

	/** 标签列表的回调：成功时记下解析出的列表，缓存的回答记为 "load " + 条数 */
	private AsyncCallBack tags(int cache) {
		// The same cache value fills both of the last two constructor arguments. With 0 the
		// offline test expects no callback at all; with 1 a repeated request first delivers the
		// saved list to onLoadResponse.
		return new AsyncCallBack(KeyValue.class, true, cache, cache) {
			@Override
			public void onLoadResponse(Response response) {
				// Only the count is recorded, so a saved answer can be told apart from a network
				// answer, which adds the list itself.
				got.add("load " + ((List<?>) response.obj).size());
			}

			@Override
			public void onSuccessResponse(Response response) {
				got.add(response.obj);
			}
		};
	}

	@After
	public void stopServer() {
		TestServer.stop();
		// The out-date listener is static state on HttpVBiz, so it is reset here to keep one
		// test's listener from collecting statuses in the next.
		HttpVBiz.setOutDateListener(null);
	}

	@Test
	public void fieldsAndTokenReachServerAndBeanComesBack() throws Exception {
		BackendServer server = TestServer.start();
		// The callback stores the returned user, so isLogined turning true is the signal that the
		// round trip finished.
		AsyncBiz.register("yu@example.com", "pw1", new AsyncCallBack(UserInfo.class) {
			@Override
			public void onSuccessResponse(Response response) {
				UserConfig.setUserInfo((UserInfo) response.obj);
			}
		});
		assertTrue(TestServer.waitFor(UserConfig::isLogined));
		UserInfo user = UserConfig.getUserInfo();
		// The token returned to the client must map, on the server, to the very record registered
		// under that email.
		assertSame(server.byKey("email", "yu@example.com"), server.tokens.get(user.token));
		assertEquals("yu", user.nickname);

		HashMap<String, Object> params = HttpVBiz.putToken();
		// The nickname holds & and =, which would split a form-encoded field if they were not
		// escaped; the server must store it unchanged.
		params.put("nickname", "小雨&风=1");
		AsyncBiz.userEdit(params, new AsyncCallBack());
		assertTrue(TestServer.waitFor(() -> "小雨&风=1".equals(server.byKey("email", "yu@example.com").optString("nickname"))));
	}

	@Test
	public void errorsShowServerMessageOrFixedNetworkMessage() throws Exception {
		TestServer.start();
		AsyncBiz.login("nobody@example.com", "pw", new AsyncCallBack(UserInfo.class) {
			@Override
			public void onSuccessResponse(Response response) {
				fail();
			}
		});
		// An unknown account gets an error message from the server, and that message is expected
		// as the toast text.
		assertTrue(TestServer.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));

		// With the server stopped the request cannot connect. The toast must be the fixed network
		// message, and because tags(0) was passed, neither callback may fire.
		TestServer.stop();
		AsyncBiz.getTags(1, tags(0));
		assertTrue(TestServer.waitFor(() -> "网络不给力，稍后再试试吧！".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(got.isEmpty());
	}

	@Test
	public void tokenErrorAndStaleTokenReachOutDateListener() throws Exception {
		BackendServer server = TestServer.start();
		// The listener records each response's status in got.
		HttpVBiz.setOutDateListener(response -> got.add(response.status));
		// No user is stored yet, so this request carries no valid token; the listener is expected
		// to receive status 92 for it.
		AsyncBiz.getActorInfo(new AsyncCallBack(ActorInfo.class));
		assertTrue(TestServer.waitFor(() -> got.size() == 1));

		// A token the server marks stale gives status 98, which must also reach the listener,
		// making the sequence 92, 98.
		server.staleTokens.add("old");
		UserConfig.setUserInfo(new UserInfo("{\"token\":\"old\"}"));
		AsyncBiz.getActorInfo(new AsyncCallBack(ActorInfo.class));
		assertTrue(TestServer.waitFor(() -> got.size() == 2));
		assertEquals(Arrays.asList(92, 98), got);
	}

	@Test
	public void savedAnswerComesFirstThenNetwork() throws Exception {
		BackendServer server = TestServer.start();
		// Nothing is saved yet, so only the network answer arrives: a list whose first entry is
		// 唱歌.
		AsyncBiz.getTags(1, tags(1));
		assertTrue(TestServer.waitFor(() -> got.size() == 1));
		assertEquals("唱歌", ((KeyValue) ((List<?>) got.get(0)).get(0)).value);

		// One more tag on the server makes the next network answer differ. The saved list of 5
		// arrives first through onLoadResponse, then the fresh list of 6.
		server.seed.getJSONObject("tags").getJSONArray("1").put("街舞");
		AsyncBiz.getTags(1, tags(1));
		assertTrue(TestServer.waitFor(() -> got.size() == 3));
		assertEquals("load 5", got.get(1));
		assertEquals(6, ((List<?>) got.get(2)).size());
	}

	@Test
	public void uploadGoesMultipartWithMd5() throws Exception {
		BackendServer server = TestServer.start();
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg");
		// The content includes a zero byte, a carriage return, a line feed and a double dash,
		// characters that also occur in multipart framing; the server must store them byte for
		// byte.
		byte[] bytes = { (byte) 0xff, (byte) 0xd8, 0, '\r', '\n', '-', '-', 1 };
		Files.write(file.toPath(), bytes);
		AsyncBiz.upload(file, new AsyncCallBack(UploadPath.class) {
			@Override
			public void onSuccessResponse(Response response) {
				got.add(((UploadPath) response.obj).path);
			}
		});
		assertTrue(TestServer.waitFor(() -> got.size() == 1));
		// The path in the reply is the key under which the server stored the upload.
		assertArrayEquals(bytes, server.files.get(got.get(0)));
		// The md5 form field sent along with the file must equal the digest computed locally.
		assertEquals(FileMD5.getFileMD5String(file), server.lastParams.get("md5"));
	}
}
