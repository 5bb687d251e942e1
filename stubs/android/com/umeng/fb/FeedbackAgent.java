/*
 * Replacement for Umeng's com.umeng.fb.FeedbackAgent (feedback service, not on Maven Central):
 * startFeedbackActivity opens FeedbackActivity, which keeps the user's messages on the device.
 * There is no server to ask for replies here, so sync() does nothing.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {
	private final Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
		mContext.startActivity(new Intent(mContext, FeedbackActivity.class));
	}
}
