/*
 * Binds Creative items into fixed-width cards for a Gallery, showing portrait, name and adept
 * text, with the school line always hidden. addNew and addMore each call the base adapter first.
 * Then, if a listener was registered, they tell it the data changed so the owning fragment can
 * react to new or appended pages.
 */
package com.melrobex.vinser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.bean.Creative;
import com.melrobex.vinser.biz.BitmapBiz;
import com.melrobex.vinser.fragment.CreativeFragment;
import com.quavalia.widget.util.BaseObjectAdapter;
import com.quavalia.widget.util.Density;

import java.util.ArrayList;

public class CreativeFlowAdapter extends BaseObjectAdapter<Creative> {
	/**
	 * Optional; when it is unset, addNew and addMore only update the base adapter.
	 */
	private CreativeFragment.NotifyDataSetChangedListener mNotifyDataSetChangedListener;

	public CreativeFlowAdapter(Context context, ArrayList<Creative> list) {
		super(context, list);
	}

	public void setNotifyDataSetChangedListener(
			CreativeFragment.NotifyDataSetChangedListener listener) {
		this.mNotifyDataSetChangedListener = listener;
	}

	@Override
	public void addNew(ArrayList<Creative> list) {
		super.addNew(list);
		if (mNotifyDataSetChangedListener != null) {
			mNotifyDataSetChangedListener.notifyDataSetChanged();
		}
	}

	@Override
	public void addMore(ArrayList<Creative> list) {
		super.addMore(list);
		if (mNotifyDataSetChangedListener != null) {
			mNotifyDataSetChangedListener.notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Creative creative = modelList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_creative_flow,
					null);
			holder = new ViewHolder();
			holder.img_portrait = (ImageView) convertView
					.findViewById(R.id.img_portrait);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_school = (TextView) convertView
					.findViewById(R.id.txt_school);
			holder.txt_good_at = (TextView) convertView
					.findViewById(R.id.txt_good_at);
			convertView.setTag(holder);
			// 设置条目宽度
			int viewWidth = (int) (Density.getScreenWidth() * 0.84F);
			convertView.setLayoutParams(new Gallery.LayoutParams(viewWidth,
					Gallery.LayoutParams.MATCH_PARENT));
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is rebound on each call because the holder may belong to a recycled card
		// that showed another creative.
		BitmapBiz.setImage(holder.img_portrait, creative.poster_url);
		holder.txt_name.setText(creative.name);
		holder.txt_school.setVisibility(View.GONE);
		holder.txt_good_at.setText(creative.adept);
		return convertView;
	}

	class ViewHolder {
		ImageView img_portrait;
		TextView txt_name, txt_school, txt_good_at;
	}
}
