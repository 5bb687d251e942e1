/*
 * Wraps one SharedPreferences file opened in private mode, giving typed getters with fixed
 * defaults and setters that each open an editor and commit at once, so every write is saved
 * synchronously before the call returns. The string variants with a flag pass values through
 * DES.encode before storing and DES.decode after reading, so a key must be read with the same flag
 * it was written with.
 */
package com.quavalia.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavalia.util.DES;

import java.util.Map;

public class DataShared {
	SharedPreferences Spkeywords;

	/** 构造函数 */
	public DataShared(Context mContext, String Filename) {
		Spkeywords = mContext.getSharedPreferences(Filename,
				Context.MODE_PRIVATE);
	}

	/** 获取所有的数据 */
	public Map<String, ?> getAll() {
		return Spkeywords.getAll();
	}

	/** 获取字符串数据 */
	public String get(String key) {
		// A missing key reads as "", which cannot be told apart from a stored empty string.
		return Spkeywords.getString(key, "");
	}

	/** 保存字符串数据 */
	public void put(String key, String value) {
		SharedPreferences.Editor keywordsEditor = Spkeywords.edit();
		keywordsEditor.putString(key, value);
		keywordsEditor.commit();
	}

	/** 获取字符串数据 */
	public String get(String key, boolean endecode) {
		String value = Spkeywords.getString(key, "");
		if(endecode){
			value = DES.decode(value, "");
		}
		return value;
	}

	/** 保存字符串数据 */
	public void put(String key, String value, boolean endecode) {
		SharedPreferences.Editor keywordsEditor = Spkeywords.edit();
		keywordsEditor.putString(key, endecode?DES.encode(value, ""):value);
		keywordsEditor.commit();
	}

	/** 获取int值的数据(-1为无值) */
	public int getInt(String key) {
		// A missing key also returns -1, so a stored -1 cannot be told apart from no value; a key
		// stored with another type throws ClassCastException.
		return Spkeywords.getInt(key, -1);
	}

	/** 获取long值的数据(-1为无值) */
	public long getLong(String key) {
		return Spkeywords.getLong(key, -1L);
	}

	/** 获取boolean值的数据(false为无值) */
	public boolean getBoolean(String key) {
		return Spkeywords.getBoolean(key, false);
	}

	/** 获取boolean值的数据(defValue为无值) */
	public boolean getBoolean(String key, boolean defValue) {
		return Spkeywords.getBoolean(key, defValue);
	}
	
	/** 存放int值的数据 */
	public void putInt(String key, int value) {
		SharedPreferences.Editor keywordsEditor = Spkeywords.edit();
		keywordsEditor.putInt(key, value);
		keywordsEditor.commit();
	}

	/** 存放long值的数据 */
	public void putLong(String key, long value) {
		SharedPreferences.Editor keywordsEditor = Spkeywords.edit();
		keywordsEditor.putLong(key, value);
		keywordsEditor.commit();
	}

	/** 存放boolean值的数据 */
	public void putBoolean(String key, boolean value) {
		SharedPreferences.Editor keywordsEditor = Spkeywords.edit();
		keywordsEditor.putBoolean(key, value);
		keywordsEditor.commit();
	}

	/** 清除值 */
	public void clear() {
		SharedPreferences.Editor keywordsEditor = Spkeywords.edit();
		keywordsEditor.clear();
		keywordsEditor.commit();
	}
}
