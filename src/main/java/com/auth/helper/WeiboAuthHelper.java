/*
 * Drives Sina Weibo OAuth through single sign-on and reads the signed-in user's profile. The
 * constructor builds WeiboAuth from the configured key, redirect URL and SCOPE, plus an
 * SsoHandler. ssoAuth starts authorization, and the host activity must forward its
 * onActivityResult here so the handler can deliver the result to AuthListener. On a valid token
 * the listener saves it through AccessTokenKeeper and passes the raw Bundle to the
 * OnAuthCompleter; failures only show toasts. getUserInfo later reads that saved token, requests
 * the user by uid and hands the parsed User, or null, to its OnCompleter.
 */
package com.auth.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sharelib.config.AccessTokenKeeper;
import com.sharelib.config.KeyConfig;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.User;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.utils.LogUtil;

public class WeiboAuthHelper {
	
    private static final String TAG = "WeiboAuthHelper";
    
    private SsoHandler mSsoHandler;
    private WeiboAuth mWeiboAuth;
    private Activity mContext;
    private OnAuthCompleter mOnAuthCompleter;
    /**
     * This is a comma-separated permission list. Instance field initializers run before the
     * constructor body, so it is already set when the constructor passes it to WeiboAuth.
     */
    public final String SCOPE = 
            "email,"
            + "direct_messages_read,"
            + "direct_messages_write,"
            + "friendships_groups_read,"
            + "friendships_groups_write,"
            + "statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
	
	public WeiboAuthHelper(Activity context) {
        // 创建授权认证信息
        mContext = context;
        mWeiboAuth = new WeiboAuth(context, KeyConfig.WEIBO_CONSUMER_KEY, KeyConfig.WEIBO_REDIRECT_URL, SCOPE);
        mSsoHandler = new SsoHandler(context, mWeiboAuth);
	}
	
	/**
	 * A handler cleared by onActivityResult is built again, so the helper can log in once more.
	 */
	public void ssoAuth(OnAuthCompleter onAuthCompleter) {
		mOnAuthCompleter = onAuthCompleter;
		if (mSsoHandler == null)
			mSsoHandler = new SsoHandler(mContext, mWeiboAuth);
		mSsoHandler.authorize(new AuthListener(mContext));
	}
	
	/**
	 * Relays to the OnAuthCompleter from the latest ssoAuth call, and only after AuthListener has
	 * found the token valid and saved it.
	 */
	private void doComplete(Bundle values) {
		mOnAuthCompleter.onComplete(values);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            // Cleared after one callback; ssoAuth builds a new one for the next round.
            mSsoHandler = null;
        }
	}
    
    /**
     * 微博认证授权回调类。
     * 1. SSO 授权时，需要在 onActivityResult 中调用 {@link SsoHandler#authorizeCallBack} 后，
     *    该回调才会被执行。
     * 2. 非 SSO 授权时，当授权结束后，该回调就会被执行。
     * 当授权成功后，请保存该 access_token、expires_in、uid 等信息到 SharedPreferences 中。
     */
    class AuthListener implements WeiboAuthListener {
    	
    	private Activity context;
    	
    	/**
    	 * The activity is kept both for the failure toasts and as the context under which the
    	 * valid token is written.
    	 */
    	AuthListener(Activity context) {
    		this.context = context;
    	}
        
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // When the token is invalid, the completer is not called at all; the user only sees a
            // toast, with the returned code appended when one is present.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(context, mAccessToken);
                doComplete(values);
            } else {
                // 以下几种情况，您会收到 Code：
                // 1. 当您未在平台上注册的应用程序的包名与签名时；
                // 2. 当您注册的应用程序包名与签名不正确时；
                // 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
            	String code = values.getString("code");
                String message = "context.getString(R.string.weibosdk_demo_toast_auth_failed)";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
            	Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(context, "R.string.weibosdk_demo_toast_auth_canceled", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(context, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    
    public void getUserInfo(Context context, OnCompleter onCompleter) {
        // 获取当前已保存过的 Token
        Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(context);
        UsersAPI mUsersAPI = new UsersAPI(mAccessToken);  
        // uid stays 0 when no valid token is saved. In that case the else branch only toasts and
        // onCompleter is never called, so callers get no callback.
        long uid = 0;  
        if (mAccessToken != null && mAccessToken.isSessionValid()) {  
            uid = Long.parseLong(mAccessToken.getUid()); 
            /**  
            * 通过调用 show 来获取当前登陆用户的 oauth2 授权关系信息。  
            *   
            * @param uid 需要查询的用户 ID
            *   
            * @param listener 异步请求回调接口  
            *   
            */ 
            mUsersAPI.show(uid, new RequestListener() {
                @Override
                public void onComplete(String response) {  
                    User user = null;
                    // An empty response skips parsing and delivers null. A response that
                    // User.parse cannot turn into a User is toasted raw and also delivers null.
                    if (!TextUtils.isEmpty(response)) {  
                        // 调用 User#parse 将 JSON 串解析成 User 对象  
                        LogUtil.i(TAG, response);
                        user = User.parse(response);  
                        if (user != null) {  
                            Toast.makeText(context, "获取User信息成功，用户昵称：" + user.screen_name, Toast.LENGTH_LONG).show();
                        } else {  
                        	Toast.makeText(context, response, Toast.LENGTH_LONG).show();  
                        }  
                    } 
                    onCompleter.onComplete(user);
                }  

                @Override
                public void onWeiboException(WeiboException e) {  
                	LogUtil.e(TAG, e.getMessage()); 
                    // Failure also reports null, so a null User is what the callback receives in
                    // every unsuccessful path after a request is sent.
                    onCompleter.onComplete(null);
                }
            });
        } else {
        	Toast.makeText(context, "R.string.weibosdk_demo_access_token_is_empty", Toast.LENGTH_LONG).show();
        }
    }
    
    public interface OnCompleter {
    	public void onComplete(User user);
    }
    
    public interface OnAuthCompleter {
    	public void onComplete(Bundle values);
    }
}
