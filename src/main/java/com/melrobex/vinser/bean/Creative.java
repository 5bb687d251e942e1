/*
 * Models a creative person whose type marks actor or director, built on PaseBean: the source JSON
 * is kept, the parent's init runs, and then the fields read here are filled.
 */
package com.melrobex.vinser.bean;

import com.quavalia.bean.PaseBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创作人员bean类
 * 
 */
public class Creative extends PaseBean {

    public int type; //创作人员类型（类型，0：演员；1：导演)
    
    public int user_id;
    
    /** 姓名 */
    public String name;
    
    /** 头像 */
    public String poster_url;
    
    /** 毕业院校 */
    public String school;
    
    /** 出生日期 */
    public String birthday;
    
    /** 擅长 */
    public String adept;
    
    /** 代表作 */
    public String advantage;
    
    /** 相册 */
    public ArrayList<Img> album;
    
    /**
     * type, id and user_id start at -1, the same value init uses for a missing type or user_id, so
     * an unfilled object can be told apart.
     */
    public Creative(){
        type = -1;
        id = -1;
        user_id = -1;
    }
    
    public Creative(String str){
        // This constructor calls init(String) itself instead of a parent string constructor.
        init(str);
    }
    
    public Creative(JSONObject jSon){
        super(jSon);
    }
    
    @Override
    public void init(JSONObject jSon) throws JSONException {
        // The source object is stored before the parent parses it.
        this.jSon = jSon;
        super.init(jSon);
        
        type = jSon.optInt("type", -1);
        user_id = jSon.optInt("user_id", -1);
        name = jSon.optString("name");
        poster_url = jSon.optString("poster_url");
        school = jSon.optString("school");
        birthday = jSon.optString("birthday");
        adept = jSon.optString("adept");
        advantage = jSon.optString("advantage");

        // The album key is passed as text so toModelList can build Img items from it.
        album = (ArrayList<Img>) toModelList(jSon.optString("album"), Img.class);
    }
	
}
