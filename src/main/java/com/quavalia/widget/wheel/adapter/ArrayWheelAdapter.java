/*
 * Supplies WheelView with rows for a string array by reusing one inflated row and swapping its
 * text. This works because WheelView measures and draws each row before it asks for the next one.
 */
package com.quavalia.widget.wheel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavalia.widget.wheel.WheelView;

/**
 * 字符串数组的滚轮适配器：行由给定的布局生成，文字写入其中的TextView
 */
public class ArrayWheelAdapter {

	private String[] items;
	private Context context;
	private int itemResource;

	/** 绘制时反复使用的一行 */
	private View itemView;
	private TextView textView;

	public ArrayWheelAdapter(Context context, String[] items, int itemResource) {
		this.context = context;
		this.items = items;
		this.itemResource = itemResource;
	}

	public int getItemsCount() {
		// A null array counts as empty.
		return items == null ? 0 : items.length;
	}

	/** 第index项的行(每次返回同一个View，只换文字) */
	public View getItem(int index) {
		if (itemView == null) {
			// 借一个父布局，保留布局里的layout_height
			itemView = LayoutInflater.from(context).inflate(itemResource, new FrameLayout(context), false);
			// Takes the first TextView found depth-first, which may be the root itself.
			textView = findTextView(itemView);
		}
		// index must lie within items; WheelView only asks for 0 up to getItemsCount() - 1.
		textView.setText(items[index]);
		return itemView;
	}

	private static TextView findTextView(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView textView = findTextView(group.getChildAt(i));
				if (textView != null) {
					return textView;
				}
			}
		}
		return null;
	}

	/** 给wheel换上items，每行用布局itemResource，并回到第一项 */
	public static void updateItems(Context context, WheelView wheel, String[] items, int itemResource) {
		// setViewAdapter also clears the offset and requests a new layout, so the row sizes are
		// measured again.
		wheel.setViewAdapter(new ArrayWheelAdapter(context, items, itemResource));
	}
}
