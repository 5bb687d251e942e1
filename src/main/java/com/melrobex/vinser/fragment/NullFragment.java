/*
 * Placeholder fragment whose content is one empty View; setViewsContent only sets the parent's
 * background to gray_white.
 */
package com.melrobex.vinser.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrobex.vinser.R;

/**
 * 空fragment
 */
public class NullFragment extends BaseFragment{

	@Override
	protected View inflateViews(LayoutInflater inflater, ViewGroup container) {
		return new View(getContext());
	}

	@Override
	protected void setViewsContent() {
		view_Parent.setBackgroundResource(R.color.gray_white);
	}

}
