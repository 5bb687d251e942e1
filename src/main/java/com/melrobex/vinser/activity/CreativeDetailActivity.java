/*
 * Shows the detail page for a creative entry: its name, a blurred poster background, a collapsible
 * advantage text, a list of experiences and a type-specific info fragment. The entry arrives as
 * intent extras and is drawn at once. AsyncBiz.getCretiveDetail then fetches the full detail,
 * which redraws the same views and is forwarded to the fragment through CreativeFragmentInterface.
 * The extra "value" picks the fragment and is also sent with the request.
 */
package com.melrobex.vinser.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.base.BaseFragmentActivity;
import com.melrobex.vinser.bean.Creative;
import com.melrobex.vinser.bean.CreativeDetail;
import com.melrobex.vinser.bean.Experience;
import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.biz.AsyncBiz;
import com.melrobex.vinser.biz.BitmapBiz;
import com.melrobex.vinser.biz.HttpVBiz;
import com.melrobex.vinser.fragment.CreativeInfoActorFragment;
import com.melrobex.vinser.fragment.CreativeInfoTeamFragment;
import com.melrobex.vinser.util.BlurUtil;
import com.melrobex.vinser.util.DialogUtil;
import com.melrobex.widget.ItemsLayout;
import com.quavalia.bean.BaseBean;
import com.quavalia.widget.util.BaseBeanAdapter;
import com.quavalia.widget.util.Density;

import java.util.ArrayList;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * 
 * @描述：详情Activity
 */
public class CreativeDetailActivity extends BaseFragmentActivity {
	/**
	 * Implemented by the info fragments so the activity can hand them loaded detail without
	 * knowing their concrete class.
	 */
	public interface CreativeFragmentInterface {
		public void setDetailContent(CreativeDetail creativeDetail);

		public void setPosterUrl(String posterUrl);
	}

	public static final String TAG = "CreativeDetailActivity";
	private TextView txt_advantage;
	private ItemsLayout layout_experiences;

	private ImageView img_bg;

	/**
	 * True while the advantage text is expanded.
	 */
	private boolean show;
	private Creative creative;
	private int type;

	/**
	 * Stays null when the type matches none of the switch cases.
	 */
	private CreativeFragmentInterface mCreativeFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		img_bg = setTitleBgScrollContentView(R.layout.activity_creative_detail);
		findViews();
		setViewsContent();
		setViewsListener();
	}

	@Override
	protected void findViews() {
		txt_advantage = (TextView) findViewById(R.id.txt_advantage);
		layout_experiences = (ItemsLayout) findViewById(R.id.layout_experiences);
	}

	@Override
	protected void setViewsContent() {
		// The intent extras are turned into JSON and parsed as a Creative; this copy is kept in
		// the field so the later detail can be joined to it.
		Creative creative = new Creative(BaseBean.bundle2JSon(getIntent().getExtras()));
		this.creative = creative;

		type = getIntent().getIntExtra("value", -1);
		setCreativeContent(creative);

		// Types 0 and 1 share the actor fragment, which also gets the poster URL, and type 2 uses
		// the team fragment; any other value, including the -1 default, adds no fragment.
		switch (type) {
			case 0:
			case 1:
				CreativeInfoActorFragment actorFragment = new CreativeInfoActorFragment();
				actorFragment.setPosterUrl(creative.poster_url);
				mCreativeFragment = actorFragment;
				setFragment(actorFragment);
				break;
			case 2:
				CreativeInfoTeamFragment teamFragment = new CreativeInfoTeamFragment();
				mCreativeFragment = teamFragment;
				setFragment(teamFragment);
				break;
		}

		DialogUtil.showLoadingProgressDialog(this);
		// Both callbacks redraw through setDetailContent, but only onSuccessResponse closes the
		// loading dialog.
		AsyncBiz.getCretiveDetail(type, creative.id, new HttpVBiz.AsyncCallBack(CreativeDetail.class, 1, 1) {
			@Override
			public void onLoadResponse(Response t) {
				setDetailContent((CreativeDetail) t.obj);
			}

			@Override
			public void onSuccessResponse(Response t) {
				DialogUtil.dismissDialog();
				setDetailContent((CreativeDetail) t.obj);
			}
		});
	}

	@Override
	protected void setViewsListener() {
		title_view.setLeftImg();
		txt_advantage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show = !show;
				// Toggles between two lines and no limit: the first tap expands the text and the
				// second collapses it back to two lines.
				txt_advantage.setMaxLines(show ? Integer.MAX_VALUE : 2);
			}
		});
	}

	private void setCreativeContent(Creative creative) {
		title_view.setTitleText(creative.name);

		// Once the poster has loaded, its bitmap is blurred with radius 12 and put back into the
		// same background view.
		BitmapBiz.setImage(img_bg, creative.poster_url, new BitmapDisplayConfig.OnSetListener() {
			@Override
			public void onSet(final ImageView imageView, String url) {
				Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
				Bitmap bgBitmap = BlurUtil.fastblur(_this(), bitmap, 12);
				img_bg.setImageBitmap(bgBitmap);
			}
		});

		// Blurs whatever bitmap the background already shows right away, without waiting for the
		// load callback.
		Drawable drawable = img_bg.getDrawable();

		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			Bitmap bgBitmap = BlurUtil.fastblur(_this(), bitmap, 12);
			img_bg.setImageBitmap(bgBitmap);
		}

		txt_advantage.setText(creative.advantage);
		txt_advantage.setMaxLines(2);
		// Each redraw collapses the advantage text, so the toggle flag is reset to match.
		show = false;
	}

	private void setDetailContent(CreativeDetail creativeDetail) {
		// The detail is passed to setCreativeContent as a Creative, so the name, poster and
		// advantage are redrawn from the fetched values.
		creativeDetail.setCreative(creative);
		setCreativeContent(creativeDetail);
		layout_experiences.setDriver();
		layout_experiences.setAdapter(new ExperiencesAdapter(this, creativeDetail.experiences));
		// The experiences adapter is set before the fragment receives the detail.
		mCreativeFragment.setDetailContent(creativeDetail);
	}

	private void setFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Replaces rather than adds, so the info container holds a single fragment.
		ft.replace(R.id.layout_info, fragment);
		ft.commit();
	}

	class ExperiencesAdapter extends BaseBeanAdapter<Experience> {
		public ExperiencesAdapter(Context context, ArrayList<Experience> experiences) {
			super(context, experiences);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			Experience experience = getItem(position);
			TextView textView = new TextView(context);
			int pad = Density.dp2Px(10.0f);

			textView.setPadding(0, pad, 0, pad);
			textView.setTextSize(14.0f);

			textView.setTextColor(context.getResources().getColor(R.color.gray));
			textView.setText(experience.title + ", " + experience.content);
			return textView;
		}
	}
}
