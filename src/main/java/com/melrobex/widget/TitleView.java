/*
 * Applies the app's title bar styling on top of _TitleView: a 47dp height, a white background, a
 * button background selector, a black title and red text. It adds shortcuts that set the red
 * left-arrow image, or right-hand text buttons with fixed strings (finish, edit, submit, upload,
 * next, cancel), each with a click action. Every right-button shortcut returns the TextView from
 * setRightText, except setRightSubmit.
 */
package com.melrobex.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.quavalia.widget._TitleView;
import com.quavalia.widget.util.Density;

public class TitleView extends _TitleView {

	public TitleView(Context context) {
		super(context);
		init();
	}
	
	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Both constructors call this after super, so these values replace whatever the base class set
	 * up.
	 */
	public void init(){
		setTitleHeight(Density.dp2Px(47));
		setBackgroundResource(R.color.white);
		setBtnBgResId(R.drawable.bg_btn_title_selector);
		setTitleColor(getResources().getColor(R.color.font_black));
		setTextColor(getResources().getColor(R.color.font_red));
	}
	
	public void setLeftImg(){
		setLeftImg(R.drawable.icon_arrow_left_red);
	}
	
	public void setLeftImg(OnClickListener l){
		setLeftImg(R.drawable.icon_arrow_left_red, l);
	}

	public void setDialogLeftImg(final Dialog dialog){
		// Here the left arrow dismisses the given dialog.
		setLeftImg(R.drawable.icon_arrow_left_red, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	public TextView setRightFinish(OnClickListener l){
		return setRightText(R.string.finish, l);
	}

	public TextView setRightEdit(OnClickListener l){
		return setRightText(R.string.edit, l);
	}
	
	public void setRightSubmit(OnClickListener l){
		setRightText(R.string.submit, l);
	}

	public TextView setRightUpload(OnClickListener l){
		return setRightText(R.string.upload, l);
	}
	
	public TextView setRightNext(OnClickListener l){
		return setRightText(R.string.next, l);
	}
	
	public TextView setRightCancel() {
		return setRightText(R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context is checked at click time, and the button goes back only when the
				// context is an Activity; otherwise a click does nothing.
				if(getContext() instanceof Activity){
					((Activity) getContext()).onBackPressed();
				}
			}
		});
	}
	
	public TextView setRightCancel(final Activity activity) {
		// Going back here uses the given activity, for views whose getContext() is not that
		// Activity instance.
		return setRightText(R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});
	}
	
	public TextView setRightCancel(final Dialog dialog) {
		return setRightText(R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void setUnderLine() {
		// Uses the divider_line colour and a width argument of 1.
		setUnderLine(getResources().getColor(R.color.divider_line), 1);
	}

	public void setTitleTextColor(int color) {
		// txt_title comes from the base class; when it is null the call does nothing.
		if(txt_title != null){
			txt_title.setTextColor(color);
		}
	}

}
