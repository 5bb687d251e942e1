/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.openapi.User (sign-in service, not rebuilt): the
 * profile fields the app reads.
 */
package com.sina.weibo.sdk.openapi;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
	public String screen_name;
	public String profile_image_url;
	/** "m" 男，"f" 女，"n" 未知 */
	public String gender;
	public String location;

	/** 不是 JSON 时返回 null */
	public static User parse(String json) {
		try {
			JSONObject object = new JSONObject(json);
			User user = new User();
			user.screen_name = object.optString("screen_name");
			user.profile_image_url = object.optString("profile_image_url");
			user.gender = object.optString("gender", "n");
			user.location = object.optString("location");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}
