/*
 * Wraps the Tencent QQ SDK for login and profile lookup. auth lazily builds the QQAuth and Tencent
 * instances on first use, then either starts an SDK login or, when the session is already valid,
 * reports the open id straight away. getUserInfo sends its request only after ready confirms a
 * valid session with an open id, and shows a progress dialog that the shared BaseUiListener
 * dismisses on completion, error or cancel. Both public methods store their OnCompleter in one
 * field that the listener reads. Error toasts use the activity from the most recent auth call.
 */
package com.auth.helper;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.sharelib.config.KeyConfig;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.stat.StatConfig;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Collections;

import org.json.JSONObject;

public class TencentQQAuthHelper {
	
	private OnCompleter mOnCompleter;
    public QQAuth mQQAuth;
    private Tencent mTencent;
    private Activity activity;
    
    private void createInstance(Activity context) {
    	activity = context;
        // Guarded by mQQAuth alone, so both SDK instances are created once and reused on later
        // calls, while activity is still replaced every time.
        if (mQQAuth == null) {
        	StatConfig.setAppKey(context, "Aqc" + KeyConfig.QQ_APP_ID);
        	Context ctxContext = context.getApplicationContext();
            mQQAuth = QQAuth.createInstance(KeyConfig.QQ_APP_ID, ctxContext);
            mTencent = Tencent.createInstance(KeyConfig.QQ_APP_ID, context);
        }
    }

    public void auth(Activity context, OnCompleter onCompleter) {
    	mOnCompleter = onCompleter;
    	createInstance(context);
        // With a valid session no login runs; mOnCompleter gets the session's open id at once.
        if (!mQQAuth.isSessionValid()) {
            IUiListener listener = new BaseUiListener();
            mTencent.login(context, "all", listener);
        } else {
            mOnCompleter.onComplete(new JSONObject(Collections.singletonMap("openid", mQQAuth.getQQToken().getOpenId())));
        }
    }

    public void getUserInfo(Context context, OnCompleter onCompleter) {
        if (ready(context)) {
            UserInfo mInfo = new UserInfo(context, mTencent.getQQToken());
            mOnCompleter = onCompleter;
            mInfo.getUserInfo(new BaseUiListener());
            // The dialog opens after the request is sent and stays up until BaseUiListener
            // dismisses it in one of its three callbacks.
            Util.showProgressDialog(context, null, null);
        }
    }

    private class BaseUiListener implements IUiListener {

    	public BaseUiListener() {
    	}
    	
		@Override
        public void onComplete(Object response) {
            // The last OnCompleter passed to auth or getUserInfo receives this, so a second call
            // replaces the first caller.
            Util.dismissDialog();
            mOnCompleter.onComplete((JSONObject)response);
        }

        @Override
        public void onError(UiError e) {
            Util.toastMessage(activity, "onError: " + e.errorDetail);
            Util.dismissDialog();
        }

        @Override
        public void onCancel() {
            Util.toastMessage(activity, "onCancel: ");
            Util.dismissDialog();
        }
    }

    private boolean ready(Context context) {
        // Returns false with no toast while mTencent is still null, which means auth was never
        // called; the toast appears only when the instances exist but the session or open id is
        // missing.
        boolean ready = mTencent == null ? false : 
        	(mTencent.isSessionValid() && mTencent.getQQToken().getOpenId() != null);
        if (mTencent != null && !ready)
            Toast.makeText(context, "login and get openId first, please!", Toast.LENGTH_SHORT).show();
        return ready;
    }
    
    public interface OnCompleter {
    	public void onComplete(JSONObject values);
    }
}
