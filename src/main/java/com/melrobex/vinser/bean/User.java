/*
 * Parcelable user profile bean filled from JSON by init, with numeric fields that use -1 for
 * unknown. CREATOR rebuilds instances through the Parcel constructor, which hands the parcel to
 * ParcelableBean.
 */
package com.melrobex.vinser.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class User extends ParcelableBean {


	public String nickname, name, address, header_image, birthday;
	public String qq, weixin, interest, sina_account, phone, email, token;
	public String account;
	public int is_playactor, is_team, id, sex, stature, weight;

	/**
	 * Only this no-argument constructor sets the -1 defaults directly. init uses the same -1 when
	 * a key is absent, so -1 reads as unknown in either case.
	 */
	public User() {
		id = -1;
		sex = -1;
		stature = -1;
		weight = -1;
		is_playactor = -1;
		is_team = -1;
	}

	public User(String msgStr) {
		super(msgStr);
	}

	public User(Parcel in) {
		super(in);
	}

	@Override
	public void init(JSONObject jSon) throws JSONException {
		// optInt also falls back to -1 when the value is present but cannot be read as a number.
		id = jSon.optInt("id", -1);
		sex = jSon.optInt("sex", -1);
		stature = jSon.optInt("stature", -1);
		weight = jSon.optInt("weight", -1);
		is_playactor = jSon.optInt("is_playactor", -1);
		is_team = jSon.optInt("is_team", -1);
		// A missing string key becomes an empty string, not null.
		token = jSon.optString("token");
		account = jSon.optString("account");
		nickname = jSon.optString("nickname");
		name = jSon.optString("name");
		header_image = jSon.optString("header_image");
		email = jSon.optString("email");
		birthday = jSon.optString("birthday");
		qq = jSon.optString("qq");
		address = jSon.optString("address");
		sina_account = jSon.optString("sina_account");
		weixin = jSon.optString("weixin");
		phone = jSon.optString("phone");
		interest = jSon.optString("interest");
	}

	/**
	 * Required by the Parcelable contract. newArray only allocates the array and leaves every slot
	 * null.
	 */
	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
		public User createFromParcel(Parcel in) {
			return new User(in);
		}

		public User[] newArray(int size) {
			return new User[size];
		}
	};

}
