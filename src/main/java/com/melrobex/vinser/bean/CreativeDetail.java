/*
 * Extends a creative person's record with height, weight, agent, founding date and a
 * work-experience list, read after the parent's fields.
 */
package com.melrobex.vinser.bean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创作人员详细信息bean类
 * 
 */
public class CreativeDetail extends Creative {
	
	/** 身高 */
	public int stature;
	
	/** 体重 */
	public int weight;
	
	/** 经纪人 */
	public String leader;
	
	/** 成立日期 */
	public String establish_date;
	
    /** 工作经历 */
    public ArrayList<Experience> experiences;

    public CreativeDetail(){
		
	}
	
	public CreativeDetail(String str){
		super(str);
	}
	
    @Override
    public void init(JSONObject jSon) throws JSONException {
        // Parent parsing comes first, which also fills the album and the basic fields.
        super.init(jSon);
        
        // A missing height or weight reads as 0, not -1.
        stature = jSon.optInt("stature", 0);
        weight = jSon.optInt("weight", 0);
        leader = jSon.optString("leader");
        establish_date = jSon.optString("establish_date");

        experiences = (ArrayList<Experience>) toModelList(jSon.optString("experiences"), Experience.class);
    }

    /**
     * Copies only id, user_id, name, school and birthday; type, poster_url, adept, advantage and
     * album keep their values, and null changes nothing.
     */
    public void setCreative(Creative creative){
        if(creative != null){
            this.id = creative.id;
            this.user_id = creative.user_id;
            this.name = creative.name;
            this.school = creative.school;
            this.birthday = creative.birthday;
        }
    }

}
