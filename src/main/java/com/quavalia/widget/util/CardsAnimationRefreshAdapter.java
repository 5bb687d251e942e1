/*
 * Refresh adapter for TimeBean items that builds one CardsAnimationAdapter around itself at
 * construction and exposes it through a getter.
 */
package com.quavalia.widget.util;

import android.content.Context;

import com.quavalia.bean.TimeBean;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class CardsAnimationRefreshAdapter<T extends TimeBean> extends RefreshAdapter<T> {
	private CardsAnimationAdapter mAnimationAdapter;

	public CardsAnimationRefreshAdapter(Context context, HashMap<String, Object> params, ArrayList<T> modelList) {
		super(context, params, modelList);
		// Created after the super call, so the wrapped adapter already holds its params and list.
		mAnimationAdapter = new CardsAnimationAdapter(this);
	}

	public CardsAnimationAdapter getCardsAnimationAdapter() {
		return mAnimationAdapter;
	}
}
