/*
 * Builds the page in code rather than from a layout file: a title bar above a full-size WebView.
 */
package com.melrobex.vinser.activity;

import android.webkit.WebView;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;

import com.melrobex.widget.TitleView;
import com.quavalia.view.BaseWebActivity;

/**
 * 网页：标题栏显示"title"，下面的WebView加载"url"
 */
public class WebActivity extends BaseWebActivity {

	@Override
	protected void initViews() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TitleView title_view = new TitleView(this);
		title_view.setTitleText(getIntent().getStringExtra("title"));
		title_view.setLeftImg();
		layout.addView(title_view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Assigned to the inherited field before the base-class setup calls below run.
		webView = new WebView(this);
		layout.addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The content view is set before findViews and the other setup steps, so they work on the
		// attached views.
		setContentView(layout);
		findViews();
		setViewsContent();
		setViewsListener();
	}
}
