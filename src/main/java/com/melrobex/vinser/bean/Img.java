/*
 * Represents an image id and URL that can be read from JSON, written back to a JSON string, passed
 * through a Parcel, and copied item by item into new lists or arrays.
 */
package com.melrobex.vinser.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片bean类
 * 
 */
public class Img extends ParcelableBean {

    public static final Parcelable.Creator<Img> CREATOR = new Parcelable.Creator<Img>() {

        @Override
        public Img createFromParcel(Parcel source) {
            return new Img(source);
        }

        @Override
        public Img[] newArray(int size) {
            return new Img[size];
        }
    };
    
    public int id;
    
    public String img_url;
    
    public Img(){
		
	}
	
	public Img(String str){
		super(str);
	}
	
	public Img(int id, String path){
	    this.id = id;
	    this.img_url = path;
	}
	
	/**
	 * Copy constructor: the new Img gets the same id and URL, and a null argument throws.
	 */
	public Img(Img img){
	    this.id = img.id;
	    this.img_url = img.img_url;
	}
	
    @Override
    public void init(JSONObject jSon) throws JSONException {
        // The parent's parsing runs before the image fields are read.
        super.init(jSon);
        id = jSon.optInt("id", 0);
        img_url = jSon.optString("img_url");
    }

    /**
     * Builds JSON with just id and img_url; a null img_url leaves that key out, since
     * JSONObject.put with null removes it, and on a JSONException the text built so far is still
     * returned.
     */
    public String toJsonString(){
        JSONObject jSon = new JSONObject();
        try {
            jSon.put("id", id);
            jSon.put("img_url", img_url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return jSon.toString();
    }
    
    /**
     * Each element is copied with the copy constructor, so editing the new items leaves the
     * originals alone; a null list or element throws.
     */
    public static List<Img> cloneList(List<Img> list){
        List<Img> newList = new ArrayList<Img>();
        for (Img img : list) {
            newList.add(new Img(img));
        }
        
        return newList;
    }
    
    /**
     * Same copying as cloneList but into an array sized to the list; for example, a list of 3
     * images gives an Img[3] of 3 new copies.
     */
    public static Img[] clone2Array(List<Img> list){
        int size = list.size();
        Img[] imgs = new Img[size];
        for (int i = 0; i < size; i++) {
            imgs[i] = new Img(list.get(i));
        }
        
        return imgs;
    }
    
    public Img(Parcel in) {
        super(in);
    }

}
