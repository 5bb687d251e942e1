/*
 * Backs an image grid of up to MAX_SIZE pictures, followed by one trailing add cell while there is
 * room. An Img with id 0 is a pending upload. setUploadImg fills the first pending entry with a
 * server result, so results must arrive in list order. While an upload runs, only the first
 * pending image shows a progress spinner.
 */
package com.melrobex.vinser.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.melrobex.vinser.R;
import com.melrobex.vinser.bean.Img;
import com.melrobex.vinser.config.UploadConfig;
import com.quavalia.widget.util.BaseBeanAdapter;

import java.util.ArrayList;
import java.util.List;

public class UploadAdapter extends BaseBeanAdapter<Img> {

	public static final int MAX_SIZE = 15;

	public UploadAdapter(Context context, ArrayList<Img> modelList) {
		super(context, modelList);
	}

	public int getSize() {
		return modelList.size();
	}

	@Override
	public int getCount() {
		int realCount = getSize();
		return realCount < MAX_SIZE ? realCount + 1 : realCount;
	}

	public void addUploads(List<Img> imgs) {
		modelList.addAll(imgs);
		notifyDataSetChanged();
	}

	/**
	 * Copies id and url into the first entry whose id is 0. If no entry is pending, nothing
	 * changes.
	 */
	public void setUploadImg(Img img) {
		int size = modelList.size();
		for (int i = 0; i < size; i++) {
			Img img2 = modelList.get(i);
			if (img2.id == 0) {
				img2.id = img.id;
				img2.img_url = img.img_url;
				notifyDataSetChanged();
				break;
			}
		}
	}

	class ViewHolder {

		ProgressBar progress;
		ImageView image;
		View view_gray;

		// 只在第一张待上传的图片上显示进度
		void setState(Img uploadImg, int position) {
			if (uploadImg.id == 0) {
				view_gray.setVisibility(View.VISIBLE);
			} else {
				view_gray.setVisibility(View.GONE);
			}
			if (uploadImg.id != 0 || !UploadConfig.isUploading()) {
				progress.setVisibility(View.GONE);
			} else {
				if (position > 0) {
					Img preImg = getItem(position - 1);
					if (preImg.id == 0) {
						progress.setVisibility(View.GONE);
						return;
					}
				}
				progress.setVisibility(View.VISIBLE);
			}
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_upload_image, null);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.view_gray = convertView.findViewById(R.id.view_gray);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The last position is the add cell only when getCount exceeds the real size, which means
		// the list is below MAX_SIZE.
		if (position == getCount() - 1 && getSize() < getCount()) {
			holder.progress.setVisibility(View.GONE);
			holder.image.setImageResource(R.drawable.img_uplaod);
			holder.view_gray.setVisibility(View.GONE);
		} else {
			Img img = getItem(position);
			holder.setState(img, position);
			ImagePagerAdapter.setSmallImage(holder.image, img);
		}
		return convertView;
	}
}
