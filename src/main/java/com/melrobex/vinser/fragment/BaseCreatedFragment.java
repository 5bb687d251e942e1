/*
 * Makes a fragment build no view until a subclass sets instanceCreated; before that, onCreateView
 * returns null.
 */
package com.melrobex.vinser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseCreatedFragment extends com.quavalia.view.BaseFragment {
	protected boolean instanceCreated = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(!instanceCreated)
			return null;
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
