/*
 * Edits a single text value on its own screen and returns the edited text to the caller. The
 * static gotoInfoEdit overloads pack the value, the title and an optional unit into a bundle under
 * the KEY_ names. setViewsContent reads them back, shows the unit beside the field and strips it
 * from the value. The finish button appends the unit again before returning the result.
 * EditOnClickListener ties an ItemView row to this flow: a tap opens the editor, and the result
 * updates both the row and a field of a bound object.
 */
package com.melrobex.vinser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.base.BaseActivity;
import com.melrobex.vinser.util.IntentUtil;
import com.melrobex.vinser.util.ReflectUtil;
import com.melrobex.vinser.util.TextViewUtil;
import com.melrobex.widget.ItemView;
import com.quavalia.util.ActivityResult;

public class InfoEditActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Extra keys shared by gotoInfoEdit, which writes them, and setViewsContent, which reads them.
	 */
	static String KEY_VALUE = "value";
	static String KEY_TITLE = "title";
	static String KEY_UNIT = "unit";

	private EditText edit_value;
	private TextView txt_unit_clear;

	private String title;
	private String unit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleScrollContentView(R.layout.activity_info_edit, true);
		findViews();
		setViewsContent();
		setViewsListener();
	}

	@Override
	protected void findViews() {
		edit_value = (EditText) findViewById(R.id.edit_value);
		txt_unit_clear = (TextView) findViewById(R.id.txt_unit_clear);
	}

	@Override
	protected void setViewsContent() {
		title_view.setUnderLine();
		String value = getIntent().getStringExtra(KEY_VALUE);
		title = getIntent().getStringExtra(KEY_TITLE);
		unit = getIntent().getStringExtra(KEY_UNIT);

		title_view.setTitleText(title);
		if (!TextUtils.isEmpty(unit)) {
			txt_unit_clear.setText(unit);
			// replaceAll reads unit as a regular expression and removes every match: value "170cm"
			// with unit "cm" becomes "170".
			value = value.replaceAll(unit, "");
		}
		TextViewUtil.setEditText(edit_value, value);
	}

	@Override
	protected void setViewsListener() {
		title_view.setLeftImg();
		title_view.setRightFinish(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The unit is put back, so "170" with unit "cm" returns "170cm"; without a unit
				// extra, unit is null and nothing is added.
				String value = edit_value.getText().toString() + (unit == null ? "" : unit);
				ActivityResult.onFinishResult(_this(), value);
			}
		});
		txt_unit_clear.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_unit_clear:
			edit_value.setText("");
			break;

		default:
			break;
		}
	}

	public interface InfoEditResult {
		public void onResult(String string, String field);
	}

	public static void gotoInfoEdit(Context context, String value, String title, ActivityResult activityResult) {
		gotoInfoEdit(context, value, title, null, activityResult);
	}

	static void gotoInfoEdit(TextView txtView, int titleId, int unitId,
			ActivityResult activityResult) {
		Context context = txtView.getContext();
		// A unitId of 0 or less means no unit; the editor starts from the TextView's current text.
		gotoInfoEdit(context, txtView.getText().toString(), context.getString(titleId), unitId > 0 ? context
				.getString(unitId) : null, activityResult);
	}

	static void gotoInfoEdit(Context context, String value, String title, String unit,
			ActivityResult activityResult) {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_VALUE, value);
		bundle.putString(KEY_TITLE, title);
		// An empty unit is left out of the bundle, so the editor then reads null for it.
		if (!TextUtils.isEmpty(unit)) {
			bundle.putString(KEY_UNIT, unit);
		}
		IntentUtil.gotoActivityForResult(context, InfoEditActivity.class, bundle, activityResult);
	}

	public static class EditOnClickListener implements View.OnClickListener {
		private ItemView itemView;
		private Object obj;
		private String key;

		public EditOnClickListener(ItemView itemView, Object obj, String key) {
			this.itemView = itemView;
			this.obj = obj;
			this.key = key;
			// Because the listener registers itself here, creating it is enough to make the row
			// editable.
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			String title = itemView.getLeftText().getText().toString();
			String value = itemView.getRightText().getText().toString();
			// A row that still shows its placeholder opens the editor empty rather than with the
			// placeholder text.
			if (value.equals("未填写")) {
				value = "";
			}
			InfoEditActivity.gotoInfoEdit(itemView.getContext(), value, title, new ActivityResult() {
				@Override
				public void onActivityResult(Intent data) {
					onValueResult(getDataString(data));
				}
			});
		}

		public void onValueResult(String value) {
			itemView.setRightText(value);
			// Writes the value into the member of obj named by key, so the bound object matches
			// what the row shows.
			ReflectUtil.setValue(obj, key, value);
		}
	}
}
