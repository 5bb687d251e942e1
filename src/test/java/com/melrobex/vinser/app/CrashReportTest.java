package com.melrobex.vinser.app;

import static org.junit.Assert.*;

import com.melrobex.vinser.TestServer;
import com.melrobex.vinser.server.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An uncaught exception on the main thread goes through CrashHandler, and its log is reported to the server. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	@After
	public void stopServer() {
		TestServer.stop();
	}

	/** CrashHandler's wait runs on Robolectric's clock, and its kill of the process is only recorded. */
	@Test
	public void uncaughtExceptionIsReportedToServer() throws Exception {
		BackendServer server = TestServer.start();
		// Robolectric runs the test on the main looper's thread, so this stands for an uncaught
		// exception on the main thread.
		Thread main = Thread.currentThread();
		// as the runtime hands it on: the thread's group passes it to the default handler
		main.getUncaughtExceptionHandler().uncaughtException(main, new IllegalStateException("boom"));
		// The report reaches the server from another thread, so the test waits for it.
		assertTrue(TestServer.waitFor(() -> server.exceptions.size() == 1));
		// The exception is created here, so its first stack frame is in this test class.
		assertTrue(server.exceptions.get(0).contains("java.lang.IllegalStateException: boom\n\tat " + getClass().getName()));
	}
}
