/*
 * Keeps one-shot callbacks in a SparseArray keyed by their request code and common callbacks in a
 * list; each result goes first to the matching one-shot callback, then to every common one.
 */
package com.quavalia.helper;

import android.content.Intent;
import android.util.SparseArray;

import com.quavalia.util.ActivityResult;

import java.util.ArrayList;

/**
 * 按请求码分发onActivityResult：一次性的回调用后即删，公共回调收到每个结果
 */
public class ActivityResultHelper {

	private SparseArray<ActivityResult> mActivityResults = new SparseArray<ActivityResult>();

	private ArrayList<ActivityResult> mComActivityResults = new ArrayList<ActivityResult>();

	public void addActivityResult(ActivityResult activityResult) {
		// A callback whose code is already registered replaces the earlier one.
		mActivityResults.put(activityResult.mRequestCode, activityResult);
	}

	public void addComActivityResults(ActivityResult activityResult) {
		mComActivityResults.add(activityResult);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ActivityResult activityResult = mActivityResults.get(requestCode);
		if (activityResult != null) {
			// Removed before the call, so a callback that registers itself again stays registered
			// for the next result.
			mActivityResults.remove(requestCode);
			activityResult.onActivityResult(requestCode, resultCode, data);
		}
		for (ActivityResult comActivityResult : mComActivityResults) {
			comActivityResult.onActivityResult(requestCode, resultCode, data);
		}
	}
}
