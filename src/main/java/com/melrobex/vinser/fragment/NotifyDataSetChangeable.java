package com.melrobex.vinser.fragment;

import android.content.Context;

import com.melrobex.vinser.bean.Creative;

import java.util.ArrayList;

/**
 * notifyDataSetChanged接口
 */
interface NotifyDataSetChangeable {
	/** NotifyDataSetChanged */
	public void notifyDataSetChanged();
	/** 设置列表 */
	public BaseCreatedFragment setLists(final Context context, 
			final ArrayList<Creative> lists[]);
	/** 切换页面为index的内容 */
	public void switchType(int index);
}
