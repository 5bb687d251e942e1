/*
 * Represents one member with id, name, avatar and job that can be parsed from JSON and sent
 * through a Parcel, whose constructor turns the fields back into JSON for init.
 */
package com.melrobex.vinser.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成员bean类
 * 
 */
public class Member extends ParcelableBean {

    public static final Parcelable.Creator<Member> CREATOR = new Parcelable.Creator<Member>() {

        @Override
        public Member createFromParcel(Parcel source) {
            return new Member(source);
        }

        @Override
        public Member[] newArray(int size) {
            return new Member[size];
        }
    };
    
    public int id;
    
    /** 名字 */
    public String name;
    
    /** 头像地址 */
    public String head_img;
    
    /** 职位 */
    public String job;
    
    /**
     * -1 marks an unset id and matches the default init uses when the id key is missing.
     */
    public Member(){
        id = -1;
    }
    
    public Member(String str){
        super(str);
    }
    
    @Override
    public void init(JSONObject jSon) throws JSONException {
        id = jSon.optInt("id", -1);
        name = jSon.optString("name");
        head_img = jSon.optString("head_img");
        job = jSon.optString("job");
    }

    public Member(Parcel in) {
        super(in);
    }

}
