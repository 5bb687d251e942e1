/*
 * Wraps android.util.Log so that messages are written only while the static debug flag is true,
 * prefixing each tag with AppContext.APP_NAME and a dot. throwable records the caller's current
 * stack through a new Throwable and logs it at info level.
 */
package com.quavalia.util;

import android.util.Log;

import com.quavalia.app.AppContext;
import com.quavalia.app.CrashHandler;

public class DLog {


	/**
	 * Starts true, so logging stays on until setDebug(false) is called.
	 */
	private static boolean debug = true;
	private static final String APP_NAME = AppContext.APP_NAME+".";


	/**
	 * @return the debug
	 */
	public static boolean isDebug() {
		return debug;
	}

	/**
	 * @param _debug the debug to set
	 */
	public static void setDebug(boolean _debug) {
		debug = _debug;
	}

	public static void v(String tag, String message) {
		if(debug){
			Log.v(APP_NAME+tag,message);
		}
	}

	public static void d(String tag, String message) {
		if(debug){
			Log.d(APP_NAME+tag,message);
		}

	}

	public static void i(String tag, String message) {
		if(debug){
			Log.i(APP_NAME+tag,message);
		}

	}

	public static void w(String tag, String message) {
		if(debug){
			Log.w(APP_NAME+tag,message);
		}
	}

	public static void e(String tag, String message) {
		if(debug){
			Log.e(APP_NAME+tag,message);
		}
	}
	
	public static void throwable(String tag, String message) {
		if(debug){
			// Never thrown; it only captures the stack at this point for CrashHandler to render.
			Throwable tr = new Throwable();
			String exception = CrashHandler.toStackTraceString(tr);
			Log.i(APP_NAME+tag,message+"\n"+exception);
		}
	}
}
