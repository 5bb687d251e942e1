/*
 * Pages a list of images four per page. Each page is a horizontal LinearLayout with four
 * equal-weight slots taken from a ViewBin. Destroyed pages return their slot views to the bin, and
 * new pages take views back out, so slot views are reused across pages. Clicking an image opens
 * the image pager activity at that image's index in the whole list.
 */
package com.melrobex.vinser.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrobex.vinser.R;
import com.melrobex.vinser.activity.ImagePagersActivity;
import com.melrobex.vinser.bean.Img;
import com.melrobex.vinser.biz.BitmapBiz;
import com.melrobex.vinser.util.IntentUtil;
import com.quavalia.widget.util.Density;
import com.quavalia.widget.util.ViewBin;

import java.util.ArrayList;

/**
 * 专门用来图片4张4张显示
 *
 */
public class Image4Adapter extends PagerAdapter {
	private ArrayList<Img> list;
	private ViewBin mViewBin;
	/**
	 * The page count, fixed in the constructor from the list size at that time.
	 */
	private int count;
	static int margin = Density.dp2Px(2);
	public Image4Adapter(Context context, ArrayList<Img> list) {
		super();
		this.list = list;
		// The context is cast to Activity, so this adapter needs an Activity context.
		mViewBin = new ViewBin((Activity) context, R.layout.item_image);
		// Rounds up: 10 images give 10/4 = 2, plus 1 for the remainder, for 3 pages.
		count = list.size() / 4;
		if (list.size() % 4 > 0) {
			count++;
		}
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View v = (View) object;
		container.removeView(v);
		ViewGroup viewGroup = (ViewGroup) v;
		int count = viewGroup.getChildCount();
		// Walks the children from the end so each removal does not shift the indexes still to
		// visit.
		for (int i = count - 1; i >= 0; i--) {
			mViewBin.put(viewGroup.getChildAt(i));
			viewGroup.removeViewAt(i);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int start = 4 * position;
		// The number of images on this page; for 10 images, page 2 starts at 8 and gets 2.
		int count = list.size() - start;
		if (count > 4) {
			count = 4;
		}
		LinearLayout layout = new LinearLayout(container.getContext());
		// All four slots are always added so each page keeps four equal columns; slots past the
		// count become INVISIBLE and keep their space.
		for (int i = 0; i < 4; i++) {
			View view = mViewBin.get();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			params.setMargins(margin,margin,margin,margin);
			layout.addView(view, params);
			ImageView image = (ImageView) view.getTag();
			if (image == null) {
				// The absolute index in the list, captured for the click listener; page 2, slot 1
				// gives 9.
				final int nowPos = i + start;
				image = (ImageView) view.findViewById(R.id.image);
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("list", list);
						bundle.putInt("position", nowPos);
						IntentUtil.gotoActivity(v.getContext(),
								ImagePagersActivity.class, bundle);
					}
				});
			}
			if (i < count) {
				Img img = list.get(start + i);
				BitmapBiz.setSmallImage_150(image, img.img_url);
				view.setVisibility(View.VISIBLE);
			} else {
				// Clears the reused image so an empty slot shows nothing from its previous page.
				image.setImageDrawable(null);
				view.setVisibility(View.INVISIBLE);
			}

		}
		container.addView(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return layout;
	}

	@Override
	public boolean isViewFromObject(View v, Object object) {
		return v == object;
	}
}
