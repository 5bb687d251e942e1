/*
 * Backs a list adapter with the caller's ArrayList itself, so outside changes to that list show on
 * the next refresh. Each mutator here calls notifyDataSetChanged after changing the list.
 */
package com.quavalia.widget.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.quavalia.util.MeasureUtil;

import java.util.ArrayList;

/**
 * 列表适配器基类：直接持有调用者传入的列表
 */
public abstract class BaseObjectAdapter<T> extends BaseAdapter {

	protected Context mContext;

	protected LayoutInflater mInflater;

	protected ArrayList<T> modelList;

	public BaseObjectAdapter(Context context, ArrayList<T> modelList) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.modelList = modelList;
	}

	@Override
	public int getCount() {
		return modelList.size();
	}

	@Override
	public T getItem(int position) {
		return modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable across inserts or removals.
		return position;
	}

	public ArrayList<T> getList() {
		return modelList;
	}

	public void add(T item) {
		modelList.add(item);
		notifyDataSetChanged();
	}

	public void remove(T item) {
		// Removes the first element equal to item; when none matches, nothing changes but the list
		// still refreshes.
		modelList.remove(item);
		notifyDataSetChanged();
	}

	/** 追加 */
	public void addMore(ArrayList<T> list) {
		modelList.addAll(list);
		notifyDataSetChanged();
	}

	/** 替换为新数据 */
	public void addNew(ArrayList<T> list) {
		modelList.clear();
		modelList.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		modelList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Helper for subclasses that need a view's height before layout.
	 */
	protected void measureView(View view) {
		MeasureUtil.measureView(view);
	}
}
