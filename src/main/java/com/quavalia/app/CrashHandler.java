/*
 * Installs itself as the default uncaught-exception handler and turns a crash into a time-stamped
 * stack trace for AppContext.onCrash. After waiting, it hands the crash to the previously
 * installed handler, or kills the process when there is none.
 */
package com.quavalia.app;

import android.content.Context;
import android.os.Process;
import android.os.SystemClock;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 程序异常崩溃处理器：记录时间与堆栈交给AppContext.onCrash，再结束进程
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/** 结束进程前留给崩溃日志上传的时间 */
	private static final int EXIT_DELAY = 3000;

	private static CrashHandler instance;

	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		// Skipping when already installed keeps defaultHandler from pointing at this handler,
		// which would make uncaughtException call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		AppContext.onCrash(ex, time + "\n" + toStackTraceString(ex));
		SystemClock.sleep(EXIT_DELAY);
		// Delegating keeps the earlier handler's behaviour; without one the process is killed
		// directly.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			Process.killProcess(Process.myPid());
		}
	}

	/**
	 * Captures the printStackTrace output, causes included, as one string.
	 */
	public static String toStackTraceString(Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
