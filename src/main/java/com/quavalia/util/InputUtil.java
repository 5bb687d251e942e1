/*
 * Controls the soft keyboard through one lazily fetched InputMethodManager from the application
 * context, and tracks in isShow whether this class last showed or hid it. isShow changes only
 * through these show, hide and setShow calls, so it can disagree with the real keyboard. clear
 * drops the cached manager so the next call fetches it again.
 */
package com.quavalia.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.quavalia.app.AppContext;

public class InputUtil {
	
	static InputMethodManager imm;
	static boolean isShow = false;

	public static InputMethodManager getInputInstance() {
		if (null == imm) {
			imm = (InputMethodManager) AppContext.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		return imm;
	}
	
	public static void showInput(View view) {
		// toggleSoftInput flips the keyboard first, then showSoftInput asks it to show for view.
		getInputInstance().toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		getInputInstance().showSoftInput(view, 0);
		isShow = true;
	}
	
	public static boolean checkInput2(Activity activity) {
		// True only when softInputMode equals SOFT_INPUT_STATE_VISIBLE exactly; a mode that also
		// carries adjust flags will not match.
		return (activity.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
	public static void checkAndShowInput(View view) {
		getInputInstance().showSoftInput(view, 0);
		isShow = true;
	}
	
	public static boolean checkInput() {
		// isActive reports whether any view is active in the input method, not whether the
		// keyboard is visible.
		return getInputInstance().isActive();
	}
	
	public static boolean checkInput(Activity activity) {
		return (activity.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
	}
	
	public static void hideInput(View view) {
		getInputInstance().hideSoftInputFromWindow(view.getWindowToken(), 0);
		isShow = false;
	}
	
	public static void hideInput(Activity activity) {
		// The decor view's token works without knowing which view holds focus.
		getInputInstance().hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
		isShow = false;
	}
	
	public static boolean isShow() {
		return isShow;
	}
	
	public static void setShow(boolean is) {
		isShow = is;
	}

	public static void clear() {
		imm = null;
	}
}
