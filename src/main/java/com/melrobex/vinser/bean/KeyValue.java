/*
 * Holds one key and value pair read from JSON, with empty strings for missing keys; the string
 * constructor calls init directly.
 */
package com.melrobex.vinser.bean;

import com.quavalia.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyValue extends BaseBean {
    
    public String value;
    
    public String key;
    
    public KeyValue(){
        
    }
    
    public KeyValue(String str){
        init(str);
    }

    @Override
    public void init(JSONObject jSon) throws JSONException {
        key = jSon.optString("key");
        value = jSon.optString("value");
    }

}
