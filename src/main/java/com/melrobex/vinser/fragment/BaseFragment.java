/*
 * Base for the app's fragments. It reports each page to Umeng analytics by class name on resume
 * and pause, and keeps the inflater's context for use when the fragment has no activity.
 * inflateViews builds a vertical layout with a title bar on top, then passes it down a chain of
 * hooks (inflateTitleContentView, then setTitleScrollContentView) that subclasses override to
 * supply the body. setFragment swaps a child fragment into a container and records it in
 * mCurFragment.
 */
package com.melrobex.vinser.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melrobex.widget.TitleView;
import com.quavalia.widget.BackScrollView;
import com.umeng.analytics.MobclickAgent;

/**
 * 父Fragment
 * 
 */
public abstract class BaseFragment extends com.quavalia.view.BaseFragment {
	/**
	 * Captured from the inflater in onCreateView, so it is null until the first view is created;
	 * getContext and getContextResources depend on it.
	 */
	private Context mContext;
	/**
	 * Values that subclasses such as CreativeFragment pass as the animType argument of
	 * setFragment.
	 */
	public static final int ANIM_NONE=0,ANIM_GO=1,ANIM_BACK=2;
	
	protected BackScrollView scrollView;
	protected TitleView title_view;//顶部标题栏
	protected Fragment mCurFragment;//当前所加载的fragment
	
	@Override
	public void onResume() {
		super.onResume();
		// The simple class name lets each subclass report as its own page, and onPause uses the
		// same name so start and end calls pair up.
		String statsName = this.getClass().getSimpleName();
        MobclickAgent.onPageStart(statsName);
	};
	
	@Override
	public void onPause() {
		super.onPause();
		String statsName = this.getClass().getSimpleName();
        MobclickAgent.onPageEnd(statsName);
	}

	public final Context getContext(){
		Context context = getActivity();
		// Prefers the attached activity; after detach it falls back to the inflater context, which
		// is null if onCreateView never ran.
		return context == null ? mContext : context;
	}
	
	public Resources getContextResources() {
		if (mContext == null) {
			// Thrown when onCreateView has not yet captured a context.
			throw new IllegalStateException("Fragment " + this + " not attached to Activity");
		}
		return mContext.getResources();
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Set before super.onCreateView runs, so view building reached from there already has a
		// context.
		mContext = inflater.getContext();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected View inflateViews(LayoutInflater inflater, ViewGroup container) {
		LinearLayout view_parent = new LinearLayout(mContext);
		view_parent.setOrientation(LinearLayout.VERTICAL);
		//1.title_bar
		title_view = new TitleView(mContext);
		view_parent.addView(title_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return inflateTitleContentView(inflater, view_parent);
	}
	
	protected View inflateTitleContentView(LayoutInflater inflater, LinearLayout view_parent) {
		// The default body is a scroll view filling the space below the title bar;
		// setTitleScrollContentView returns null unless overridden, so this chain yields null by
		// default.
		scrollView = new BackScrollView(mContext);
		view_parent.addView(scrollView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		return setTitleScrollContentView(inflater, view_parent);
	}
	
	protected View setTitleScrollContentView(LayoutInflater inflater, LinearLayout view_parent) {
		return null;
	}
	
	/**
	 * 设置当前布局内容并插入当前fragment
	 */
	public void setFragment(int containView,Fragment fm,int animType){
		// The cast assumes the context is a FragmentActivity; this holds whether it comes from
		// getActivity or from the inflater context.
		FragmentActivity activity=(FragmentActivity) getContext();
		FragmentManager fsm=activity.getSupportFragmentManager();
		//显示到屏幕中
		FragmentTransaction ft=fsm.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.replace(containView, fm);
		// commitAllowingStateLoss lets the swap go through even after state is saved. The commit
		// is asynchronous, so mCurFragment is updated before the transaction has actually run.
		ft.commitAllowingStateLoss();
		mCurFragment=fm;
    }
}
