/*
 * Bean holding one integer id read from the "id" key, which stays 0 when the key is missing or not
 * numeric.
 */
package com.quavalia.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class PaseBean extends BaseBean{
	public int id;

	public PaseBean() {}
	
	public PaseBean(String msgStr) {
		init(msgStr);
	}

	public PaseBean(JSONObject jSon) {
		super(jSon);
	}
	
	@Override
	public void init(JSONObject jSon) throws JSONException {
		id = jSon.optInt("id",0);
	}
}
