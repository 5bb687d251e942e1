/*
 * Stand-in for the WeChat SDK demo's net.sourceforge.simcpux.wxapi.WXEntryActivity (WeChat
 * callback, not rebuilt): there is no WeChat reply to handle, so it finishes at once.
 */
package net.sourceforge.simcpux.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		finish();
	}
}
