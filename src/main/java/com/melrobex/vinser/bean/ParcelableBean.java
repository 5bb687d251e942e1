/*
 * Lets a bean travel through an Android Parcel by writing its fields as a map and, on the way
 * back, turning that map into a JSON object fed to init, so each subclass's own init rebuilds it.
 */
package com.melrobex.vinser.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavalia.bean.TimeBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将对象序列化
 * 
 */
public class ParcelableBean extends TimeBean implements Parcelable {

    public ParcelableBean(){
        
    }
    
    public ParcelableBean(String str){
        init(str);
    }
    
    public ParcelableBean(JSONObject jSon){
        super(jSon);
    }
    
    @Override
    public void init(JSONObject jSon) throws JSONException {
        super.init(jSon);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any CREATOR entry is removed so the static creator object is not written into the
        // parcel.
        HashMap<String, Object> map = getFields(this);
        map.remove("CREATOR");
        dest.writeMap(map);
    }
    
    public ParcelableBean(Parcel in){
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The concrete subclass's class loader is used to read the values.
        in.readMap(map, getClass().getClassLoader());
        
        try {
            // This works because the subclasses here read JSON keys named exactly like their
            // fields, such as img_url or adepts.
            JSONObject jSon = new JSONObject(map);
            init(jSon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
