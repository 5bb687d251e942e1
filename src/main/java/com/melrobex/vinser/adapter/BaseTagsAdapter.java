/*
 * Shows each KeyValue as a checkbox and keeps the checked state in a boolean array that runs
 * parallel to the list, so the state survives row recycling. setChecks loads that state from a
 * comma-separated string of values, and getChecks writes it back in list order. Row listeners
 * update the array as the user toggles boxes.
 */
package com.melrobex.vinser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.melrobex.vinser.R;
import com.melrobex.vinser.bean.KeyValue;
import com.quavalia.widget.util.BaseObjectAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseTagsAdapter extends BaseObjectAdapter<KeyValue> {
	/**
	 * One flag per item, sized from the list at construction and indexed by adapter position.
	 */
	private boolean[] checkValues;
	private final String split = ",";

	public BaseTagsAdapter(Context context, ArrayList<KeyValue> list) {
		super(context, list);
		checkValues = new boolean[list.size()];
	}

	public void setChecks(String checkStr) {
		// Matching is exact on whole values: "a,bc" checks items whose value is "a" or "bc" but
		// not "b".
		List<String> splits = Arrays.asList(checkStr.split(split));
		int count = getCount();
		for (int i = 0; i < count; i++) {
			checkValues[i] = splits.contains(getItem(i).value);
		}
	}

	public String getChecks() {
		int count = getCount();
		// Stays null when nothing is checked, so callers get null rather than an empty string.
		String checkStr = null;
		for (int i = 0; i < count; i++) {
			if (checkValues[i]) {
				if (checkStr == null) {
					checkStr = getItem(i).value;
				} else {
					checkStr += split + getItem(i).value;
				}
			}
		}
		return checkStr;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KeyValue keyValue = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_good_field, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
			holder.checkBox.setOnCheckedChangeListener(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position is stored before setChecked because setChecked can fire this holder's listener,
		// which writes checkValues at the holder's position. In the reverse order, a recycled row
		// would copy its new state into the previous item's slot.
		holder.position = position;
		holder.checkBox.setText(keyValue.value);
		holder.checkBox.setChecked(checkValues[position]);
		return convertView;
	}

	private class ViewHolder implements CompoundButton.OnCheckedChangeListener {

		private CheckBox checkBox;
		private int position;

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			checkValues[position] = isChecked;
		}

	}
}
