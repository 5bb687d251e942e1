/*
 * Uploads a picture that PicGetter delivered and passes the resulting server path to an optional
 * callback. onPicGet shows an upload progress dialog, then starts an asynchronous upload with a
 * callback typed to UploadPath. A successful response's path goes to mOnUplaodSuccesser, if one
 * was given.
 */
package com.melrobex.vinser.helper;

import android.content.Context;
import android.graphics.Bitmap;

import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.bean.UploadPath;
import com.melrobex.vinser.biz.AsyncBiz;
import com.melrobex.vinser.biz.HttpVBiz;
import com.melrobex.vinser.util.DialogUtil;
import com.melrobex.vinser.util.PicGetter;

public class PicGetListenerImpl implements PicGetter.PicGetListener {

	private Context mContext;
	private OnUplaodSuccesser mOnUplaodSuccesser;

	/**
	 * Receives the path field of the UploadPath returned by a successful upload.
	 */
	public interface OnUplaodSuccesser {
		public void onUplaodSuccess(String url);
	}
	
	public PicGetListenerImpl(Context context,
			OnUplaodSuccesser onUplaodSuccesser) {
		mContext = context;
		mOnUplaodSuccesser = onUplaodSuccesser;
	}

	@Override
	public void onPicGet(String path, Bitmap bitmap) {
		DialogUtil.showUploadProgressDialog(mContext);
		AsyncBiz.upload(path, new HttpVBiz.AsyncCallBack(UploadPath.class) {
			@Override
			public void onSuccessResponse(Response t) {
				String url = ((UploadPath) t.obj).path;
				// The callback may be null; the upload still runs, and its result is simply
				// dropped.
				if (mOnUplaodSuccesser != null)
					mOnUplaodSuccesser.onUplaodSuccess(url);
			}
		});
	}
}
