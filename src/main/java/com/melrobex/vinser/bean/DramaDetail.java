/*
 * Adds the name of the drama's type to a Drama, read after every field the parent parses.
 */
package com.melrobex.vinser.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 剧目详细信息bean类
 * 
 */
public class DramaDetail extends Drama {
	
    public static final String TAG = "DramaDetail";
    
	public String typeName;

	public DramaDetail(){
		
	}
	
	public DramaDetail(String str){
		super(str);
	}
	
    @Override
    public void init(JSONObject jSon) throws JSONException {
        super.init(jSon);
        typeName = jSon.optString("typeName");
    }

}
