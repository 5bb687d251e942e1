/*
 * Shows each Experience as a swipeable row: a MenuViewPager whose content page shows title and
 * text and whose right page holds a red delete button. One ViewHolder per row handles clicks on
 * both and tells them apart by view id. Tapping the content opens the edit screen and, when a
 * result comes back, updates that experience in place. Tapping delete asks for confirmation,
 * deletes on the server, then removes the item locally.
 */
package com.melrobex.vinser.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.activity.ExperienceEditActivity;
import com.melrobex.vinser.bean.Experience;
import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.biz.AsyncBiz;
import com.melrobex.vinser.biz.HttpVBiz;
import com.melrobex.vinser.util.DialogUtil;
import com.melrobex.vinser.util.IntentUtil;
import com.quavalia.util.ActivityResult;
import com.quavalia.widget.MenuViewPager;
import com.quavalia.widget.util.BaseBeanAdapter;
import com.quavalia.widget.util.Density;

import java.util.ArrayList;

public class ExperienceAdapter extends BaseBeanAdapter<Experience> {
	/**
	 * Forwarded to the edit activity with each edit request.
	 */
	private int type;

	public ExperienceAdapter(Context context, ArrayList<Experience> list,
			int type) {
		super(context, list);
		this.type = type;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Experience experience = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			MenuViewPager menuViewPager = new MenuViewPager(mContext);
			View contentView = mInflater.inflate(R.layout.item_experience, null);
			// 计算高度
			measureView(contentView);
			int contentHeight = contentView.getMeasuredHeight();

			menuViewPager.setContentView(contentView, holder);
			// Id 0 marks the content and id 1 the delete button. onClick switches on these ids, so
			// they must stay distinct.
			contentView.setId(0);
			holder.menuViewPager = menuViewPager;
			holder.contentView = contentView;
			holder.txt_title = (TextView) contentView.findViewById(R.id.txt_title);
			holder.txt_content = (TextView) contentView.findViewById(R.id.txt_content);

			LinearLayout rightView = new LinearLayout(mContext);
			rightView.setId(1);
			int pad = Density.dp2Px(10);
			rightView.setPadding(0, pad, 0, 0);

			TextView txt_del = new TextView(mContext);
			txt_del.setBackgroundColor(Color.RED);
			txt_del.setTextColor(Color.WHITE);
			txt_del.setText("删除");
			txt_del.setGravity(Gravity.CENTER);
			txt_del.setTextSize(18);
			rightView.addView(txt_del, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			menuViewPager.setRightView(rightView);
			txt_del.setId(1);
			holder.txt_del = txt_del;

			menuViewPager.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, contentHeight));
			convertView = menuViewPager;

			holder.contentView.setOnClickListener(holder);
			holder.txt_del.setOnClickListener(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The holder keeps the current experience so clicks on a recycled row act on the item now
		// shown.
		holder.experience = experience;
		holder.txt_title.setText(experience.title);
		holder.txt_content.setText(experience.content);
		return convertView;
	}

	class ViewHolder implements View.OnClickListener {
		MenuViewPager menuViewPager;
		View contentView;
		TextView txt_del, txt_title, txt_content;
		Experience experience;

		@Override
		public void onClick(View v) {
			// The callbacks act on the experience clicked, even if the row is rebound before they run.
			final Experience experience = this.experience;
			switch (v.getId()) {
			case 0:
				IntentUtil.gotoActivityForResult(mContext,
						ExperienceEditActivity.class,
						new ActivityResult() {

							@Override
							public void onActivityResult(Intent data) {
								experience.setExperience((Experience) getDataParcelable(data));
								// The edit result replaces the fields of the same object held in
								// the list, so a refresh is enough to show the change.
								notifyDataSetChanged();
							}
						},
						-1, type, experience);
				break;
			case 1:
				DialogUtil.showDelete(mContext, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Closes the confirmation dialog before showing the progress dialog.
						DialogUtil.dismissDialog();
						DialogUtil.showRequestProgressDialog(mContext);
						AsyncBiz.delExperience(experience.id,new HttpVBiz.AsyncCallBack() {
							
							@Override
							public void onSuccessResponse(Response t) {
								DialogUtil.dismissDialog();
								// Returns the swiped row to its content page before the item is
								// removed, so a recycled row does not reappear on the delete page.
								menuViewPager.setCurrentItem(0);
								ExperienceAdapter.this.remove(experience);
							}
						});
					}
				});
				break;
			}
		}
	}
}
