/*
 * Shows a full-screen pager of images on a black background, opening at a chosen one. The Img list
 * and the start index come from the intent extras "list" and "position", and the back arrow is the
 * only control.
 */
package com.melrobex.vinser.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.melrobex.vinser.R;
import com.melrobex.vinser.adapter.ImagePagerAdapter;
import com.melrobex.vinser.base.BaseActivity;
import com.melrobex.vinser.bean.Img;
import com.quavalia.widget.HackyViewPager;

import java.util.ArrayList;

public class ImagePagersActivity extends BaseActivity {
	private ViewPager mViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mViewPager = new HackyViewPager(this);
		setTitleContentView(mViewPager);
		setBackGround(R.color.black);
		setViewsContent();
		setViewsListener();
	}

	@Override
	protected void setViewsContent() {
		title_view.setTitleText("查看大图");
		ArrayList<Img> list = getIntent().getParcelableArrayListExtra("list");
		int position = getIntent().getIntExtra("position", 0);
		ImagePagerAdapter<Img> mAdapter = new ImagePagerAdapter<Img>(this, list);
		mViewPager.setAdapter(mAdapter);
		// Set after the adapter so the index refers to its pages; a missing position extra opens
		// the first image.
		mViewPager.setCurrentItem(position);
	}

	@Override
	protected void setViewsListener() {
		title_view.setLeftImg();
	}
}
