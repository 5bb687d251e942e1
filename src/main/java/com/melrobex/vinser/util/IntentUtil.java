/*
 * Builds explicit intents that start the app's activities and packs values into them as extras
 * under one base key or that key with an index suffix. A single value goes under the bare key. The
 * varargs forms put the value at position i under key(i), so the receiving side reads them back
 * with the same method. Launches that expect a result either hand a raw request code to an
 * Activity, or register an ActivityResult with the hosting base activity and use that object's own
 * request code. Only Integer, Boolean, String, Parcelable and ArrayList values become extras;
 * nulls and other types add nothing.
 */
package com.melrobex.vinser.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.melrobex.vinser.base.BaseActivity;
import com.melrobex.vinser.base.BaseFragmentActivity;
import com.quavalia.bean.BaseBean;
import com.quavalia.util.ActivityResult;

import java.util.ArrayList;

public class IntentUtil {

	/**
	 * Base extra key; every extra written by this class uses it, alone or followed by an index.
	 */
	private static final String KEY = "value";

	public static String key() {
		return KEY;
	}

	public static String key(int i) {
		// Index 0 maps to the bare key, so single-value launches and the first varargs value share
		// one slot; key(2) gives the base key followed by "2".
		return i == 0 ? KEY : KEY + i;
	}

	public static void gotoActivity(Context context, Class<?> gotoClass) {
		Intent intent = new Intent();
		intent.setClass(context, gotoClass);
		context.startActivity(intent);
	}

	public static void gotoActivity(Context context, Class<?> gotoClass, BaseBean bean) {
		Intent intent = new Intent();
		intent.setClass(context, gotoClass);
		// bean itself must be non-null; its JSON is converted to extras only when present,
		// otherwise the target gets no extras from it.
		if (bean.jSon != null)
			intent.putExtras(BaseBean.jSon2Bundle(bean.jSon));
		context.startActivity(intent);
	}

	public static void gotoActivity(Context context, Class<?> gotoClass, BaseBean bean, int value) {
		Intent intent = new Intent();
		intent.setClass(context, gotoClass);
		if (bean.jSon != null)
			intent.putExtras(BaseBean.jSon2Bundle(bean.jSon));
		// Put after the bean's extras, so if the JSON bundle also held the base key, this int
		// replaces it.
		intent.putExtra(KEY, value);
		context.startActivity(intent);
	}

	public static void gotoActivity(Context context, Class<?> gotoClass, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(context, gotoClass);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static void gotoActivity(Context context, Class<?> gotoClass, Object... values) {
		Intent intent = new Intent();
		intent.setClass(context, gotoClass);
		// Value n lands under key(n), so the receiver reads the first with key() and later ones
		// with key(n).
		putExtras(intent, values);
		context.startActivity(intent);
	}

	/**
	 * 跳转
	 * 
	 * @param requestCode
	 *            (requestCode >= 0)
	 */
	public static void gotoActivityForResult(Context context, Class<?> gotoClass, int requestCode) {
		// context must be an Activity, because the launch below casts it to one.
		Intent intent = new Intent();
		intent.setClass(context, gotoClass);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * 跳转
	 * 
	 * @param requestCode
	 *            (requestCode >= 0)
	 */
	public static void gotoActivityForResult(Context context, Class<?> gotoClass, Bundle bundle, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(context, gotoClass);
		intent.putExtras(bundle);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	public static void gotoActivityForResult(Context context, Class<?> gotoClass, Bundle bundle,
			ActivityResult activityResult) {
		Intent intent = new Intent();
		intent.setClass(context, gotoClass);
		// A null bundle is allowed here because the ActivityResult-only overload passes null.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(context, intent, activityResult);
	}

	public static void gotoActivityForResult(Context context, Class<?> gotoClass, Object value,
			ActivityResult activityResult) {
		Intent intent = new Intent();
		intent.setClass(context, gotoClass);
		// A single value goes under the bare key, the same slot as index 0 of the varargs form.
		putExtra(intent, value);
		startActivityForResult(context, intent, activityResult);
	}

	public static void gotoActivityForResult(Context context, Class<?> gotoClass, ActivityResult activityResult,
			Object... values) {
		Intent intent = new Intent();
		intent.setClass(context, gotoClass);
		putExtras(intent, values);
		startActivityForResult(context, intent, activityResult);
	}

	public static void gotoActivityForResult(Context context, Class<?> gotoClass, ActivityResult activityResult) {
		// A bare null matches the Bundle overload as the most specific candidate, so the target
		// starts with no extras.
		gotoActivityForResult(context, gotoClass, null, activityResult);
	}

	public static void backToActivity(Context context, Class<?> cls) {
		Intent setIntent = new Intent(context, cls);
		// CLEAR_TOP finishes the activities above an existing instance of cls; with SINGLE_TOP
		// that instance receives the intent instead of being recreated.
		setIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		setIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(setIntent);
	}

	/**
	 * context must be a BaseFragmentActivity or a BaseActivity, because the else branch casts to
	 * BaseActivity without a check.
	 */
	public static void startActivityForResult(Context context, Intent intent, ActivityResult activityResult) {
		if (context instanceof BaseFragmentActivity) {
			BaseFragmentActivity baseActivity = (BaseFragmentActivity) context;
			// The callback is registered before the launch, and the request code comes from
			// activityResult itself rather than from the caller.
			baseActivity.addActivityResult(activityResult);
			baseActivity.startActivityForResult(intent, activityResult.mRequestCode);
		} else {
			BaseActivity baseActivity = (BaseActivity) context;
			baseActivity.addActivityResult(activityResult);
			baseActivity.startActivityForResult(intent, activityResult.mRequestCode);
		}
	}

	/**
	 * Types are tried in order and Integer and Boolean are unboxed to primitive extras; a null or
	 * any other type leaves the intent unchanged.
	 */
	public static void putExtra(Intent intent, Object value) {
		if (value != null) {
			if (value instanceof Integer) {
				intent.putExtra(KEY, (Integer) value);
			} else if (value instanceof Boolean) {
				intent.putExtra(KEY, (Boolean) value);
			} else if (value instanceof String) {
				intent.putExtra(KEY, (String) value);
			} else if (value instanceof Parcelable) {
				intent.putExtra(KEY, (Parcelable) value);
			} else if (value instanceof ArrayList<?>) {
				// Unchecked cast: the list's elements are taken to be Parcelable without being
				// checked here.
				@SuppressWarnings("unchecked")
				ArrayList<? extends Parcelable> list = (ArrayList<? extends Parcelable>) value;
				intent.putParcelableArrayListExtra(KEY, list);
			}
		}
	}

	public static void putExtra(Intent intent, int i, Object value) {
		if (value != null) {
			// The key is worked out once from the index, so whichever branch runs writes to the
			// same slot.
			String key = key(i);
			if (value instanceof Integer) {
				intent.putExtra(key, (Integer) value);
			} else if (value instanceof Boolean) {
				intent.putExtra(key, (Boolean) value);
			} else if (value instanceof String) {
				intent.putExtra(key, (String) value);
			} else if (value instanceof Parcelable) {
				intent.putExtra(key, (Parcelable) value);
			} else if (value instanceof ArrayList<?>) {
				@SuppressWarnings("unchecked")
				ArrayList<? extends Parcelable> list = (ArrayList<? extends Parcelable>) value;
				intent.putParcelableArrayListExtra(key, list);
			}
		}
	}

	public static void putExtras(Intent intent, Object... values) {
		// The index advances for every value, skipped ones included; values (null, "a") put "a"
		// under the base key followed by "1".
		int i = 0;
		for (Object item : values) {
			putExtra(intent, i++, item);
		}
	}
}
