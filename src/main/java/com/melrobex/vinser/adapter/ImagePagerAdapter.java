/*
 * Pages a list of images, one ImageView per page, choosing the loader by the item's id. The static
 * setSmallImage applies the same choice for thumbnails, using BitmapBiz's 150 variant.
 */
package com.melrobex.vinser.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrobex.vinser.bean.Img;
import com.melrobex.vinser.biz.BitmapBiz;
import com.melrobex.vinser.helper.SysPhotoCache;

import java.util.ArrayList;

/**
 * 大图浏览：一页一张图片。id为0的是还没上传的本地图片，从本地读取
 */
public class ImagePagerAdapter<T extends Img> extends PagerAdapter {
	private Context mContext;
	private ArrayList<T> list;

	public ImagePagerAdapter(Context context, ArrayList<T> list) {
		mContext = context;
		this.list = list;
	}

	/** 缩略图 */
	public static void setSmallImage(ImageView image, Img img) {
		if (img.id == 0) {
			SysPhotoCache.setImage(image, img.img_url);
		} else {
			BitmapBiz.setSmallImage_150(image, img.img_url);
		}
	}

	@Override
	public int getCount() {
		// The list is held by reference, so later changes to it need notifyDataSetChanged before
		// the pager reads the count again.
		return list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each page gets a new ImageView. That view is also the page key, and isViewFromObject
		// compares it by identity.
		ImageView image = new ImageView(mContext);
		Img img = list.get(position);
		if (img.id == 0) {
			SysPhotoCache.setImage(image, img.img_url);
		} else {
			BitmapBiz.setImage(image, img.img_url);
		}
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view that instantiateItem returned for this position.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
