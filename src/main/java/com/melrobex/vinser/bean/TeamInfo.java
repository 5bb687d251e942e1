/*
 * Holds a team record plus its member and experience lists, all filled in init from one JSON
 * object by passing each nested value as a string to the Team constructor or the inherited
 * toModelList.
 */
package com.melrobex.vinser.bean;

import com.quavalia.bean.BaseBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamInfo extends BaseBean {
	
	public Team team;
	public ArrayList<Member> members;
	public ArrayList<Experience> experiences;
	
	public TeamInfo(){}
	public TeamInfo(String msgStr) {
		super(msgStr);
	}

	@Override
	public void init(JSONObject jSon) throws JSONException {
		team = new Team(jSon.optString("team"));
		// The member list is read from the "users" key, not from a key called "members".
		members = (ArrayList<Member>) toModelList(jSon.optString("users"), Member.class);
		experiences = (ArrayList<Experience>) toModelList(jSon.optString("experiences"), Experience.class);
	}
}
