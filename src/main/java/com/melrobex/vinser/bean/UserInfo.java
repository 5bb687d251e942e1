/*
 * Logged-in user profile parsed from JSON. It keeps the source JSONObject in the inherited jSon
 * field, so each setter can update both the public field and that object, then pass the whole bean
 * to UserConfig.setUserInfo.
 */
package com.melrobex.vinser.bean;

import com.melrobex.vinser.config.UserConfig;
import com.quavalia.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends BaseBean {

	/**
	 * Default for optional free-text fields, so address, interest, qq, weixin and sina_account
	 * hold this text rather than an empty string when their key is absent.
	 */
	private static final String	BLANK	= "未填写";

	public String				nickname, token;
	public String				address, birthday, phone, email, header_image;
	public int					id;
	public String				qq, weixin, sina_account, interest;
	public int					sex;
	public int					weight, stature;
	public String				account;
	public int					is_playactor, is_team;

	public UserInfo() {}

	public UserInfo(String msgStr) {
		super(msgStr);
	}

	@Override
	public void init(JSONObject jSon) throws JSONException {
		// The parsed object is kept so the setters below can patch it with jSonPut and keep the
		// JSON copy in step with the public fields.
		this.jSon = jSon;
		// Unlike User, absent numbers default to 0 here, so an id, sex, weight or stature of 0
		// looks the same as a missing one.
		id = jSon.optInt("id", 0);
		token = jSon.optString("token");
		account = jSon.optString("account");
		nickname = jSon.optString("nickname");
		phone = jSon.optString("phone");
		email = jSon.optString("email");
		header_image = jSon.optString("header_image");

		sex = jSon.optInt("sex", 0);
		birthday = jSon.optString("birthday");
		// The default only applies when the key is missing or JSON null; an empty string sent by
		// the server is kept as is.
		address = jSon.optString("address", BLANK);
		weight = jSon.optInt("weight", 0);
		stature = jSon.optInt("stature", 0);
		interest = jSon.optString("interest", BLANK);
		qq = jSon.optString("qq", BLANK);
		weixin = jSon.optString("weixin", BLANK);
		sina_account = jSon.optString("sina_account", BLANK);
		is_playactor = jSon.optInt("is_playactor", 0);
		is_team = jSon.optInt("is_team", 0);
	}

	/**
	 * Each setter updates the field and then the JSON copy before calling UserConfig.setUserInfo,
	 * so the bean it receives already carries the new value in both forms.
	 */
	public void setToken(String token) {
		this.token = token;
		jSonPut("token", token);
		// 更新UserInfo
		UserConfig.setUserInfo(this);
	}

	public void setHeader_image(String header_image) {
		this.header_image = header_image;
		jSonPut("header_image", header_image);
		// 更新UserInfo
		UserConfig.setUserInfo(this);
	}

	public void setSex(int sex) {
		this.sex = sex;
		jSonPut("sex", sex);
		// 更新UserInfo
		UserConfig.setUserInfo(this);
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
		jSonPut("nickname", nickname);
		// 更新UserInfo
		UserConfig.setUserInfo(this);
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
		jSonPut("birthday", birthday);
		// 更新UserInfo
		UserConfig.setUserInfo(this);
	}

	public void setAddress(String address) {
		this.address = address;
		jSonPut("address", address);
		// 更新UserInfo
		UserConfig.setUserInfo(this);
	}

}
