/*
 * "Me" tab that hosts either the login page or the user's info page in its scroll_view container,
 * chosen from the login state each time onFirstPageSelected runs. Logging in swaps in the info
 * page with a forward animation. The logout icon in the title bar, after confirmation and a 500 ms
 * progress dialog, clears the user and reruns onFirstPageSelected, which brings back the login
 * page. The icon is visible only while the info page is shown.
 */
package com.melrobex.vinser.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrobex.vinser.R;
import com.melrobex.vinser.biz.HttpVBiz;
import com.melrobex.vinser.config.UserConfig;
import com.melrobex.vinser.util.DialogUtil;

public class MeFragment extends BaseFragment {
	private ImageView img_right;

	@Override
	protected View inflateTitleContentView(LayoutInflater inflater, LinearLayout layout) {
		return inflater.inflate(R.layout.fragment_me, layout);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the HttpVBiz outdated-session listener when this tab is destroyed.
		HttpVBiz.setOutDateListener(null);
	}

	@Override
	protected void setViewsContent() {
		title_view.setBackgroundColor(Color.WHITE);
		title_view.setTitleText(R.string.me);
		title_view.setUnderLine();
	}

	@Override
	protected void setViewsListener() {
		// The icon is kept so setRightImage can toggle it; setViewsListener must run before any
		// changeFragment, or img_right is still null.
		img_right = title_view.setRightImg(R.drawable.icon_logout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showAlert(getContext(), "是否要退出登录？", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						DialogUtil.showProgressDialog(getContext(), "正在退出...");
						// The 500 ms delay keeps the progress dialog visible before the user data
						// is cleared and the login page is shown.
						title_view.postDelayed(new Runnable() {

							@Override
							public void run() {
								DialogUtil.dismissDialog();
								UserConfig.clear();
								onFirstPageSelected();
							}
						}, 500);
					}
				});
			}
		});
	}

	private void changeFragment(Fragment fragment) {
		// Login after the info page uses ANIM_BACK, and the info page after login uses ANIM_GO.
		// The first fragment, or any other pair, gets no animation.
		int flag = ANIM_NONE;
		if (mCurFragment != null) {
			if (fragment instanceof LoginFragment) {
				if (mCurFragment instanceof MyInfoFragment)
					flag = ANIM_BACK;
			} else if (fragment instanceof MyInfoFragment) {
				if (mCurFragment instanceof LoginFragment)
					flag = ANIM_GO;
			}
		}
		setFragment(R.id.scroll_view, fragment, flag);
		// INVISIBLE, not GONE, so the title bar layout keeps its space when the icon is hidden.
		setRightImage(fragment instanceof MyInfoFragment);
	}

	@Override
	protected boolean checkInited() {
		return getContext() != null;
	}

	@Override
	public void onFirstPageSelected() {
		if (UserConfig.isLogined()) {
			changeFragment(new MyInfoFragment().login(getContext()));
		} else {
			// The login page gets a back reference to this fragment so its onResume can trigger a
			// rebuild after registration or password reset.
			LoginFragment loginFragment = new LoginFragment().setMeFragment(this);
			loginFragment.setLonginListener(new LoginFragment.LonginListener() {

				@Override
				public void onLogin(Object obj) {
					changeFragment(new MyInfoFragment());
				}
			});
			changeFragment(loginFragment);
		}
	}

	private void setRightImage(boolean set) {
		img_right.setVisibility(set ? View.VISIBLE : View.INVISIBLE);
	}

}
