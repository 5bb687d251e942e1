/*
 * Carries a work's playback details: name, source site code, movie ids and URLs, the packed team
 * text, counts, duration and the user's like and favourite flags, all read from JSON with empty or
 * 0 defaults.
 */
package com.melrobex.vinser.bean;

import com.quavalia.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品详细信息bean类
 * 
 */
public class OpusDetail extends BaseBean {
	
    public static final String TAG = "OpusDetail";
    
	/** 剧名 */
	public String name;
	
	/** 1：优酷；2：土豆；3：搜狐视频；4：56视频；5：微信 */
	public int type;
	
	/** 影片id */
	public String movie_id;
	
	/** 影片地址 */
	public String movie_url;
	
    /** 影片真实地址 */
    public String from_url;
    
	/** 剧集打包地址 */
	public String url_56;
	
	/** 影片类型 */
	public String movie_type;
	
	/** 影片  例如:搜狐视频格式#5|phQn3VJWk3o7IF6|0|2448882|sohu */
	public String team;
	
	/** 点赞总数 */
	public int praise_num;
	
	/** 播放总数 */
	public int play_num;
	
	/** 简介 */
	public String introduction;
	
    /** 是否点赞，0,未点；1,已点赞 */
    public int is_praise;

    /** 是否收藏，0,未点；1,已收藏 */
    public int is_collection;
    
    /** 影片时长（单位:秒） */
    public int duration;
	
	public OpusDetail(){
		
	}
	
	public OpusDetail(String str){
		super(str);
	}
	
    @Override
    public void init(JSONObject jSon) throws JSONException {
        name = jSon.optString("name");
        movie_id = jSon.optString("movie_id");
        movie_url = jSon.optString("movie_url");
        from_url = jSon.optString("from_url");
        url_56 = jSon.optString("url_56");
        movie_type = jSon.optString("movie_type");
        // team is kept as raw text; its fields are not split here.
        team = jSon.optString("team");
        duration = jSon.optInt("duration", 0);
        // A missing type gives 0, which matches none of the documented site codes 1 to 5.
        type = jSon.optInt("type", 0);
        praise_num = jSon.optInt("praise_num", 0);
        play_num = jSon.optInt("play_num", 0);
        // is_praise and is_collection are 0 or 1 flags, and a missing key reads as 0, meaning not
        // liked or not favourited.
        is_praise = jSon.optInt("is_praise", 0);
        is_collection = jSon.optInt("is_collection", 0);
        introduction = jSon.optString("introduction");
    }

}
