/*
 * Shows an actor's detail: portrait, name, school, birthday, height, weight and a photo pager. The
 * poster URL and the detail may arrive before or after the views exist. setDetailContent always
 * stores the detail, but fills the views only once, and only when the views exist and the detail
 * is not null. setViewsContent shows the stored poster, then replays the stored detail.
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

public class CreativeInfoActorFragment extends BaseFragment implements CreativeDetailActivity.CreativeFragmentInterface{
	private ImageView img_portrait;
	private TextView txt_name,txt_school,txt_birthday,txt_height,txt_weight;
	private ViewPager pager_photo;
	
	private String poster_url;
	private CreativeDetail detail;
	/**
	 * Set after the first fill; later setDetailContent calls only replace the stored detail.
	 */
	boolean toSeted=false;
	
	@SuppressLint("InflateParams")
	@Override
	protected View inflateViews(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_creative_info_actor, null);
	}
	@Override
	protected void findViews() {
		img_portrait=(ImageView) findViewById(R.id.img_portrait);
		
		txt_name=(TextView)findViewById(R.id.txt_name);
		txt_school=(TextView) findViewById(R.id.txt_school);
		txt_birthday=(TextView) findViewById(R.id.txt_birth);
		txt_height=(TextView) findViewById(R.id.txt_height);
		txt_weight=(TextView) findViewById(R.id.txt_weight);
		
		pager_photo=(ViewPager) findViewById(R.id.pager_photo);
	}
	
	@Override
	protected void setViewsContent() {
		// Shows the early poster URL first; a later detail fill replaces it with
		// detail.poster_url.
		BitmapBiz.setImage(img_portrait, poster_url);
		
		// A 2.5 dp gap between photo pages.
		pager_photo.setPageMargin(Density.dp2Px(2.5f));
		setDetailContent(detail);
	}

	@Override
	public void setPosterUrl(String poster_url) {
		this.poster_url=poster_url;
	}
	
	@Override
	public void setDetailContent(CreativeDetail detail) {
		this.detail=detail;
		// view_Parent is null before the views are built, so an early call only stores the detail.
		if(!toSeted&&view_Parent!=null&&detail!=null){
			toSeted=true;
			
			BitmapBiz.setImage(img_portrait, detail.poster_url);
			
			txt_name.setText(detail.name);
			txt_school.setText(detail.school);
			txt_birthday.setText("生日："+detail.birthday);
			// Height is shown in cm and weight in kg, appended directly to the values.
			txt_height.setText("身高："+detail.stature+"cm");
			txt_weight.setText("体重："+detail.weight+"kg");
			
			pager_photo.setAdapter(new Image4Adapter(getActivity(),detail.album));
		}
	}
}
