/*
 * Gives each callback a request code from a shared counter, forwards only RESULT_OK results to the
 * one-argument hook, and packs or unpacks a single result value under one extra key.
 */
package com.quavalia.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

/**
 * startActivityForResult的回调：每个实例自带唯一的请求码(16位以内)
 */
public class ActivityResult {

	private static final String KEY = "value";

	private static int sRequestCode = 0;

	public final int mRequestCode;

	public ActivityResult() {
		// Codes run from 1 to 65535 and then wrap: 65535 + 1 masked with 0xFFFF gives 0.
		sRequestCode = (sRequestCode + 1) & 0xFFFF;
		mRequestCode = sRequestCode;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			onActivityResult(data);
		}
	}

	/** 结果为RESULT_OK时回调 */
	public void onActivityResult(Intent data) {
	}

	public String getDataString(Intent data) {
		return data.getStringExtra(KEY);
	}

	public Parcelable getDataParcelable(Intent data) {
		return data.getParcelableExtra(KEY);
	}

	/** 以value为结果结束activity；value本身是Intent时直接作为结果 */
	public static void onFinishResult(Activity activity, Object value) {
		Intent data;
		// Intent is itself Parcelable, so it is tested first; other values become a Parcelable
		// extra or their toString, e.g. Integer 5 is stored as the string "5", and null leaves the
		// Intent empty.
		if (value instanceof Intent) {
			data = (Intent) value;
		} else {
			data = new Intent();
			if (value instanceof Parcelable) {
				data.putExtra(KEY, (Parcelable) value);
			} else if (value != null) {
				data.putExtra(KEY, value.toString());
			}
		}
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
