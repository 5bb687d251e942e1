/*
 * Edits one advantage or introduction text and sends it back to the calling screen. The intent's
 * first extra selects the title from the advantage_tags array, and the second pre-fills the
 * editor, whose character counter is tied to a limit of 300. Tapping the title bar's finish action
 * returns the text through ActivityResult, unless TextViewUtil.isEmpty rejects it.
 */
package com.melrobex.vinser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.base.BaseActivity;
import com.melrobex.vinser.util.IntentUtil;
import com.melrobex.vinser.util.TextViewUtil;
import com.quavalia.util.ActivityResult;

/**
 * 个人优势（业务）页 + 简介页
 */
public class AdvantageActivity extends BaseActivity{
	// Views
	private TextView txt_count;
	private EditText mEdit;
	
	// vars
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setTitleContentView(R.layout.activity_edit, true);
        // The order matters: setViewsContent uses mEdit and txt_count, so findViews must run
        // first.
        findViews();//初始化View
        setViewsContent();//设置默认数据
        setViewsListener();//初始化事件触发
	}
	
	protected void findViews() {
		mEdit = (EditText) findViewById(R.id.edit);
		txt_count = (TextView) findViewById(R.id.txt_count);
	}
	
	protected void setViewsContent() {
		Intent intent = getIntent();
		// A missing extra defaults to 0, the first tag. An index past the array's end throws when
		// the array is read.
		type = intent.getIntExtra(IntentUtil.key(0), 0);
		String advantage = intent.getStringExtra(IntentUtil.key(1));
		String tag = getResources().getStringArray(R.array.advantage_tags)[type];
		title_view.setTitleText(tag);
		title_view.setUnderLine();
		new TextViewUtil.EditTextWatcher(mEdit, txt_count, 300);//输入文字计算
		TextViewUtil.setEditText(mEdit, advantage);
	}
	
	protected void setViewsListener() {
		title_view.setLeftImg();
		title_view.setRightFinish(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String advantage = mEdit.getText().toString();
				if(!TextViewUtil.isEmpty(advantage, "输入的内容不能为空！")) {
					ActivityResult.onFinishResult(_this(), advantage);
				}
			}
		});
	}
	
}
