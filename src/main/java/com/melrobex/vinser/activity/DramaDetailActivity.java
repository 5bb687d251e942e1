/*
 * Shows a drama's name, author, category and introduction, first from the intent extras and again
 * once AsyncBiz.getDramaDetail returns the fuller DramaDetail. Both passes go through
 * setDramaContent, so the detail simply redraws the same fields.
 */
package com.melrobex.vinser.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.base.BaseActivity;
import com.melrobex.vinser.bean.Drama;
import com.melrobex.vinser.bean.DramaDetail;
import com.melrobex.vinser.bean.InitData;
import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.biz.AsyncBiz;
import com.melrobex.vinser.biz.HttpVBiz;
import com.melrobex.vinser.config.InitDataConfig;
import com.melrobex.vinser.util.DialogUtil;
import com.quavalia.bean.BaseBean;

/**
 * 
 * @描述：Drama详情Activity
 */
public class DramaDetailActivity extends BaseActivity {
	public static final String TAG = "DramaDetailActivity";

	private TextView txt_author;
	private TextView txt_type;
	private TextView txt_introduction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleScrollContentView(R.layout.activity_drama_detail, true);
		findViews();
		setViewsContent();
		setViewsListener();
	}

	@Override
	protected void findViews() {
		txt_author = (TextView) findViewById(R.id.txt_author);
		txt_type = (TextView) findViewById(R.id.txt_type);
		txt_introduction = (TextView) findViewById(R.id.txt_introduction);
	}

	@Override
	protected void setViewsContent() {
		title_view.setUnderLine();
		// The extras are converted to JSON and parsed into a Drama; its type and id select the
		// detail request.
		Drama drama = new Drama(BaseBean.bundle2JSon(getIntent().getExtras()));

		setDramaContent(drama);

		DialogUtil.showLoadingProgressDialog(this);
		// Both callbacks redraw the fields; only onSuccessResponse closes the loading dialog.
		AsyncBiz.getDramaDetail(drama.type, drama.id, new HttpVBiz.AsyncCallBack(DramaDetail.class, 1, 1) {
			@Override
			public void onLoadResponse(Response t) {
				setDetailContent((DramaDetail) t.obj);
			}

			@Override
			public void onSuccessResponse(Response t) {
				DialogUtil.dismissDialog();
				setDetailContent((DramaDetail) t.obj);
			}
		});
	}

	@Override
	protected void setViewsListener() {
		title_view.setLeftImg();
	}

	private void setDramaContent(Drama drama) {
		InitData initData = InitDataConfig.getInitData();
		// The category line is left unset when the init data or its type list has not been loaded.
		if (initData != null && initData.dramaTypes != null) {
			// drama.type runs from 1 (Drama), the list index from 0.
			txt_type.setText("分类：" + initData.dramaTypes.get(drama.type - 1).value);
		}
		title_view.setTitleText(drama.name);
		txt_author.setText("作者: " + drama.author);
		txt_introduction.setText(drama.introduction);
	}

	private void setDetailContent(DramaDetail dramaDetail) {
		// A DramaDetail is passed where a Drama is expected, so the same fields are refilled from
		// the fetched data.
		setDramaContent(dramaDetail);
	}
}
