/*
 * Generic adapter base that narrows BaseObjectAdapter to BaseBean items and passes the context and
 * list through unchanged.
 */
package com.quavalia.widget.util;

import android.content.Context;

import com.quavalia.bean.BaseBean;

import java.util.ArrayList;

public abstract class BaseBeanAdapter<T extends BaseBean> extends BaseObjectAdapter<T> {

	public BaseBeanAdapter(Context context, ArrayList<T> modelList) {
		super(context, modelList);
	}

}
