/*
 * Models a server reply and the client's own failure results: init reads status, msg, data and
 * extend from JSON, static factories build canned error, cache and success replies, checkers test
 * the status, and save and load keep raw reply text in storage named by TAG.
 */
package com.melrobex.vinser.bean;

import android.text.TextUtils;

import com.quavalia.app.AppContext;
import com.quavalia.bean.BaseBean;
import com.quavalia.config.DataShared;
import com.quavalia.util.DLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求数据模型类
 * 
 */
public class Response extends BaseBean {

    public static final String TAG = "Response";
    
    /** 无网络连接 */
    public static final String MSG_INIT_ERROR = "网络信号不正常，请检测网络";
    
    /** 内部程序执行异常 */
    public static final String MSG_INNER_ERROR = "内部程序执行异常";
    
    /** 连接服务器失败 */
    public static final String MSG_SERVER_ERROR = "连接服务器失败，请稍候再试";
    
    /** 成功执行 */
    public static final int STATUS_SUCCESS = 0;

    /** 过期 */
    public static final int STATUS_OUT_DATE = 98;
    
    /** token错误 */
    public static final int STATUS_TOKEN_ERROR = 92;
    
    /** 数据不存在    */
    public static final int STATUS_NOT_EXIST = 93;
    
    /** 未登录 */
    public static final int TOKEN_INVALID = -200;
    
    /*---------------------------------客户端自己的状态码------------------------------*/
    
    /** local广播，连接出错(-1000000) */
    public static final int STATUS_INIT = -1000000;

    /** local广播，内部程序执行异常(-1000001) */
    public static final int STATUS_INNER = -1000001;
    
    /** 连接断开(-1000002) */
    public static final int SOCK_CLOSED = -1000002;
    
    /** 网络连接已户动中断(-1000003) */
    public static final int CANCEL = -1000003;
    
    /** 从db取数据(-2000000) */
    public static final int LOAD_DB = -2000000;

    /**
     * 状态
     */
    public int status = STATUS_INIT;
    
    /**
     * 错误信息
     */
    public String msg = null;

    /**
     * 成功信息
     */
    public String data = null;

    public String extend = null;

    public Object obj;

    public Response(){
        
    }
    
    public Response(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    /**
     * Builds the reply from raw text, the same path load uses for stored replies.
     */
    public Response(String str) {
        init(str);
    }
    
    @Override
    public void init(JSONObject jSon) throws JSONException {
        // A missing status counts as success (0), so a reply without the key passes checkSuccess;
        // the STATUS_INIT default only lasts until init runs.
        status = jSon.optInt("status", STATUS_SUCCESS);
        msg = jSon.optString("msg");
        data = jSon.optString("data");
        extend = jSon.optString("extend");
    }
    
    /**
     * 网络连接状态
     * @param isError true 连接出错，false 加载缓存数据
     * @return
     */
    public static Response onResponse(boolean isError) {
        // true gives STATUS_INIT with the network message; false gives LOAD_DB with that same
        // message.
        if (isError) {
            return onError();
        } else {
            return onLoadDB();
        }
    }
    
    /**
     * 缓存数据
     * @return
     */
    public static Response onLoadDB() {
        DLog.i(TAG, "onLoadDB");
        Response response = new Response(LOAD_DB, MSG_INIT_ERROR);
        return response;
    }
    
    /**
     * 网络连接不正常
     * @return
     */
    public static Response onError() {
        DLog.i(TAG, "onError");
        Response response = new Response(STATUS_INIT, MSG_INIT_ERROR);
        return response;
    }
    
    /**
     * 连接服务器失败
     * @return
     */
    public static Response onServerError() {
        DLog.i(TAG, "onServerError");
        // Shares STATUS_INIT with onError, so only msg tells a server failure from a network
        // failure.
        Response response = new Response(STATUS_INIT, MSG_SERVER_ERROR);
        return response;
    }
    
    /**
     * 内部程序执行异常
     * @return
     */
    public static Response onInnerError() {
        DLog.i(TAG, "onInnerError");
        Response response = new Response(STATUS_INNER, MSG_INNER_ERROR);
        return response;
    }
    
    /**
     * 成功
     * @return
     */
    public static Response onSuccess() {
        DLog.i(TAG, "onSuccess");
        // msg is null here, not an empty string.
        Response response = new Response(STATUS_SUCCESS, null);
        return response;
    }

    /**
     * 检查服务器返回状态是否成功
     * @param response
     * @return
     */
    public static boolean checkSuccess(Response response){
        // Only status 0 counts as success; a null response throws.
        return response.status == STATUS_SUCCESS;
    }
    
    /**
     * 客户端过期
     * @param response
     * @return
     */
    public static boolean checkOutDate(Response response){
        // Both 98 and 92 count as out of date, so a token error is treated like an expired client.
        return response.status == STATUS_OUT_DATE || response.status == STATUS_TOKEN_ERROR;
    }
    
    /** 
     * 将msg缓存到本地
     * @param key
     * @param msg
     */
    public static void save(String key, String msg){
        // Each call opens storage named by TAG, so save and load share one store and a second save
        // under the same key replaces the first.
        DataShared dataShared = new DataShared(AppContext.getInstance(), TAG);
        dataShared.put(key, msg);
    }
    
    /** 
     * 从本地加载响应数据
     * @param key
     * @return
     */
    public static Response load(String key){
        DataShared dataShared = new DataShared(AppContext.getInstance(), TAG);
        String msg = dataShared.get(key);
        
        // Empty or missing text gives null rather than an empty Response; otherwise the stored
        // text is parsed as a new reply.
        return TextUtils.isEmpty(msg) ? null : new Response(msg);
    }
    
}
