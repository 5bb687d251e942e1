/*
 * Shows a static description page in a white scrolling layout with an underlined title; the back
 * arrow is the only control.
 */
package com.melrobex.vinser.activity;

import android.os.Bundle;

import com.melrobex.vinser.R;
import com.melrobex.vinser.base.BaseActivity;

public class JoinDeclareActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleScrollContentView(R.layout.activity_join_declare);
		setBackGround(R.color.white);
		findViews();
		setViewsContent();
		setViewsListener();
	}

	@Override
	protected void setViewsContent() {
		title_view.setTitleText("加盟说明");
		title_view.setUnderLine();
	}

	@Override
	protected void setViewsListener() {
		title_view.setLeftImg();
	}
}
