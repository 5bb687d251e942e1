/*
 * Formats counts with Chinese unit suffixes at two decimal places.
 */
package com.quavalia.util;

public class NumUtil {

	public static String getReservedDouble(int places, double val) {
		return String.format("%." + places + "f", val);
	}

    public static String getNumString(int num) {
        if (num >= 100000000) {
            return getReservedDouble(2, num / 100000000.0) + "亿";
        } else if (num > 10000) {
            return getReservedDouble(2, num / 10000.0) + "万";
        } else {
            return num + "";
        }
    }
}
