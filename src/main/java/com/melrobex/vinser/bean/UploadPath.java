/*
 * Carries a single path string from a JSON reply; init copies the "path" key, which becomes an
 * empty string when the key is absent.
 */
package com.melrobex.vinser.bean;

import com.quavalia.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadPath extends BaseBean {

	public String	path;
	
	public UploadPath(){}
	public UploadPath(String msgStr) {
		super(msgStr);
	}

	@Override
	public void init(JSONObject jSon) throws JSONException {
		path = jSon.optString("path");
	}

}
