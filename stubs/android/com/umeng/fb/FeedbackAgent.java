/*
 * Stand-in for Umeng's com.umeng.fb.FeedbackAgent (feedback service, not rebuilt): no-ops.
 */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
	}
}
