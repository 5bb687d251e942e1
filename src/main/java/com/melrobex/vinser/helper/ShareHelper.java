/*
 * Offers a share dialog whose item index picks a target. The QQ, WeChat and Weibo helpers from
 * sharelib, or the system's text-share chooser, receive a title, text, image and link.
 * showShareInviteDialog fills in an invite text built from the app name and website resources.
 * showShareDialog maps the chosen item to share through ShareDialogListener.
 */
package com.melrobex.vinser.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;

import com.melrobex.vinser.R;
import com.melrobex.vinser.util.BitmapUtil;
import com.sharelib.helper.TencentQQHelper;
import com.sharelib.helper.WeiboClientHelper;
import com.sharelib.helper.WeixinHelper;

public class ShareHelper {
	
	public static final String TAG = "ShareHelper";
	
	public static void showShareMore(Activity context, String title, String substance) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The subject gets a prefix and the title; the body joins title and substance with a space
		// and leaves out any url.
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享：" + title);
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + substance);
		context.startActivity(Intent.createChooser(intent, "选择分享"));
	}
	
	public static void showShareInviteDialog(final Activity activity, final Bitmap bitmap) {
		final String appName = activity.getString(R.string.app_name);
		final String url = activity.getString(R.string.official_website);
		// Replaces the "X" placeholder with the app name in both the title and the message, then
		// appends the website url.
		String title = "和我一起玩X吧!".replace("X", appName);
		String msg = "X，为生活留下美好影像。你是演员？编剧？拍摄团队？马上加入微影志，成就电影梦想。app下载地址 ：".replace("X", appName) + url +"。";

		showShareDialog(activity, bitmap, title, msg, url);
	}
	
	public static void showShareDialog(Activity activity, Bitmap bitmap, String title, String substance, String url) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.icon_share);
		builder.setTitle(activity.getString(R.string.share));
		// The row clicked in app_share_items is passed on as the index that share switches on.
		builder.setItems(R.array.app_share_items, new ShareDialogListener(activity, bitmap, title, substance, url));
		builder.create().show();
	}
	
	/**
	 * Holds the share arguments until the dialog is clicked, because OnClickListener only receives
	 * the dialog and the row index.
	 */
	private static class ShareDialogListener implements DialogInterface.OnClickListener {
		
		final Activity mActivity;
		final Bitmap mBitmap;
		final String mTitle; 
		final String mSubstance;
		final String mUrl; 
		
		
		public ShareDialogListener(Activity activity, Bitmap bitmap, String title, String substance, String url) {
			this.mActivity = activity;
			this.mBitmap = bitmap;
			this.mTitle = title;
			this.mSubstance = substance;
			this.mUrl = url;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			share(mActivity, mBitmap, mTitle, mSubstance, mUrl, which);
		}
	}
	
	/**
	 * type is the dialog row index. Rows 0, 1 and 4 first save the bitmap to a file and pass its
	 * path. Rows 2 and 3 pass the bitmap itself and differ only in the last sendWebpage argument.
	 * Row 7 opens the system chooser, and any other index does nothing.
	 */
	private static void share(Activity context, Bitmap bitmap, String title, String substance, String url, int type) {
		String appName = context.getString(R.string.app_name);
		String imagePath = null;
		
		switch (type) {
		case 0: // QQ
		{
			imagePath = shareImgPath(bitmap);
			TencentQQHelper.share(context, appName, imagePath, title, substance, url);
		}
			break;
		case 1: // QQ
		{
			imagePath = shareImgPath(bitmap);
			TencentQQHelper.share(context, appName, imagePath, title, substance, url);
		}
			break;
		case 2: // wei xin
		{
			WeixinHelper.sendWebpage(context, title, substance, bitmap, url, false);
		}
			break;
		case 3: // wei xin
		{
			WeixinHelper.sendWebpage(context, title, substance, bitmap, url, true);
		}
			break;
		case 4: // weiboClient
		{
			imagePath = shareImgPath(bitmap);
			WeiboClientHelper.share(context, imagePath, title, substance, url);
		}
			break;
		case 7: // more
			showShareMore(context, title, substance);
			break;
		}
	}
	
	private static String shareImgPath(Bitmap bitmap) {
		// The file is named from the current time in milliseconds, so each share writes a new file
		// under "share".
		String savePath = BitmapUtil.savePicture(bitmap, "share", System.currentTimeMillis() + "");
		
		return savePath;
	}
}
