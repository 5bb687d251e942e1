/*
 * Represents one work summary on top of PaseBean: it keeps the source JSON, lets the parent parse,
 * then reads type, names, cover and the like, play and score counts.
 */
package com.melrobex.vinser.bean;

import com.quavalia.bean.PaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品
 * 
 */
public class Opus extends PaseBean {

    /** 作品类型：0,独播剧；1,电影;2,自制剧;3,微视频 */
    public int type = -1;
    
    /** 名称（剧名） */
    public String name;
    
    /** 主演 */
    public String main_star;
    
    /** 封面图 */
    public String poster_url;
    
    /** 点赞数 */
    public int praise_num;
    
    /** 播放次数 */
    public int play_num;
    
    /** 评分 */
    public int score;
    
    public Opus(){
        
    }
    
    public Opus(String str){
        super(str);
    }
    
    /**
     * Calls init itself; a parse error is printed and the fields keep their defaults, such as type
     * -1.
     */
    public Opus(JSONObject jSon){
        try {
            init(jSon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void init(JSONObject jSon) throws JSONException {
        this.jSon = jSon;
        super.init(jSon);
        
        // A missing type gives -1, outside the documented 0 to 3 range; counts default to 0.
        type = jSon.optInt("type", -1);
        name = jSon.optString("name");
        main_star = jSon.optString("main_star");
        poster_url = jSon.optString("poster_url");
        praise_num = jSon.optInt("praise_num", 0);
        play_num = jSon.optInt("play_num", 0);
        score = jSon.optInt("score", 0);
    }

}
