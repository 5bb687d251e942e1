/*
 * Holds startup data from the server: the drama type list, the image host, and version info that
 * is parsed into a nested Version only when the "version" text is not empty.
 */
package com.melrobex.vinser.bean;

import android.text.TextUtils;

import com.quavalia.bean.BaseBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化数据bean类
 * 
 */
public class InitData extends BaseBean {
    
    public Version version;
    
    public String image_host;
    
    /**
     * Inside this class KeyValue means the nested InitData.KeyValue, not the package-level class
     * of the same name.
     */
    public ArrayList<KeyValue> dramaTypes;
    
    /**
     * Only this constructor starts with an empty list; the string constructor relies on init to
     * set it.
     */
    public InitData(){
        dramaTypes = new ArrayList<KeyValue>();
    }
    
    public InitData(String str){
        super(str);
    }
    
    @Override
    public void init(JSONObject jSon) throws JSONException {
        this.jSon = jSon;
        
        dramaTypes = (ArrayList<KeyValue>) toModelList(jSon.optString("dramaTypes"), KeyValue.class);
        image_host = jSon.optString("image_host");
        
        // version stays null when the key is missing or empty, so readers must check for null
        // before using it.
        String version_str = jSon.optString("version");
        if(!TextUtils.isEmpty(version_str))
            version = new Version(version_str);
    }

    /**
     * 键值对
     *
     */
    public static class KeyValue extends BaseBean {

        public String value;
        
        public String key;
        
        /**
         * key and value are each an empty string when absent.
         */
        @Override
        protected void init(JSONObject jSon) throws JSONException {
            key = jSon.optString("key");
            value = jSon.optString("value");
        }
        
    }
    
    /**
     * 版本信息
     *
     */
    public static class Version extends BaseBean {

        public String version;
        
        public String content;
        
        public String url;
        
        public int size;
        
        public int is_sure;

        /**
         * Version has only this string constructor, so it is always built from JSON text.
         */
        public Version(String str){
            super(str);
        }
        
        @Override
        protected void init(JSONObject jSon) throws JSONException {
            version = jSon.optString("version");
            content = jSon.optString("content");
            url = jSon.optString("url");
            // size and is_sure read as 0 when absent.
            size = jSon.optInt("size");
            is_sure = jSon.optInt("is_sure");
        }
        
    }
    
}
