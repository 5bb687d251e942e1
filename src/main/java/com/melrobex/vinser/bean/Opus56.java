/*
 * Picks one playable video file from a reply: the "info" text is parsed again as JSON, its
 * "rfiles" list is indexed by resolution name, and the first file found while scanning a
 * screen-width-based order from its end is kept in file56.
 */
package com.melrobex.vinser.bean;

import android.text.TextUtils;

import com.quavalia.bean.BaseBean;
import com.quavalia.widget.util.Density;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 56视频bean类
 * 
 */
public class Opus56 extends BaseBean {

    public File56 file56;
    
    public Opus56(String str){
        init(str);
    }
    
    @Override
    public void init(JSONObject jSon) throws JSONException {
        // When info is empty nothing is parsed and file56 stays as it was.
        String info = jSon.optString("info");
        
        if(!TextUtils.isEmpty(info)){
            jSon = new JSONObject(info);
            
            ArrayList<File56> rfiles = (ArrayList<File56>) toModelList(jSon.optString("rfiles"), File56.class);
            // Files are keyed by their type, so a later file with the same type replaces an
            // earlier one.
            HashMap<String, File56> map = new HashMap<String, Opus56.File56>();
            for (File56 file56 : rfiles) {
                map.put(file56.type, file56);
            }
            
            String[] types = null;
            
            //按屏幕宽度确定各分辨率的优先顺序
            int screenWidth = (int) Density.getScreenWidth();
            // Example: at 720 or wider, scanning from the end tries wvga, then vga, qvga and
            // qqvga; below 480 it tries qqvga first.
            if(screenWidth >= 720){
                types = new String[]{"qqvga", "qvga", "vga", "wvga"};
            }else if(screenWidth >= 600){
                types = new String[]{"qqvga", "wvga", "qvga", "vga"};
            }else if(screenWidth >= 480){
                types = new String[]{"wvga", "qqvga", "vga", "qvga"};
            }else{
                types = new String[]{"wvga", "vga", "qvga", "qqvga"};
            }
            
            //从数组末尾开始优先选择
            int length = types.length;
            // The last array entry has the highest priority; if no type matches, the final lookup
            // leaves file56 null.
            for (int i = length - 1; i >= 0; i--) {
                String string = types[i];
                file56 = map.get(string);
                if(file56 != null){
                    // Returning ends init as soon as a file is found.
                    return; //解析成功终止循环
                }
            }
        }
    }
    
    public static class File56 extends BaseBean {

        /** 分辨率 */
        public String type;
        
        public int filesize;
        
        public int totaltime;
        
        public String url;

        @Override
        public void init(JSONObject jSon) throws JSONException {
            // A missing filesize or totaltime reads as 0.
            filesize = jSon.optInt("filesize", 0);
            totaltime = jSon.optInt("totaltime", 0);
            url = jSon.optString("url");
            type = jSon.optString("type");
        }
        
    }

}
