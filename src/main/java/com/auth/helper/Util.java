/*
 * Shows and hides one shared progress dialog and posts short toasts; the dialog is kept in a
 * static field, so each new one replaces the last.
 */
package com.auth.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * QQ登录的提示：进度框与Toast
 */
public class Util {

	private static ProgressDialog mProgressDialog;

	/** title、message为null时用默认文字 */
	public static void showProgressDialog(Context context, String title, String message) {
		// Closes any dialog still open first, so the field never loses track of a visible dialog.
		dismissDialog();
		mProgressDialog = ProgressDialog.show(context, title == null ? "请稍候" : title,
				message == null ? "正在请求..." : message);
	}

	public static void dismissDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	public static void toastMessage(final Activity activity, final String message) {
		// Posting to the UI thread lets callers on worker threads show a toast.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
