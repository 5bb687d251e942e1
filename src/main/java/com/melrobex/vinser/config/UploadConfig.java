/*
 * Uploads album photos in the background, chaining asynchronous calls through uploadNext: upload
 * the current file, add the returned path to the album, save the next position, broadcast the
 * added Img, then repeat. uploading is the requested state. running marks a chain that is in
 * flight. An error in either request clears both and leaves the saved position as it was.
 */
package com.melrobex.vinser.config;

import com.melrobex.vinser.bean.Img;
import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.bean.UploadPath;
import com.melrobex.vinser.biz.AsyncBiz;
import com.melrobex.vinser.biz.HttpVBiz.AsyncCallBack;
import com.quavalia.app.AppContext;
import com.quavalia.bean.BaseBean;
import com.quavalia.config.DataShared;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 后台上传相册照片：一批照片与下一张的位置保存在本地，取消或重启后从该位置继续。
 * 每张照片先upload，再addAlbum加入相册，然后发ACTION_UPLAOD广播
 */
public class UploadConfig {

	private static final String TAG = "UploadConfig";
	private static final String KEY_IMGS = "imgs";
	private static final String KEY_POS = "pos";

	private static boolean uploading = false;
	/** 有请求在进行中：取消后马上继续时不另起一路上传 */
	private static boolean running = false;

	private static DataShared getDataShared() {
		return new DataShared(AppContext.getInstance(), TAG);
	}

	public static boolean isUploading() {
		return uploading;
	}

	/** true从getPos()开始(继续)上传，false取消 */
	public static void setUploading(boolean isUploading) {
		// Starting needs a saved position other than -1. If a chain is still in flight, only the
		// flag is turned back on, and that chain carries on instead of a second one starting.
		if (isUploading && !uploading && getPos() != -1) {
			uploading = true;
			if (!running) {
				uploadNext();
			}
		} else if (!isUploading) {
			uploading = false;
		}
	}

	/** 下一张要上传的照片在这批中的位置，没有要上传的为-1 */
	public static int getPos() {
		return getDataShared().getInt(KEY_POS);
	}

	/** 保存要上传的一批照片并开始上传 */
	public static void save(Img[] imgs) {
		JSONArray array = new JSONArray();
		for (Img img : imgs) {
			array.put(img.toJsonString());
		}
		DataShared dataShared = getDataShared();
		dataShared.put(KEY_IMGS, array.toString());
		dataShared.putInt(KEY_POS, 0);
		setUploading(true);
	}

	public static Img[] getImgs() {
		try {
			JSONArray array = new JSONArray(getDataShared().get(KEY_IMGS));
			Img[] imgs = new Img[array.length()];
			for (int i = 0; i < imgs.length; i++) {
				imgs[i] = new Img(array.getString(i));
			}
			return imgs;
		} catch (JSONException e) {
			return new Img[0];
		}
	}

	public static void clear() {
		uploading = false;
		getDataShared().clear();
	}

	private static void uploadNext() {
		// running follows uploading, so a stop seen here also marks the chain as ended.
		running = uploading;
		if (!uploading) {
			return;
		}
		final Img[] imgs = getImgs();
		final int pos = getPos();
		AsyncBiz.upload(imgs[pos].img_url, new StopOnError(UploadPath.class, false) {
			@Override
			public void onSuccessResponse(Response response) {
				// A cancel that arrived during the upload ends the chain here. The position is not
				// advanced, so resuming uploads this photo again.
				if (!uploading) {
					running = false;
					return;
				}
				// 回答是加入相册的照片列表(urls只有一个)
				AsyncBiz.addAlbum(new StopOnError(Img.class, true) {
					@Override
					public void onSuccessResponse(Response response) {
						// 先移到下一张(最后一张时结束上传)再通知，收到广播时isUploading()已是新的状态
						int next = pos + 1 < imgs.length ? pos + 1 : -1;
						// For example, with 3 photos at pos 2, next is -1 and uploading turns
						// false; the next uploadNext call then clears running and returns.
						getDataShared().putInt(KEY_POS, next);
						uploading = uploading && next != -1;
						BroadcastFilters.sendBroadcast(BroadcastFilters.ACTION_UPLAOD, ((ArrayList<?>) response.obj).get(0));
						uploadNext();
					}
				}, ((UploadPath) response.obj).path);
			}
		});
	}

	/** 出错时停止上传，位置不变，可以继续 */
	private static class StopOnError extends AsyncCallBack {

		StopOnError(Class<? extends BaseBean> cls, boolean isList) {
			super(cls, isList);
		}

		@Override
		public void onError(String showMsg, String strMsg) {
			super.onError(showMsg, strMsg);
			// Clearing running lets a later setUploading(true) start a fresh chain from the saved
			// position.
			uploading = running = false;
		}
	}
}
