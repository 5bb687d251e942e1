/*
 * Shows Opus items with poster, name, play count and praise count, and can switch between two
 * backing lists. updateFilter points the base adapter's modelList at either the original list or a
 * separate filtered list, then refreshes. updatePraiseAndPlayNum edits counts on whichever list is
 * active.
 */
package com.melrobex.vinser.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.bean.Opus;
import com.melrobex.vinser.biz.BitmapBiz;
import com.quavalia.util.NumUtil;
import com.quavalia.widget.util.BaseObjectAdapter;

import java.util.ArrayList;

public class OpusAdapter extends BaseObjectAdapter<Opus> {
	/**
	 * The list given at construction, restored when filtering is turned off.
	 */
	private ArrayList<Opus> unfilteredList;
	private boolean filter = false;
	/**
	 * Starts empty.
	 */
	private ArrayList<Opus> filteredList = new ArrayList<Opus>();

	public OpusAdapter(Context context, ArrayList<Opus> list) {
		super(context, list);
		unfilteredList = list;
	}

	/**
	 * 更换数据源
	 */
	public void updateFilter(boolean filter) {
		// Acts only on a change, so repeated calls with the same flag do not refresh the list.
		if (this.filter != filter) {
			this.filter = filter;
			if (filter) {
				// The caller's refresh (switchType) fills filteredList through the adapter.
				modelList = filteredList;
			} else {
				modelList = unfilteredList;
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * 更新播放数量 和点赞数量
	 * @param praiseNum 如果为负数，则不修改此项
	 * @param playNum 如果为负数，则不修改此项
	 */
	public void updatePraiseAndPlayNum(int id, int praiseNum, int playNum) {
		// An id of -1 means there is no item to update.
		if (id != -1) {
			// Searches only the active list and stops at the first opus with this id. For example,
			// (7, -1, 120) sets play_num of item 7 to 120 and leaves praise_num alone.
			for (Opus opus : modelList) {
				if (opus.id == id) {
					if (praiseNum >= 0) {
						opus.praise_num = praiseNum;
					}
					if (playNum >= 0) {
						opus.play_num = playNum;
					}
					notifyDataSetChanged();
					return;
				}
			}
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Opus opus = getItem(position);
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_opus, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_playNum = (TextView) convertView.findViewById(R.id.txt_playNum);
			holder.txt_praiseNum = (TextView) convertView.findViewById(R.id.txt_praiseNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BitmapBiz.setLoadingImage(holder.img, opus.poster_url);
		holder.txt_name.setText(opus.name);
		// Both counts pass through NumUtil.getNumString before display, and the play count gets a
		// suffix.
		holder.txt_playNum.setText(NumUtil.getNumString(opus.play_num)
				+ "次播放");
		holder.txt_praiseNum.setText(NumUtil.getNumString(opus.praise_num));
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView txt_name, txt_playNum, txt_praiseNum;
	}
}
