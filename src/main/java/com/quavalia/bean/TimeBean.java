/*
 * Bean holding one long time read from the "time" key; a missing or non-numeric value leaves it 0.
 */
package com.quavalia.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeBean extends BaseBean{
	public long time;

	public TimeBean() {}
	
	public TimeBean(String msgStr) {
		init(msgStr);
	}

	public TimeBean(JSONObject jSon) {
		super(jSon);
	}
	
	@Override
	public void init(JSONObject jSon) throws JSONException {
		time = jSon.optLong("time",0L);
	}
}
