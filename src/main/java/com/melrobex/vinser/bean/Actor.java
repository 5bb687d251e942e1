/*
 * Holds one actor record read from JSON; each field uses an opt getter, so a missing key gives -1
 * for id and an empty string for the text fields instead of throwing.
 */
package com.melrobex.vinser.bean;

import com.quavalia.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 演员bean类
 * 
 */
public class Actor extends BaseBean {

	public int id;
	
	public String adept;
	
	public String advantage;
	
	public String poster_url;
	
	public String likes;
	
	public Actor(){
		
	}
	
	public Actor(String str){
		super(str);
	}
	
	/**
	 * Parses from a ready JSON object; a JSONException from init is printed and swallowed, so the
	 * fields keep their prior values.
	 */
	public Actor(JSONObject jSon){
		try {
			init(jSon);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
    @Override
    public void init(JSONObject jSon) throws JSONException {
        id = jSon.optInt("id", -1);
        adept = jSon.optString("adept");
        advantage = jSon.optString("advantage");
        poster_url = jSon.optString("poster_url");
        likes = jSon.optString("likes");
    }

}
