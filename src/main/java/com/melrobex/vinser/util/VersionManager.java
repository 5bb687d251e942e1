/*
 * Runs an app update from the application context. A system alert describes the new version, and
 * its button downloads the package to a fixed cache file while reporting progress through
 * NotificationProgress. When the download succeeds, a second alert starts the installer and
 * schedules the app's exit. is_sure equal to 1 marks a forced update: it adds a notice to the
 * message and is passed to both alerts.
 */
package com.melrobex.vinser.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.melrobex.vinser.app.AppContext;
import com.melrobex.vinser.bean.InitData;
import com.quavalia.util.DLog;
import com.quavalia.util.FileUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;

public class VersionManager {

	/**
	 * Cache subdirectory for the package; the file name is fixed, so every download goes to the
	 * same path.
	 */
	private static final String DIR = "version";

	public static void showNewVersion(final InitData.Version version) {
		boolean isForce = version.is_sure == 1;
		final Context context = AppContext.getInstance();
		String title = "检测到新版本";
		String msg = "版本号: v" + version.version + "\n\n更新内容:\n" + version.content + "\n";
		if (isForce)
			msg += "\nps:此版本完善了很多重大功能，必须更新了才能使用\n";
		String btnText = "下载";
		final boolean forceUpdate = isForce;
		DialogUtil.showSystemAlert(isForce, title, msg, btnText, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				final String target = FileUtil.getCachePath(DIR, "vinser.apk");
				new FinalHttp().download(version.url, target, new AjaxCallBack<File>() {

					@Override
					public void onLoading(long count, long current) {
						// Turns bytes into a percentage; 512 of 2048 gives 25, and reaching 100
						// removes the notification.
						NotificationProgress.showProgress(context, (int) (current * 100 / count));
					}

					@Override
					public void onSuccess(final File file) {
						String btnText = "安装";
						String text = "新版本已下载成功，" + (forceUpdate ? "请安装！" : "是否要安装？");
						DialogUtil.showSystemAlert(version.is_sure == 1, "提示", text, btnText, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								openFile(file);
								// The installer is started first, then the app's exit is
								// scheduled.
								AppContext.exitDelayed();
							}
						});
					}
				}.progress(true, 100));
			}
		});
	}

	/**
	 * 安装APK
	 */
	static void openFile(File file) {
		DLog.e("OpenFile", file.getName());
		Intent intent = new Intent();
		// NEW_TASK is needed because the installer is started from the application context, not
		// from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		Uri uri = Uri.fromFile(file);
		// The package-archive MIME type on the file URI routes the intent to the system installer.
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		AppContext.getInstance().startActivity(intent);
	}
}
