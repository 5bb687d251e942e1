/*
 * Adapter base for TimeBean items that adds a lazily created parameter map and a timestamp lookup
 * by position.
 */
package com.quavalia.widget.util;

import android.content.Context;

import com.quavalia.bean.TimeBean;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class RefreshAdapter<T extends TimeBean> extends BaseBeanAdapter<T> {
	private HashMap<String, Object> mParams;
	public int flag = -1;

	public RefreshAdapter(Context context, ArrayList<T> modelList) {
		super(context, modelList);
	}

	public RefreshAdapter(Context context, HashMap<String, Object> params, ArrayList<T> modelList) {
		super(context, modelList);
		mParams = params;
	}

	/***
	 * 获取参数
	 */
	public HashMap<String, Object> getParams() {
		// The map is created on first access, so callers never get null, even after the
		// two-argument constructor.
		if (mParams == null) {
			mParams = new HashMap<String, Object>();
		}
		return mParams;
	}

	/***
	 * 获取item的时间戳
	 */
	public long getTime(int position) {
		// Reads the inherited list; a position outside it throws IndexOutOfBoundsException.
		return modelList.get(position).time;
	}

}
