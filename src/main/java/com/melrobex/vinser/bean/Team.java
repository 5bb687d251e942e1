/*
 * Represents a team with contact details, poster, leader and profile text, parsed from JSON and
 * passed through a Parcel whose constructor turns the fields back into JSON for init.
 */
package com.melrobex.vinser.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组合bean类
 * 
 */
public class Team extends ParcelableBean {

    public static final Parcelable.Creator<Team> CREATOR = new Parcelable.Creator<Team>() {

        @Override
        public Team createFromParcel(Parcel source) {
            return new Team(source);
        }

        @Override
        public Team[] newArray(int size) {
            return new Team[size];
        }
    };
    
    public int id;
    
    /** 名称 */
    public String name;
    
    /** 上传图片接口返回的url */
    public String poster_url;
    
    /** 队长 */
    public String leader;
    
    /** QQ */
    public String qq;
    
    /** 微信 */
    public String weixin;
    
    /** 微博 */
    public String weibo;
    
    /** 擅长 */
    public String adepts;
    
    /** 代表作 */
    public String advantage;
    
    /** 成立日期 */
    public String establish_date;
    
    /** 电话 */
    public String phone;
    
    /** 网址 */
    public String website;
    
    /** 简介 */
    public String introduction;
    
    /**
     * -1 matches the default init uses for a missing id, so an empty team and one parsed without
     * an id look the same.
     */
    public Team(){
        id = -1;
    }
    
    public Team(String str){
        super(str);
    }
    
    public Team(JSONObject jSon){
        super(jSon);
    }
    
    @Override
    public void init(JSONObject jSon) throws JSONException {
        // Only id has a non-empty default; every text field becomes an empty string when its key
        // is absent, and init sets just these thirteen fields.
        id = jSon.optInt("id", -1);
        qq = jSon.optString("qq");
        leader = jSon.optString("leader");
        website = jSon.optString("website");
        weixin = jSon.optString("weixin");
        weibo = jSon.optString("weibo");
        phone = jSon.optString("phone");
        advantage = jSon.optString("advantage");
        name = jSon.optString("name");
        poster_url = jSon.optString("poster_url");
        // The key is adepts, the same as the field name, which the parcel round trip relies on
        // because field names are used as JSON keys.
        adepts = jSon.optString("adepts");
        introduction = jSon.optString("introduction");
        establish_date = jSon.optString("establish_date");
    }

    /**
     * Rebuilds a team from a parcel; the parent reads the field map and passes it to this class's
     * init.
     */
    public Team(Parcel in) {
        super(in);
    }

}
