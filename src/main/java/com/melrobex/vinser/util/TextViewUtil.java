/*
 * Helpers for text views and input fields: whole-string colour spans, empty, email and phone
 * checks that show a toast when the check fails, placeholder text for missing values, and opening
 * an email provider's web page from an address. The isNot checks return true on bad input so a
 * caller can toast and stop with one test. EditTextWatcher ties a length-limited EditText to a
 * counter view that shows typed length against the limit.
 */
package com.melrobex.vinser.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.app.AppContext;
import com.quavalia.util.ToastUtil;

/**
 * 视图
 */
public class TextViewUtil {

	/**
	 * Search prefix used when an address's domain matches no entry in the emails array.
	 */
	private static final String SEARCH_URL="http://www.google.com.hk/search?q=";

	public static void appendColorSpan(TextView txt, String text, int color) {
		SpannableString spanText = new SpannableString(text);
		ForegroundColorSpan span = new ForegroundColorSpan(color);
		// The span covers the whole string, and EXCLUSIVE_EXCLUSIVE keeps the colour from
		// spreading to text later inserted at either edge.
		spanText.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// append keeps the existing text, whereas setColorSpan below replaces it.
		txt.append(spanText);
	}

	public static void setColorSpan(TextView txt, String text, int color) {
		SpannableString spanText = new SpannableString(text);
		ForegroundColorSpan span = new ForegroundColorSpan(color);
		spanText.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txt.setText(spanText);
	}

	public static boolean isEmpty(TextView txt, String msg) {
		// Whitespace-only text counts as not empty here.
		boolean isEmpty = TextUtils.isEmpty(txt.getText().toString());
		if (isEmpty) {
			ToastUtil.showMessage(txt.getContext(), msg);
		}
		return isEmpty;
	}

	public static boolean isEmpty(String text, String msg) {
		boolean isEmpty = TextUtils.isEmpty(text);
		if (isEmpty) {
			ToastUtil.showMessage(msg);
		}
		return isEmpty;
	}

	public static void setMaxLength(TextView txt, int maxLen) {
		// Replaces any filters already on the view with this single length filter.
		InputFilter[] filters = { new InputFilter.LengthFilter(maxLen) };
		txt.setFilters(filters);
	}

	public static void setEditText(EditText editText, String text) {
		editText.setText(text);
		// Puts the cursor after the last character so typing carries on at the end.
		editText.setSelection(editText.getText().toString().length());
	}

	public static String getGender(Context context, int gender) {
		String[] genders = context.getResources().getStringArray(R.array.genders);
		// Only 0 and 1 index the genders array; any other value, such as -1, gives the not-set
		// text, which also keeps the index in range.
		return gender == 0 || gender == 1 ? genders[gender] : "未设置";
	}

	public static String getBlankStr(String txt) {
		return TextUtils.isEmpty(txt) ? "未填写" : txt;
	}

	public static String getBlankStr(int value, String unit) {
		// -1 marks a missing number; (5, "km") gives "5km".
		return value == -1 ? "未填写" : value + unit;
	}

	public static String getNotSetStr(String txt) {
		return TextUtils.isEmpty(txt) ? "未设置" : txt;
	}

	public static String getString(String value, String defaul) {
		return value != null ? value : defaul;
	}

	public static int getInt(int value, int defaul) {
		// -1 counts as absent, the same marker getBlankStr uses.
		return value != -1 ? value : defaul;
	}

	public static boolean isNotEmail(String email) {
		boolean isNotEmail = !isEmail(email);
		if (isNotEmail) {
			ToastUtil.showMessage("请输入正确的电子邮箱");
		}
		return isNotEmail;
	}

	public static boolean isEmail(String email) {
		// Whole-string match: runs of ASCII letters or digits each optionally followed by one of -
		// _ + . and ending in a letter or digit, then @, dot-ended domain labels with at most one
		// inner hyphen part each, then a final label of at least two letters; email must be
		// non-null.
		return email.matches("^([a-z0-9A-Z]+[-_+.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
	}

	public static boolean isNotPhone(CharSequence phone) {
		boolean isNotPhone = !isPhone(phone);
		if (isNotPhone) {
			ToastUtil.showMessage("请输入正确的手机号码");
		}
		return isNotPhone;
	}

	public static boolean isPhone(CharSequence phone) {
		// Exactly 11 characters, all digits; spaces, signs and separators are rejected.
		return phone.length() == 11 && TextUtils.isDigitsOnly(phone);
	}

	public static String getEmailHomeUrl(String email){
		String[] split = email.split("@");
		if(split.length>1){
			String emailEnd=split[split.length-1];
			String[]emailItems=AppContext.getInstance().getResources().getStringArray(R.array.emails);
			int lenght = emailItems.length;
			for (int i = 0; i < lenght; i++) {
				// The first configured entry ending with the domain wins, so array order decides
				// between overlapping suffixes.
				if(emailItems[i].endsWith(emailEnd)){
					return emailItems[i];
				}
			}
			// An unmatched domain is searched as "@domain"; an address with no @ is searched as a
			// whole.
			return SEARCH_URL+ "@" + emailEnd;
		}
		return SEARCH_URL+ email;
	}

	public static void start2Eamil(Context context,String email) {
		Intent intent = new Intent();
		// A VIEW action on the resolved URL lets a browser or other handler open the page.
		intent.setAction("android.intent.action.VIEW");
		String url = getEmailHomeUrl(email);
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		context.startActivity(intent);
	}

	/**
	 * 输入框监听器
	 */
	public static class EditTextWatcher implements TextWatcher {
		private TextView mTxt;
		private int mMaxLen;

		public EditTextWatcher(EditText edit, TextView txt, int maxLen) {
			mTxt = txt;
			mMaxLen = maxLen;
			setMaxLength(edit, maxLen);
			edit.addTextChangedListener(this);
			// Clearing the text after the listener is attached fires afterTextChanged, so the
			// counter shows "0/max" at once.
			edit.setText("");
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Counter text is length over limit, e.g. "12/140".
			mTxt.setText(String.valueOf(s.length()) + "/" + mMaxLen);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

}
