/*
 * Start screen for submitting a script. Its only action is the scan button, which opens
 * SubmitDramaScanActivity and closes this screen, so going back from the scanner skips it.
 */
package com.melrobex.vinser.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melrobex.vinser.R;
import com.melrobex.vinser.base.BaseActivity;
import com.melrobex.vinser.util.IntentUtil;

/**
 * 提交剧本
 * 
 */
public class SubmitDramaActivity extends BaseActivity {

	public final static String TAG = "SubmitDramaActivity";

	public final static int REQUEST_CODE_SCAN = 0;

	private Button btn_scan;

	// ==================================================================================================================================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the three-argument setTitleScrollContentView overload, passing true for both flags.
		setTitleScrollContentView(R.layout.activity_submit_drama, true, true);

		findViews();
		setViewsContent();
		setViewsListener();
	}

	@Override
	protected void findViews() {
		btn_scan = (Button) findViewById(R.id.btn_scan);

	}

	@Override
	protected void setViewsContent() {
		title_view.setTitleText("提交剧本");
		title_view.setUnderLine();
	}

	@Override
	protected void setViewsListener() {

		title_view.setLeftImg();

		btn_scan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.gotoActivity(_this(), SubmitDramaScanActivity.class);
				// Finishing here means this screen is not left on the back stack behind the
				// scanner.
				finish();
			}
		});
	}

}
