/*
 * Lays out Creative items two per list row: each row is a horizontal LinearLayout holding two
 * inflated grid cells. The row's tag stores one ViewHolder per cell as a pair. getCount reports
 * rows, and getView maps row n to items 2n and 2n+1. Each cell shows a name, a poster and up to
 * three album thumbnails, and a click opens the detail screen with the adapter's type. Replacing
 * or extending the list also notifies an optional listener after the base adapter updates.
 */
package com.melrobex.vinser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.activity.CreativeDetailActivity;
import com.melrobex.vinser.bean.Creative;
import com.melrobex.vinser.bean.Img;
import com.melrobex.vinser.biz.BitmapBiz;
import com.melrobex.vinser.fragment.CreativeFragment;
import com.melrobex.vinser.util.IntentUtil;
import com.quavalia.widget.util.BaseObjectAdapter;
import com.quavalia.widget.util.Density;

import java.util.ArrayList;

public class CreativeGridAdapter extends BaseObjectAdapter<Creative> {
	/**
	 * Passed unchanged to the detail activity on every cell click.
	 */
	private final int mType;
	private CreativeFragment.NotifyDataSetChangedListener mNotifyDataSetChangedListener;

	public CreativeGridAdapter(Context context, int type, ArrayList<Creative> list) {
		super(context, list);
		this.mType = type;
	}

	public void setNotifyDataSetChangedListener(
			CreativeFragment.NotifyDataSetChangedListener listener) {
		this.mNotifyDataSetChangedListener = listener;
	}
	
	@Override
    public void addNew(ArrayList<Creative> list){
    	super.addNew(list);
    	if(mNotifyDataSetChangedListener != null){
    		mNotifyDataSetChangedListener.notifyDataSetChanged();
    	}
    }
    
	@Override
    public void addMore(ArrayList<Creative> list){
    	super.addMore(list);
    	if(mNotifyDataSetChangedListener != null){
    		mNotifyDataSetChangedListener.notifyDataSetChanged();
    	}
    }
	
	@Override
	public int getCount() {
		int size = modelList.size();
		// Rounds up: 5 items give 5/2 + 5%2 = 2 + 1 = 3 rows.
		return size / 2 + size % 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder[] holders = new ViewHolder[2];
		if (convertView == null) {
			LinearLayout layout = new LinearLayout(mContext);
			int pad = Density.dp2Px(3);
			layout.setPadding(pad, 0, pad, 0);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			// Inflating with the row as root attaches each cell, so child 0 is the left cell and
			// child 1 the right.
			mInflater.inflate(R.layout.item_creative_grid, layout);
			mInflater.inflate(R.layout.item_creative_grid, layout);
			convertView = layout;

			holders[0] = new ViewHolder();
			holders[0].findViews(layout.getChildAt(0));

			holders[1] = new ViewHolder();
			holders[1].findViews(layout.getChildAt(1));
			convertView.setTag(holders);
		} else {
			holders = (ViewHolder[]) convertView.getTag();
		}
		int leftPosition = position * 2;
		int rightPosition = leftPosition + 1;
		holders[0].setViewsContent(modelList.get(leftPosition));
		// With an odd count, the last row has no right item. For 5 items, row 2 binds item 4 and
		// hides the right cell with INVISIBLE, so the cell keeps its space in the row.
		if (rightPosition < modelList.size()) {
			holders[1].itemView.setVisibility(View.VISIBLE);
			holders[1].setViewsContent(modelList.get(rightPosition));
		} else {
			holders[1].itemView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class ViewHolder implements View.OnClickListener {
		/**
		 * The last item bound to this cell; the click handler reads it, so clicks follow
		 * recycling.
		 */
		private Creative creative;
		private View itemView, layout_imgs;
		private TextView txt_name, txt_photo_count;
		private ImageView img_main;
			
		private ImageView[] imgs = new ImageView[3];
		private void findViews(View view) {
			this.itemView = view;
			this.txt_name = (TextView) view.findViewById(R.id.txt_name);
			this.img_main = (ImageView) view.findViewById(R.id.img_main);
			this.txt_photo_count = (TextView) view
					.findViewById(R.id.txt_photo_count);
			this.layout_imgs = view.findViewById(R.id.layout_imgs);

			this.imgs[0] = (ImageView) view.findViewById(R.id.img_0);
			this.imgs[1] = (ImageView) view.findViewById(R.id.img_1);
			this.imgs[2] = (ImageView) view.findViewById(R.id.img_2);
			view.setOnClickListener(this);
		}

		private void setViewsContent(Creative creative) {
			this.creative = creative;
			txt_name.setText(creative.name);
			// 设置图片
			BitmapBiz.setImage(img_main, creative.poster_url);
			
			txt_photo_count.setText("4张");
			// The photo count text is set, but the view is always hidden.
			txt_photo_count.setVisibility(View.GONE);
			
			int size = creative.album.size();
			if(size > 0){
				layout_imgs.setVisibility(View.VISIBLE);
				int i;
				// 最多显示3张缩略图
				for(i = 0;i<size && i<imgs.length;i++){
					imgs[i].setVisibility(View.VISIBLE);
					Img img = creative.album.get(i);
					BitmapBiz.setSmallImage_75(imgs[i], img.img_url);
				}
				// Hides slots past the album size: size 1 leaves img_1 and img_2 invisible, and
				// size 3 or more skips this loop.
				for(i = size;i<3;i++){
					imgs[i].setVisibility(View.INVISIBLE);
				}
			}
			else {
				// An empty album hides the whole thumbnail strip.
				layout_imgs.setVisibility(View.GONE);
			}
		}

		@Override
		public void onClick(View v) {
			IntentUtil.gotoActivity(v.getContext(), CreativeDetailActivity.class,
					creative, mType);
		}
	}
}
