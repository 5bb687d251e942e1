/*
 * Represents one drama entry on top of PaseBean: the source JSON is stored, the parent parses,
 * then type, text fields, schedule time and the like and play counts are read.
 */
package com.melrobex.vinser.bean;

import com.quavalia.bean.PaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 剧目bean类
 * 
 */
public class Drama extends PaseBean {

	/** 1：网剧；2：独家剧集；3：自制剧集 */
	public int type;
	
	/** 名称 */
	public String name;
	
	/** 编剧 */
	public String author;
	
	/** 主演 */
	public String mainStar;
	
	/** 海报图片地址 */
	public String posterUrl;
	
	/** 介绍 */
	public String introduction;
	
	/** 排播时间 */
	public long time;
	
	/** 点赞总数 */
	public int praiseNum;
	
	/** 播放次数 */
	public int playNum;
	
	public Drama(){
		
	}
	
	public Drama(String str){
		super(str);
	}
	
	public Drama(JSONObject jSon){
		super(jSon);
	}
	
    @Override
    public void init(JSONObject jSon) throws JSONException {
        this.jSon = jSon;
        super.init(jSon);

        // A missing type gives -1, which matches none of the documented values 1 to 3.
        type = jSon.optInt("type", -1);
        name = jSon.optString("name");
        author = jSon.optString("author");
        mainStar = jSon.optString("mainStar");
        posterUrl = jSon.optString("posterUrl");
        introduction = jSon.optString("introduction");
        // time is read as a long and is 0 when absent, as are both counts below.
        time = jSon.optLong("time", 0);
        praiseNum = jSon.optInt("praiseNum", 0);
        playNum = jSon.optInt("playNum", 0);
    }

}
