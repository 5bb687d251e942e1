/*
 * Base for beans built from JSON: a subclass implements init(JSONObject) to read its fields, and
 * the constructors, newInstance and toModelList parse text or objects, strip null-valued keys,
 * then call that init. Static helpers convert between JSONObject, Map and Bundle and format
 * numbers. Other helpers read or write an object's fields by reflection, which toString uses to
 * print field values.
 */
package com.quavalia.bean;

import android.os.Bundle;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用模型基类
 *
 */
public abstract class BaseBean {
	public  static String getReservedDouble(JSONObject jSon,String key) {
		return getReservedDouble(jSon,2,key);
	}
	
	public static String getReservedDouble(JSONObject jSon,int num,String key) {
		// A missing or non-numeric key reads as 0, so with num 2 it gives "0.00"; 3.14159 with num
		// 2 gives "3.14".
		double value = jSon.optDouble(key, 0d);
		return String.format("%."+num+"f",value);
	}
	
	/** 通过jSonPut写入的JSon数据 */
	public JSONObject jSon;

	public BaseBean() {
	}
	
	public BaseBean(String msgStr) {
		init(msgStr);
	}

	public BaseBean(JSONObject jSon) {
		try {
			init(jSon);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void init(String msgStr) {
		// Null or empty text is ignored and the subclass init never runs; a parse error is printed
		// and likewise skips it.
		if(msgStr!=null&&!msgStr.equals(""))
		try {
			JSONObject jSon = new JSONObject(msgStr);
			// Null values are removed first so the subclass init only sees keys with real values
			// and its opt defaults apply.
			filterNull(jSon);
			init(jSon);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected abstract void init(JSONObject jSon) throws JSONException;

	public void jSonPut(String name,Object value) {
		if(jSon==null) jSon = new JSONObject();
		jSonPut(jSon,name,value);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + getFields(this);
	}
	
	private static void filterNull(JSONObject jSon) {
		Iterator<String> keyIter = jSon.keys();
		String key;
		Object value;
		ArrayList<String> removeList = new ArrayList<String>();
		while (keyIter.hasNext()) {
			key = keyIter.next();
			value = jSon.opt(key);
			if(value==null||String.valueOf(value).equals("null")) {
				removeList.add(key);
			}
		}
		// Removal waits until the key loop ends, because removing while the keys iterator is live
		// would change the map it walks; the check above matches JSONObject.NULL and also a
		// literal "null" string.
		for (String remove : removeList) {
			jSon.remove(remove);
		}
	}

	public static void jSonPut(JSONObject jSon,String name,Object value) {
		// A null object or name is silently skipped; a value that put rejects, such as a NaN
		// double, is printed and dropped.
		if(jSon!=null&&name!=null)
		try {
			jSon.put(name,value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取对象中所有的私有类型还有共有类型属性
	 * @param obj
	 * @return
	 */
	public static HashMap<String,Object> getFields(Object obj) {
		// Only the object's own class and its direct superclass are read, static fields included;
		// superclass fields are put second and overwrite same-named entries. For a PaseBean,
		// toString prints something like PaseBean{id=5, jSon=null}, in HashMap order.
		HashMap<String,Object> map = new HashMap<String,Object>();
		Field[] farr = obj.getClass().getDeclaredFields(); //得到本类的所有属性（包括私有）
		getFields(obj,farr,map);
		// 获取到到父类也就是继承的变量
		farr = obj.getClass().getSuperclass().getDeclaredFields();
		getFields(obj, farr,map);
		return map;
	}

	public static HashMap<String,Object> getFields(Object obj,Field[] farr,HashMap<String,Object> map) {
		for (Field field : farr) {
			field.setAccessible(true);
			try {
				map.put(field.getName(),field.get(obj));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	public static void setFields(Object obj,HashMap<String,Object> map) {
		// 获取到所有变量
		setFields(obj.getClass().getDeclaredFields(), obj, map);
		setFields(obj.getClass().getSuperclass().getDeclaredFields(), obj, map);
	}

	private static void setFields(Field[] farr, Object obj, HashMap<String,Object> map) {
		for (Field field : farr) {
			field.setAccessible(true);
			Object value = map.get(field.getName());
			// Null map values are skipped, so this can set fields but never clear them; a value of
			// the wrong type throws IllegalArgumentException, which is printed and the field left
			// unchanged.
			if(value!=null) {
				try {
					field.set(obj, value);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 字符串JSon数据转成Map
	 */
	public static Map<String,Object> jSon2Map(String jsonString) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject==null?null:jSon2Map(jsonObject);
	}
	
	/**
	 * JSon数据转成Map
	 */
	public static Map<String,Object> jSon2Map(JSONObject jsonObject) {
		Iterator<String> keyIter = jsonObject.keys();
		String key;
		Object value;
		Map<String,Object> valueMap = new HashMap<String,Object>();
		while (keyIter.hasNext()) {
            key = keyIter.next();
            value = jsonObject.opt(key);
            // Values keep their JSON types, so nested objects and arrays stay JSONObject and
            // JSONArray and nulls stay JSONObject.NULL.
            valueMap.put(key, value);
        }
		return valueMap;
	}

	/**
	 * 字符串JSon数据转成Bundle
	 */
	public static Bundle jSon2Bundle(String jsonString) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject==null?null:jSon2Bundle(jsonObject);
	}
	
	/**
	 * JSon数据转成Bundle
	 */
	public static Bundle jSon2Bundle(JSONObject jsonObject) {
		Iterator<String> keyIter = jsonObject.keys();
		String key;
		Object value;
		Bundle bundle = new Bundle();
		while (keyIter.hasNext()) {
            key = keyIter.next();
            // Every value is stored as a string via optString, so numbers and nested objects
            // arrive as their text and must be parsed again by the reader.
            value = jsonObject.optString(key);
            bundle.putString(key, String.valueOf(value));
        }
		return bundle;
	}
	
	/**
	 * 将Bundle转换成JSon数据对象
	 * @param bundle
	 * @return
	 */
	public static JSONObject bundle2JSon(Bundle bundle) {
		if(bundle!=null)
		{
			Set<String> keySet = bundle.keySet();
			Iterator<String> iter = keySet.iterator();
			String key;
			Object value;
			Map<String,Object> map = new HashMap<String, Object>();
			while (iter.hasNext()) {
				key = iter.next();
				value = bundle.get(key);
				map.put(key, value);
			}
			// Values are gathered into a map so the JSONObject(Map) constructor builds the object;
			// a null bundle yields an empty object rather than null.
			return new JSONObject(map);
		}
		return new JSONObject();
	}
	
	/**获取JSon数据Model**/
	public static BaseBean newInstance(Class<? extends BaseBean> clazz,String msg) throws JSONException {
		// Empty text becomes "{}" so the subclass init still runs and leaves its fields at their
		// defaults; without an accessible no-argument constructor the error is printed and null is
		// returned.
		if(TextUtils.isEmpty(msg)) msg = "{}";
		BaseBean model = null;
		try {
			model = clazz.newInstance();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		if(model!=null) model.init(msg);
		return model;
	}
	
	/**获取JSon数据Model**/
	public static BaseBean newInstance(Class<? extends BaseBean> clazz,JSONObject jSon) throws JSONException {
		// Strips null values from the caller's object itself.
		filterNull(jSon);
		BaseBean model = null;
		try {
			model = clazz.newInstance();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		if(model!=null) model.init(jSon);
		return model;
	}
	
	/**获取JSon数据ModelList**/
	public static ArrayList<? extends BaseBean> toModelList(String msgStr,Class<? extends BaseBean> clazz) throws JSONException {
		return toModelList(msgStr, clazz, null);
	} 
	
	/**获取JSon数据ModelList**/
	public static ArrayList<? extends BaseBean> toModelList(String msgStr,Class<? extends BaseBean> clazz,String colName) throws JSONException {
		ArrayList<BaseBean> modelList = new ArrayList<BaseBean>();
		if (!TextUtils.isEmpty(msgStr)&&clazz != null) {
			JSONArray jSonArray = new JSONArray(msgStr);
			JSONObject jSon;
			BaseBean model;
			for (int i = 0; i < jSonArray.length(); i++) {
				jSon = jSonArray.getJSONObject(i);
				if(colName!=null)
				{
					// colName selects a nested object in each element: with [{"item":{"id":3}}]
					// and colName "item" the model is built from {"id":3}; a missing key throws
					// JSONException.
					jSon = jSon.getJSONObject(colName);
				}
				model = newInstance(clazz, jSon);
				modelList.add(model);
			}
		}
		return modelList;
	}
	
	/**获取JSon数据StringList**/
	public static ArrayList<String> toStringList(String msgStr ) throws JSONException {
		return toStringList(msgStr, null);
	}
	
	/**获取JSon数据StringList**/
	public static ArrayList<String> toStringList(String msgStr,String keyName) throws JSONException {
		ArrayList<String> modelList = new ArrayList<String>();
		if (!TextUtils.isEmpty(msgStr)) {
			JSONArray jSonArray = new JSONArray(msgStr);
			for (int i = 0; i < jSonArray.length(); i++) {
				// Without keyName each element is read as a string; with it each element must be
				// an object and a missing key gives "", so [{"name":"x"},{}] with "name" yields
				// ["x", ""].
				modelList.add(keyName==null?jSonArray.getString(i):jSonArray.getJSONObject(i).optString(keyName));
			}
		}
		return modelList;
	}
}
