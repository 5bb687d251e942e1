/*
 * Keeps at most one backend running, in server. start replaces any earlier one and points the
 * JVM's HTTP proxy at the new port. stop leaves the proxy pointing there, and waitFor idles the
 * main looper while polling a condition.
 */
package com.melrobex.vinser;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melrobex.vinser.server.BackendServer;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * 测试用：启动后台替身（stubs/server），把 JVM 的代理设置指向它，并在等网络回答时空转主线程的 Looper。
 */
public class TestServer {
	private static BackendServer server;

	/** 以种子数据启动一个新的服务（上一个停掉），返回它以便查看它保存的状态 */
	public static BackendServer start() throws Exception {
		stop();
		server = new BackendServer(new File("stubs/server/seed.json")).start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** 停掉服务；代理设置不变，之后的请求就像没有网络一样失败 */
	public static void stop() {
		if (server != null) {
			server.stop();
		}
	}

	/** 空转主线程的 Looper，直到条件成立或过了 5 秒；返回条件是否成立 */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// Five-second deadline. The condition is checked after each idle and before the deadline
		// test, so it can still succeed on the last pass.
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// A short sleep gives background threads time to deliver their answers before the next
			// idle.
			Thread.sleep(10);
		}
	}
}
