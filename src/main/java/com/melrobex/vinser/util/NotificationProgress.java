/*
 * Shows, updates or removes a single download-progress notification with a fixed id, driven by
 * repeated calls with a percentage. A value of 100 or more cancels it. A negative value turns it
 * into a dismissible failure notice at 0%. Anything else shows an ongoing notification with
 * percentage text and a bar, which opens the caller's activity class when tapped.
 */
package com.melrobex.vinser.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.melrobex.vinser.R;

/**
 * 带下载进度条的的通知工具
 */
class NotificationProgress {
	/**
	 * A fixed id makes each call replace the same notification instead of stacking new ones.
	 */
	private static final int CUSTOM_VIEW_ID = 1000;

	public static void showProgress(Context context, int progress) {
		/* 动态通知 */
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (progress >= 100) {
			mNotificationManager.cancel(CUSTOM_VIEW_ID);
		} else {
			String tickerText = "在后台下载...";
			int iconDownload = android.R.drawable.stat_sys_download;
			// The tap target is the class of the passed context, and SINGLE_TOP reuses that
			// activity when it is already on top.
			Intent notificationIntent = new Intent(context, context.getClass());
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			Notification notification = new Notification(iconDownload, tickerText, System.currentTimeMillis());
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.view_notification_progress);
			// On failure the ongoing flag is cleared so the user can dismiss the notification, and
			// progress is reset to 0 to keep the bar and text in range.
			if (progress < 0) {
				notification.icon = R.drawable.ic_launcher;
				notification.tickerText = "下载失败";
				notification.flags &= ~Notification.FLAG_ONGOING_EVENT;
				progress = 0;
			}
			contentView.setTextViewText(R.id.notificationTitle, "正在下载apk...");
			contentView.setTextViewText(R.id.notificationPercent, progress + "%");
			// Maximum fixed at 100, so progress is a percentage; 42 shows "42%" and a bar filled
			// 42 of 100.
			contentView.setProgressBar(R.id.notificationProgress, 100, progress, false);
			notification.contentView = contentView;
			notification.contentIntent = contentIntent;
			mNotificationManager.notify(CUSTOM_VIEW_ID, notification);
		}
	}
}
