/*
 * Supplies the main tabs' fragments to a view pager through six slots with fixed classes: a
 * NullFragment at each end, and the four TAB_ constants naming the slots between. Each fragment is
 * created by reflection the first time its position is requested, then cached for reuse. The
 * object passed as the primary item is remembered as a view so the parent pager can query it.
 */
package com.melrobex.vinser.adapter;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.melrobex.vinser.base.ViewFragmentPagerAdapter;
import com.melrobex.vinser.fragment.BaseFragment;
import com.melrobex.vinser.fragment.CreativeFragment;
import com.melrobex.vinser.fragment.DramaFragment;
import com.melrobex.vinser.fragment.MeFragment;
import com.melrobex.vinser.fragment.NullFragment;
import com.melrobex.vinser.fragment.OpusFragment;
import com.melrobex.widget.ParentViewPager;

/**
 * viewPager管理器
 */
public class FragmentAdapter extends ViewFragmentPagerAdapter implements
		ParentViewPager.GetPrimaryFragmentable {
	/**创作*/
	public static final int TAB_creative = 1;
	/**作品*/
	public static final int TAB_opus = 2;
	/**剧目*/
	public static final int TAB_drama = 3;
	/**我*/
	public static final int TAB_me = 4;

	private Class<? extends BaseFragment>[] mFragmentClasses = new Class[] {
			NullFragment.class, CreativeFragment.class, OpusFragment.class,
			DramaFragment.class, MeFragment.class, NullFragment.class };
	/**
	 * A cache parallel to mFragmentClasses; each slot stays null until getItem first asks for it.
	 */
	private BaseFragment[] mFragments = new BaseFragment[mFragmentClasses.length];

	private View mCurrentView;

	public FragmentAdapter(FragmentManager fm) {
		super();
	}

	public static BaseFragment newInstance(
			Class<? extends BaseFragment> fragmentClass) {
		// Needs a public no-argument constructor. On InstantiationException or
		// IllegalAccessException, the stack trace is printed and null is returned.
		try {
			return fragmentClass.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public BaseFragment getItem(int position) {
		// If creation returned null, the slot stays null and the next call tries again.
		if (mFragments[position] == null)
			mFragments[position] = newInstance(mFragmentClasses[position]);
		return mFragments[position];
	}

	@Override
	public int getCount() {
		return mFragmentClasses.length;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// The primary object is cast to a View, so the base adapter's items must be views.
		mCurrentView = (View) object;
	}

	@Override
	public View getPrimaryView() {
		// Null until setPrimaryItem first runs.
		return mCurrentView;
	}
}
