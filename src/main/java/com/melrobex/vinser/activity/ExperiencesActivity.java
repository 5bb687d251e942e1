/*
 * Shows the experiences of one type for a creative item and lets the user add more. The list
 * arrives as a parcelable array in the intent and backs an ExperienceAdapter. A footer button
 * opens ExperienceEditActivity, and each experience it returns is appended to the adapter. However
 * the screen closes, finish hands the adapter's current list back under "experiences".
 */
package com.melrobex.vinser.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.adapter.ExperienceAdapter;
import com.melrobex.vinser.base.BaseActivity;
import com.melrobex.vinser.bean.Experience;
import com.melrobex.vinser.util.IntentUtil;
import com.quavalia.util.ActivityResult;
import com.quavalia.widget.util.Density;

import java.util.ArrayList;

public class ExperiencesActivity extends BaseActivity {
	private int type;
	private int creative_id;
	private Button btn_add;
	private ListView mListView;
	private ExperienceAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleContentView(R.layout.activity_list, true);
		findViews();
		setViewsContent();
		setViewsListener();
	}

	@Override
	protected void findViews() {
		mListView = (ListView) findViewById(R.id.list);
		// The footer is attached to mListView here, so the list must already be found and the
		// footer exists before setViewsContent sets the adapter.
		newAddButton();
	}

	@Override
	protected void setViewsContent() {
		Intent intent = getIntent();
		// Defaults to 0 when absent; the editor treats only -1 as edit mode.
		creative_id = intent.getIntExtra(IntentUtil.key(0), 0);
		type = intent.getIntExtra(IntentUtil.key(1), 0);
		ArrayList<Experience> list = intent.getParcelableArrayListExtra(IntentUtil.key(2));
		String tag = getResources().getStringArray(R.array.experience_tags)[type];
		String title = getString(R.string.experience_add).replace("X", tag);
		title_view.setTitleText(title);
		title_view.setUnderLine();
		mAdapter = new ExperienceAdapter(this, list, type);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void setViewsListener() {
		title_view.setLeftImg();
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.gotoActivityForResult(_this(), ExperienceEditActivity.class, new ActivityResult() {
					@Override
					public void onActivityResult(Intent data) {
						Experience experience = (Experience) getDataParcelable(data);
						// Each accepted experience is appended, so the list grows in the order
						// entries are saved.
						mAdapter.add(experience);
					}
				}, creative_id, type);
			}
		});
	}

	@Override
	public void finish() {
		// Runs on every close, back press included, so the caller always gets RESULT_OK with the
		// adapter's current list.
		ArrayList<Experience> list = mAdapter.getList();
		Intent data = new Intent();
		data.putExtra("experiences", list);
		setResult(RESULT_OK, data);
		super.finish();
	}

	private void newAddButton() {
		btn_add = new Button(this);
		btn_add.setTextColor(Color.WHITE);
		btn_add.setTextSize(18);
		btn_add.setText("添加经历");
		btn_add.setGravity(Gravity.CENTER);
		btn_add.setBackgroundResource(R.drawable.btn_pink_selector);
		LinearLayout footerLayout = new LinearLayout(this);
		// Gives 10 dp at the sides and bottom, and twice that, 20 dp, above the button.
		int pad = Density.dp2Px(10);
		footerLayout.setPadding(pad, pad * 2, pad, pad);
		footerLayout.addView(btn_add, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mListView.addFooterView(footerLayout);
	}
}
