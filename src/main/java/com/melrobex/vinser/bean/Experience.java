/*
 * Holds one work-experience entry that can be parsed from JSON and passed through a Parcel;
 * CREATOR rebuilds it through the Parcel constructor, where the parent turns the fields back into
 * JSON for init.
 */
package com.melrobex.vinser.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经历bean类
 * 
 */
public class Experience extends ParcelableBean {

    public static final Parcelable.Creator<Experience> CREATOR = new Parcelable.Creator<Experience>() {

        @Override
        public Experience createFromParcel(Parcel source) {
            return new Experience(source);
        }

        @Override
        public Experience[] newArray(int size) {
            return new Experience[size];
        }
    };
    
	public int id;
	
	public String title;
	
	public String content;
	
	public String start_date;
	
	public Experience(){
		
	}
	
	public Experience(String str){
		super(str);
	}
	
    @Override
    public void init(JSONObject jSon) throws JSONException {
        // A missing id reads as 0 here, not -1.
        id = jSon.optInt("id", 0);
        title = jSon.optString("title");
        content = jSon.optString("content");
        start_date = jSon.optString("start_date");
    }

    /**
     * Copies only title and content; id and start_date stay as they were, and a null argument
     * throws NullPointerException.
     */
    public void setExperience(Experience experience){
        title = experience.title;
        content = experience.content;
    }
    
    public Experience(Parcel in) {
        super(in);
    }

}
