/*
 * Gathers an actor's full profile from one JSON object: the nested "playactor" and "user" values
 * go as strings to the Actor and User string constructors, and the "experiences" and "album"
 * arrays become typed lists through toModelList.
 */
package com.melrobex.vinser.bean;

import com.quavalia.bean.BaseBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参演人员详细信息bean类
 * 
 */
public class ActorInfo extends BaseBean {
	
	public Actor actor;
	
	public User user;
	
	public ArrayList<Experience> experiences;
	
	public ArrayList<Img> album;
	
	public ActorInfo(){
		
	}
	
	public ActorInfo(String str){
		super(str);
	}
	
    @Override
    public void init(JSONObject jSon) throws JSONException {
        actor = new Actor(jSon.optString("playactor"));
        user = new User(jSon.optString("user"));
        
        experiences = (ArrayList<Experience>) toModelList(jSon.optString("experiences"), Experience.class);
        album = (ArrayList<Img>) toModelList(jSon.optString("album"), Img.class);
    }

}
