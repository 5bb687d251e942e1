package com.melrobex.vinser.app;

import static org.junit.Assert.*;

import com.melrobex.vinser.TestServer;
import com.melrobex.vinser.server.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A crash's log is reported to the server. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	@After
	public void stopServer() {
		TestServer.stop();
	}

	@Test
	public void crashLogReachesServer() throws Exception {
		BackendServer server = TestServer.start();
		AppContext.onCrash(new IllegalStateException("boom"), "2024-01-01 00:00:00\njava.lang.IllegalStateException: boom");
		assertTrue(TestServer.waitFor(() -> server.exceptions.size() == 1));
		assertTrue(server.exceptions.get(0).contains("boom"));
	}
}
