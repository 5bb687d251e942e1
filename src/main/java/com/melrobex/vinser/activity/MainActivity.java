/*
 * Hosts the app's four main tabs as fragments in a ViewPager, with one radio button per tab. Radio
 * clicks move the pager. Each page change checks the matching radio and tells the fragment now
 * shown that it was selected, and the pages at either end bounce back inward. setCurrentPage lets
 * other code switch tabs and can also resume, refresh or reset the target fragment. The activity
 * registers itself as the OutDateListener of HttpVBiz; when called, it shows the server's message,
 * then clears the user data and returns to the me tab.
 */
package com.melrobex.vinser.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.melrobex.vinser.R;
import com.melrobex.vinser.adapter.FragmentAdapter;
import com.melrobex.vinser.app.AppContext;
import com.melrobex.vinser.base.BaseShareFragmentActivity;
import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.biz.HttpVBiz;
import com.melrobex.vinser.config.UserConfig;
import com.melrobex.vinser.fragment.BaseFragment;
import com.melrobex.vinser.util.DialogUtil;
import com.melrobex.vinser.util.IntentUtil;

public class MainActivity extends BaseShareFragmentActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener, HttpVBiz.OutDateListener {
	public FragmentAdapter mFragmentAdapter;
	private ViewPager viewPager;
	/**
	 * Index i holds the radio for pager page i + 1, as onPageSelected maps them.
	 */
	private RadioButton[] radios = new RadioButton[4];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HttpVBiz.setOutDateListener(this);
		setContentView(R.layout.activity_main);
		getWindow().setBackgroundDrawable(null);
		findViews();
		setViewsContent();
		setViewsListener();
	}

	@Override
	protected void findViews() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		radios[0] = (RadioButton) findViewById(R.id.radio_creative);
		radios[1] = (RadioButton) findViewById(R.id.radio_opus);
		radios[2] = (RadioButton) findViewById(R.id.radio_drama);
		radios[3] = (RadioButton) findViewById(R.id.radio_me);
	}

	@Override
	protected void setViewsContent() {
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mFragmentAdapter);
		viewPager.setCurrentItem(FragmentAdapter.TAB_creative, false);
	}

	@Override
	protected void setViewsListener() {
		radios[0].setOnClickListener(this);
		radios[1].setOnClickListener(this);
		radios[2].setOnClickListener(this);
		radios[3].setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		// The first setCurrentItem ran before this listener was set, so no callback fired for it.
		// Posting calls onPageSelected once after layout, which checks the first radio and
		// notifies its fragment.
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				onPageSelected(viewPager.getCurrentItem());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_creative:
			// With every flag false, this matches the plain setCurrentItem calls of the other
			// tabs.
			setCurrentPage(FragmentAdapter.TAB_creative, false, false, false);
			break;
		case R.id.radio_opus:
			viewPager.setCurrentItem(FragmentAdapter.TAB_opus, false);
			break;
		case R.id.radio_drama:
			viewPager.setCurrentItem(FragmentAdapter.TAB_drama, false);
			break;
		case R.id.radio_me:
			viewPager.setCurrentItem(FragmentAdapter.TAB_me, false);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		// the first and last pages only bounce back to the nearest tab page
		if (position == 0) {
			viewPager.setCurrentItem(position + 1);
		} else if (position == viewPager.getAdapter().getCount() - 1) {
			viewPager.setCurrentItem(position - 1);
		} else {
			// For example, page 1 checks radios[0] and page 4 checks radios[3].
			radios[position - 1].setChecked(true);
		}
		// Reads the current item rather than position, so after a bounce the fragment that is
		// notified is the page moved to.
		mFragmentAdapter.getItem(viewPager.getCurrentItem()).onPageSelected();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public void setCurrentPage(int tab_position, boolean smoothScroll, boolean toResume, boolean toRequest) {
		setCurrentPage(tab_position, smoothScroll, toResume, toRequest, false);
	}

	public void setCurrentPage(int tab_position, boolean smoothScroll, boolean toResume, boolean toRequest,
			boolean toFirstPageSelected) {
		// The pager moves first, so the fragment calls below act on the tab now shown.
		viewPager.setCurrentItem(tab_position, smoothScroll);
		if (toResume)
			mFragmentAdapter.getItem(tab_position).onResume();
		if (toRequest)
			mFragmentAdapter.getItem(tab_position).onRequest();
		if (toFirstPageSelected)
			mFragmentAdapter.getItem(tab_position).onFirstPageSelected();
	}

	public BaseFragment getCurrentPage(int tab_position) {
		return mFragmentAdapter.getItem(tab_position);
	}

	@Override
	public void onBackPressed() {
		// Back only asks for confirmation here; leaving happens in the confirm button's handler.
		DialogUtil.showAlert(_this(), "是否要退出应用程序？", "退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DialogUtil.dismissDialog();
				// Calls the base back handling directly, skipping this override so the dialog does
				// not open again, then schedules the app exit.
				MainActivity.super.onBackPressed();
				AppContext.exitDelayed();
			}
		});
	}

	@Override
	public void onOutDate(Response response) {
		Dialog dialog = DialogUtil.showSystemAlert(true, "提示", response.msg, "确定", null);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs once the user dismisses the notice: it returns to this screen, clears the
				// user data, then moves smoothly to the me tab with onFirstPageSelected.
				IntentUtil.backToActivity(_this(), MainActivity.class);
				UserConfig.clear();
				setCurrentPage(FragmentAdapter.TAB_me, true, false, false, true);
			}
		});
	}
}
