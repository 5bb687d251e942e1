/*
 * Builds a title bar in code on a RelativeLayout, with a centred title, a left button, right
 * buttons or text, notice badges and a loading spinner. Style fields such as height, colours, text
 * sizes and button background are read when each child is created, so their setters affect only
 * children added afterwards. Children are tied together by fixed ids. The left item takes leftId,
 * the right item rightId and the title text titleId, and a custom title view is laid out between
 * leftId and rightId. Further right images take ids counting up from rightId, each placed to the
 * left of the one before.
 */
package com.quavalia.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavalia.widget.util.Density;

public class _TitleView extends RelativeLayout {

	/**
	 * Height in pixels of every button and of the title text. setTitleView also applies it to this
	 * bar when the bar has no children yet.
	 */
	private int height = Density.dp2Px(45);
	private int btnBgResId = android.R.color.transparent;
	private int titleColor = Color.WHITE;
	private int textColor = Color.WHITE;
	/**
	 * Title and button sizes go to TextView.setTextSize, which reads them as scaled pixels.
	 */
	private int titleSize = 19;
	private int textSize = 16;

	/**
	 * Fixed ids used as RelativeLayout anchors, and the ids after rightId that the added right
	 * images take; child views must not reuse them.
	 */
	private int titleId = 0x03E8;
	private int leftId = 0x03E9;
	private int rightId = 0x03EA;
	/**
	 * Id of the right image added last. addRightImg places the next image to its left and then
	 * advances it by one.
	 */
	private int lastRightId = rightId;

	/**
	 * Shared by all left-image setters, so repeated calls update this one view instead of adding
	 * more.
	 */
	private ImageView img_left;

	public _TitleView(Context context) {
		super(context);
	}

	public _TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTitleHeight(int h) {
		height = h;
	}

	public void setBtnBgResId(int btnBgResId) {
		this.btnBgResId = btnBgResId;
	}

	public int getBtnBgResId() {
		return btnBgResId;
	}

	public void setTitleColor(int color) {
		titleColor = color;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * The default click calls onBackPressed only when the context is an Activity; in any other
	 * context the click does nothing.
	 */
	public ImageView setLeftImg(int resId) {
		return setLeftImg(resId, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext() instanceof Activity) {
					((Activity) getContext()).onBackPressed();
				}
			}
		});
	}

	/**
	 * Creates the image with no click listener. On later calls only the picture changes, and any
	 * listener set before is kept.
	 */
	public ImageView setLeftOnlyImg(int resId) {
		if (img_left == null) {
			img_left = setImg(resId, null, RelativeLayout.ALIGN_PARENT_LEFT);
			img_left.setId(leftId);
		} else {
			img_left.setImageResource(resId);
		}
		return img_left;
	}

	public ImageView setLeftOnlyImg(Drawable d) {
		if (img_left == null) {
			img_left = setImg(d, null, RelativeLayout.ALIGN_PARENT_LEFT);
			img_left.setId(leftId);
		} else {
			img_left.setImageDrawable(d);
		}
		return img_left;
	}

	/**
	 * When the view is reused, the listener is replaced as well, and passing null clears it.
	 */
	public ImageView setLeftImg(int resId, View.OnClickListener onClickListener) {
		if (img_left == null) {
			img_left = setImg(resId, onClickListener, RelativeLayout.ALIGN_PARENT_LEFT);
			img_left.setId(leftId);
		} else {
			img_left.setImageResource(resId);
			img_left.setOnClickListener(onClickListener);
		}
		return img_left;
	}

	public ImageView addRightImg(int resId, View.OnClickListener onClickListener) {
		ImageView imageView = createImg(resId, onClickListener);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		// If a right view already exists, the new image is placed to the left of it or of the image
		// added before it, and the padding of both is reduced to 8 dp; otherwise it gets the default
		// padding with no alignment rule.
		View rightView = findViewById(rightId);
		if (rightView != null) {
			int padding = Density.dp2Px(8);
			rightView.setPadding(padding, 0, padding, 0);
			imageView.setPadding(padding, 0, padding, 0);
			params.addRule(LEFT_OF, lastRightId);
			// After setRightImg, the first call places the image left of rightId and gives it
			// rightId + 1. The second call goes left of rightId + 1 and takes rightId + 2.
			imageView.setId(++lastRightId);
		}
		// Without a right view, the image gets no id and, having no rules, sits at the layout's
		// top-left corner.
		addView(imageView, params);
		return imageView;
	}

	/**
	 * Adds a new image on every call instead of reusing one, and gives it rightId so the title
	 * view and addRightImg can anchor to it.
	 */
	public ImageView setRightImg(int resId, View.OnClickListener onClickListener) {
		ImageView img = setImg(resId, onClickListener, RelativeLayout.ALIGN_PARENT_RIGHT);
		img.setId(rightId);
		return img;
	}

	private ImageView setImg(int resId, View.OnClickListener onClickListener, int L_R) {
		ImageView v = createImg(resId, onClickListener);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		params.addRule(L_R);
		addView(v, params);
		return v;
	}

	private ImageView setImg(Drawable d, View.OnClickListener onClickListener, int L_R) {
		ImageView v = createImg(onClickListener);
		v.setImageDrawable(d);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		params.addRule(L_R);
		addView(v, params);
		return v;
	}

	/**
	 * Used for caller-supplied right views; it overwrites their horizontal padding with 15 dp.
	 */
	private void setView(View v, View.OnClickListener onClickListener, int L_R) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		int padding = Density.dp2Px(15);
		v.setPadding(padding, 0, padding, 0);
		v.setOnClickListener(onClickListener);
		params.addRule(L_R);
		addView(v, params);
	}

	/**
	 * view 放在中间
	 */
	public void setTitleView(View v) {
		setTitleView(v, Density.dp2Px(5));
	}

	/**
	 * view 放在中间
	 */
	public void setTitleView(View v, int padding) {
		// Only while the bar is still empty, sets its own height to the button height, and only if
		// it already has layout params.
		if (getChildCount() <= 0) {
			ViewGroup.LayoutParams lp = getLayoutParams();
			if (lp != null) {
				lp.height = height;
				setLayoutParams(lp);
			}
		}
		// Stretches the view across the space between the left and right anchors, using padding as
		// side margins (5 dp by default).
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		params.leftMargin = padding;
		params.rightMargin = padding;

		params.addRule(LEFT_OF, rightId);
		params.addRule(RIGHT_OF, leftId);
		params.addRule(CENTER_VERTICAL);
		addView(v, params);
	}

	private ImageView createImg(int resId, View.OnClickListener onClickListener) {
		ImageView v = createImg(onClickListener);
		v.setImageResource(resId);
		return v;
	}

	private ImageView createImg(View.OnClickListener onClickListener) {
		// After each size change, the view writes its new size into its layout params, replacing
		// WRAP_CONTENT with fixed values for later layouts.
		ImageView v = new ImageView(getContext()) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				ViewGroup.LayoutParams lps = getLayoutParams();
				lps.width = w;
				lps.height = h;
				setLayoutParams(lps);
			}
		};
		v.setBackgroundResource(btnBgResId);
		v.setScaleType(ImageView.ScaleType.CENTER);
		int padding = Density.dp2Px(15);
		v.setPadding(padding, 0, padding, 0);

		v.setOnClickListener(onClickListener);
		return v;
	}

	public TextView setRightText(int resId, View.OnClickListener onClickListener) {
		return setRightText(getResources().getString(resId), onClickListener);
	}

	public TextView setLeftText(String txt, View.OnClickListener onClickListener) {
		return setButtonText(leftId, txt, onClickListener, ALIGN_PARENT_LEFT);
	}

	public TextView setRightText(String txt, View.OnClickListener onClickListener) {
		return setButtonText(rightId, txt, onClickListener, ALIGN_PARENT_RIGHT);
	}

	/**
	 * Creates a new text button on every call with the given anchor id. img_left is not touched,
	 * even on the left side.
	 */
	private TextView setButtonText(int id, String txt, View.OnClickListener onClickListener,
																 int align_parent) {
		TextView textView = new TextView(getContext());
		textView.setId(id);
		textView.setBackgroundResource(btnBgResId);
		textView.setText(txt);
		textView.setTextSize(textSize);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextColor(textColor);
		int padding = Density.dp2Px(15);
		textView.setPadding(padding, 0, padding, 0);

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		params.addRule(align_parent);
		addView(textView, params);
		textView.setOnClickListener(onClickListener);
		return textView;
	}

	public void setTitleText(int resId) {
		setTitleText(getResources().getString(resId));
	}

	public void setRightView(View v, View.OnClickListener onClickListener) {
		setView(v, onClickListener, ALIGN_PARENT_RIGHT);
		v.setId(rightId);
	}

	protected TextView txt_title;

	public TextView getTitleTextView() {
		return txt_title;
	}

	/**
	 * Does nothing until setTitleText has created the title. setCompoundDrawables uses the
	 * drawables' bounds as given, so the bounds must already be set.
	 */
	public void setTitleCompoundDrawables(int padding, Drawable left, Drawable top, Drawable right,
																				Drawable bottom) {
		if (txt_title != null) {
			txt_title.setCompoundDrawablePadding(padding);
			txt_title.setCompoundDrawables(left, top, right, bottom);
		}
	}

	/**
	 * Created once with the current title style and centred in the bar; later calls change only
	 * the text.
	 */
	public void setTitleText(String txt) {
		if (txt_title == null) {
			txt_title = new TextView(getContext());
			txt_title.setId(titleId);
			txt_title.setTextSize(titleSize);
			txt_title.setGravity(Gravity.CENTER_VERTICAL);
			txt_title.setTextColor(titleColor);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
			params.addRule(CENTER_IN_PARENT);
			addView(txt_title, params);
		}
		txt_title.setText(txt);
	}

	/**
	 * Here height is the line thickness, not the bar height. The line is inserted in the parent
	 * LinearLayout just after this bar, and nothing happens for any other kind of parent.
	 */
	public void setUnderLine(int color, int height) {
		View line = new View(getContext());
		line.setBackgroundColor(color);
		ViewParent v = getParent();
		if (v instanceof LinearLayout) {
			LinearLayout lin = (LinearLayout) v;
			int count = lin.getChildCount();
			for (int i = 0; i < count; i++) {
				if (lin.getChildAt(i) == this) {
					LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
					lin.addView(line, i + 1, linParams);
					break;
				}
			}
		}
	}

	/**
	 * Wraps v in a new RelativeLayout with a badge at its top-right corner. v leaves its parent,
	 * and the wrapper takes over v's layout params, id and click handling, along with the button
	 * background and 15 dp padding.
	 */
	public ImageView setViewNotice(View v, int notice_icon, View.OnClickListener onClickListener) {
		// v's layout params must be RelativeLayout params for this cast to succeed.
		LayoutParams lp = (LayoutParams) v.getLayoutParams();
		ViewGroup p = (ViewGroup) v.getParent();
		if (p != null) {
			p.removeView(v);
		}

		v.setClickable(false);
		v.setPadding(0, 0, 0, 0);

		RelativeLayout rl = new RelativeLayout(getContext());
		rl.setBackgroundResource(btnBgResId);
		int padding = Density.dp2Px(15);
		rl.setPadding(padding, 0, padding, 0);

		rl.setOnClickListener(onClickListener);
		rl.setId(v.getId());
		// Inside the wrapper v takes id 1, which the badge's ALIGN_TOP and ALIGN_RIGHT rules refer
		// to.
		v.setId(1);

		LayoutParams lp_c = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_c.addRule(CENTER_VERTICAL);
		rl.addView(v, lp_c);

		ImageView img = new ImageView(getContext());
		img.setBackgroundResource(notice_icon);

		LayoutParams lp_i = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_i.addRule(ALIGN_TOP, 1);
		lp_i.addRule(ALIGN_RIGHT, 1);
		rl.addView(img, lp_i);

		addView(rl, lp);
		// Returns the badge image, not the wrapper.
		return img;
	}

	private ProgressBar mProgressBar;

	/**
	 * Any existing spinner is removed first, so at most one is present; passing false only removes
	 * it.
	 */
	public void setLoading(boolean loading) {
		if (mProgressBar != null) {
			removeView(mProgressBar);
			mProgressBar = null;
		}
		if (loading) {
			mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleLarge);
			int padding = Density.dp2Px(5);
			// A square the size of the bar height, placed right of titleId with a 5 dp left margin
			// and 5 dp padding on every side.
			LayoutParams params = new LayoutParams(height, height);
			params.leftMargin = padding;
			mProgressBar.setPadding(padding, padding, padding, padding);
			params.addRule(RIGHT_OF, titleId);
			addView(mProgressBar, params);
		}
	}

}
