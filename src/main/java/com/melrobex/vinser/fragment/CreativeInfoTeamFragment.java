/*
 * Shows a team's poster, name, leader, founding date and photo album from a CreativeDetail that
 * the hosting detail activity passes in through the CreativeFragmentInterface callbacks. The
 * detail may arrive before or after the views exist. setDetailContent always stores it, and
 * setViewsContent replays it, so whichever call first has both views and data fills the widgets,
 * and later calls are skipped.
 */
package com.melrobex.vinser.fragment;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.activity.CreativeDetailActivity;
import com.melrobex.vinser.adapter.Image4Adapter;
import com.melrobex.vinser.bean.CreativeDetail;
import com.melrobex.vinser.biz.BitmapBiz;
import com.quavalia.widget.util.Density;

public class CreativeInfoTeamFragment extends BaseFragment implements CreativeDetailActivity.CreativeFragmentInterface {
	private TextView txt_name, txt_time, txt_leader;
	private ImageView img_team;
	private ViewPager pager_photo;
	private String poster_url;
	private CreativeDetail detail;

	@SuppressLint("InflateParams")
	@Override
	protected View inflateViews(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_creative_info_team, null);
	}

	@Override
	protected void findViews() {
		img_team = (ImageView) findViewById(R.id.img_team);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_leader = (TextView) findViewById(R.id.txt_leader);
		txt_time = (TextView) findViewById(R.id.txt_time);
		pager_photo = (ViewPager) findViewById(R.id.pager_photo);
	}

	@Override
	protected void setViewsContent() {
		// The earlier poster URL is shown first; if a detail is already stored, the
		// setDetailContent call below replaces it with detail.poster_url.
		BitmapBiz.setImage(img_team, poster_url);
		// The 2.5 dp gap between album pages is converted to pixels for the current screen.
		pager_photo.setPageMargin(Density.dp2Px(2.5f));

		setDetailContent(detail);
	}

	@Override
	public void setPosterUrl(String poster_url) {
		this.poster_url = poster_url;
	}

	// set once the views exist and a detail has arrived, so the content is filled only once
	boolean toSeted = false;

	@Override
	public void setDetailContent(CreativeDetail detail) {
		this.detail = detail;
		// The detail is stored before this check, so a detail that arrives early is not lost and
		// setViewsContent fills it in later; a second detail after filling is stored but never
		// shown.
		if (!toSeted && view_Parent != null && detail != null) {
			toSeted = true;
			BitmapBiz.setImage(img_team, detail.poster_url);
			txt_name.setText(detail.name);
			txt_leader.setText("负责人：" + detail.leader);
			txt_time.setText("成立时间：" + detail.establish_date);
			pager_photo.setAdapter(new Image4Adapter(getActivity(), detail.album));
		}
	}

}
