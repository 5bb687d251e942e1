/*
 * Lets the user write one experience entry, either changing an existing one or creating a new one
 * under a creative id. onCreate runs findViews, setViewsContent and setViewsListener in that
 * order, because the later steps use the views that the first one finds. setViewsContent picks the
 * mode from the intent and fills the fields. The title-bar finish button checks that both fields
 * are filled and sends an edit or add request through AsyncBiz. On success it hands the resulting
 * Experience back to the caller through ActivityResult.onFinishResult.
 */
package com.melrobex.vinser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.base.BaseActivity;
import com.melrobex.vinser.bean.Experience;
import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.biz.AsyncBiz;
import com.melrobex.vinser.biz.HttpVBiz;
import com.melrobex.vinser.util.IntentUtil;
import com.melrobex.vinser.util.TextViewUtil;
import com.quavalia.util.ActivityResult;

public class ExperienceEditActivity extends BaseActivity {
	/**
	 * Index into the experience_tags array; it picks the tag word used in the title and both
	 * hints.
	 */
	private int type;
	/**
	 * -1 selects edit mode; any other value is sent as the owner of a newly added experience.
	 */
	private int creative_id;
	private Experience experience;

	private EditText edit_title;
	private EditText edit_content;
	private TextView txt_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleContentView(R.layout.activity_experience_edit, true);
		findViews();
		setViewsContent();
		setViewsListener();
	}

	@Override
	protected void findViews() {
		edit_title = (EditText) findViewById(R.id.edit_title);
		edit_content = (EditText) findViewById(R.id.edit_content);
		txt_count = (TextView) findViewById(R.id.txt_count);
	}

	@Override
	protected void setViewsContent() {
		Intent intent = getIntent();
		// A missing extra defaults to -1, which selects edit mode, so the Experience parcel under
		// key(2) must then be present.
		creative_id = intent.getIntExtra(IntentUtil.key(0), -1);
		type = intent.getIntExtra(IntentUtil.key(1), 0);

		new TextViewUtil.EditTextWatcher(edit_content, txt_count, 400);
		// no creative id: an existing experience is being edited
		if (creative_id == -1) {
			experience = intent.getParcelableExtra(IntentUtil.key(2));
			TextViewUtil.setEditText(edit_title, experience.title);
			edit_content.setText(experience.content);
		} else {
			experience = new Experience();
		}
		// type must be a valid index into experience_tags; String.replace below swaps every X in
		// each template for this tag.
		String tag = getResources().getStringArray(R.array.experience_tags)[type];
		String title = getString(R.string.experience_edit).replace("X", tag);
		title_view.setTitleText(title);
		title_view.setUnderLine();
		edit_title.setHint(getString(R.string.hint_experience_time).replace("X", tag));
		edit_content.setHint(getString(R.string.hint_experience).replace("X", tag));
	}

	@Override
	protected void setViewsListener() {
		title_view.setLeftImg();
		title_view.setRightFinish(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String title = edit_title.getText().toString();
				if (TextViewUtil.isEmpty(title, "时间不能为空！")) {
					return;
				}
				final String content = edit_content.getText().toString();
				if (TextViewUtil.isEmpty(content, "经历不能为空！")) {
					return;
				}
				if (creative_id == -1) {
					// Title and content are copied onto the held experience only after the server
					// accepts the edit, so a failed request leaves it unchanged.
					AsyncBiz.editExperience(experience.id, title, content, new HttpVBiz.AsyncCallBack() {
						@Override
						public void onSuccessResponse(Response response) {
							experience.title = title;
							experience.content = content;
							ActivityResult.onFinishResult(_this(), experience);
						}
					});
				} else {
					// Passing Experience.class lets the callback receive the created record as
					// response.obj; the local declared inside shadows the field, so the field
					// itself is not changed.
					AsyncBiz.addExperience(creative_id, type, title, content,
							new HttpVBiz.AsyncCallBack(Experience.class) {
						@Override
						public void onSuccessResponse(Response response) {
							Experience experience = (Experience) response.obj;
							experience.id = experience.id;
							experience.title = title;
							experience.content = content;
							ActivityResult.onFinishResult(_this(), experience);
						}
					});
				}
			}
		});
	}
}
