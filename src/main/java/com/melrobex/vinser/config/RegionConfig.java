/*
 * Reads province and city string arrays, optionally with the NO entry first. A province's city
 * array id is R.array.province0 plus the province index.
 */
package com.melrobex.vinser.config;

import com.melrobex.vinser.R;
import com.quavalia.app.AppContext;

/**
 * 省市：R.array.china_province的第i个省的城市为R.array.province{i}(R中的编号连续)
 */
public class RegionConfig {

	/** addNo为true时在最前加上"不限" */
	private static final String NO = "不限";

	public static String[] toArray(int arrayRes, boolean addNo) {
		String[] items = AppContext.getInstance().getResources().getStringArray(arrayRes);
		if (!addNo) {
			return items;
		}
		String[] newItems = new String[items.length + 1];
		newItems[0] = NO;
		System.arraycopy(items, 0, newItems, 1, items.length);
		return newItems;
	}

	/**
	 * @param provinceIndex 省的下标，addNo为true时0为"不限"，省从1开始
	 */
	public static String[] toCityArray(int provinceIndex, boolean addNo) {
		if (addNo) {
			if (provinceIndex == 0) {
				return new String[] { NO };
			}
			provinceIndex--;
		}
		// With addNo, index 0 is NO, and the others shift down by one. For example, provinceIndex
		// 3 reads R.array.province0 + 2 and then has NO prepended.
		return toArray(R.array.province0 + provinceIndex, addNo);
	}
}
