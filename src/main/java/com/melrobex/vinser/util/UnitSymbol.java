/*
 * Writes numbers into text views with a currency symbol in front or a unit after them, with the
 * symbol and units taken from string resources. It can also read a number back by removing the
 * rotation unit. Most setters go through setValue, which places the resource text after the value.
 */
package com.melrobex.vinser.util;

import android.widget.TextView;

import com.melrobex.vinser.R;

public class UnitSymbol {

	public static void setSymbolRmb(TextView txtView, int value) {
		txtView.setText(txtView.getContext().getString(R.string.rmb_symbol) + value);
	}

	public static void setUnitRmb(TextView txtView, int value) {
		setValue(txtView, String.valueOf(value), R.string.rmb_unit);
	}

	public static void setUnitRmb(TextView txtView, String value) {
		setValue(txtView, value, R.string.rmb_unit);
	}

	public static void setOilDeplete(TextView txtView, String value) {
		setValue(txtView, value, R.string.oil_deplete_unit);
	}

	public static void setKms(TextView txtView, String value) {
		setValue(txtView, value, R.string.km_unit);
	}

	public static void setSpeed(TextView txtView, String value) {
		setValue(txtView, value, R.string.speed_unit);
	}

	public static void setDays(TextView txtView, String value) {
		setValue(txtView, value, R.string.day_unit);
	}

	public static void setOrderDay(TextView txtView, int value) {
		// Each "X" in the order-day string is replaced by the count.
		txtView.setText(txtView.getContext().getString(R.string.order_day).replace("X", String.valueOf(value)));
	}

	public static int getRotateValue(TextView txtView) {
		// Reverses the unit suffix for the rotation unit and throws NumberFormatException if what
		// remains after removing it is not an integer.
		return Integer.parseInt(txtView.getText().toString().replace(txtView.getContext().getString(R.string.rotate_unit), ""));
	}

	public static void setValue(TextView txtView, String value, int reaId) {
		txtView.setText(value + txtView.getContext().getString(reaId));
	}
}
