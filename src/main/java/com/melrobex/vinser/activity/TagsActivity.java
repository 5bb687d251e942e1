/*
 * Tag picker. A type extra selects both the title from R.array.tags and the tag list to fetch. A
 * second extra gives the tags already checked. Fetched tags fill the grid with those checks
 * applied, and onFinish returns the adapter's checked tags.
 */
package com.melrobex.vinser.activity;

import com.melrobex.vinser.R;
import com.melrobex.vinser.adapter.BaseTagsAdapter;
import com.melrobex.vinser.base.BaseTagsActivity;
import com.melrobex.vinser.bean.KeyValue;
import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.biz.AsyncBiz;
import com.melrobex.vinser.biz.HttpVBiz;
import com.melrobex.vinser.util.DialogUtil;
import com.melrobex.vinser.util.IntentUtil;
import com.quavalia.util.ActivityResult;

import java.util.ArrayList;

public class TagsActivity extends BaseTagsActivity{
	/**
	 * These type values double as indexes into R.array.tags.
	 */
	public static final int TYPE_ACTOR_HOBBYS=0;
	public static final int TYPE_ACTOR_LIKES=1;
	public static final int TYPE_TEAM_ADEPTS=2;
	public static final int TYPE_ACTOR_ADEPTS=3;

	@Override
	protected void setViewsContent() {
		super.setViewsContent();
		int type=getIntent().getIntExtra(IntentUtil.key(0), 0);
		String checkStr=getIntent().getStringExtra(IntentUtil.key(1));
		// A missing checked-tags extra becomes an empty string, so setChecks is never given null.
		checkStr=checkStr==null?"":checkStr;
		
		String[] tags=getResources().getStringArray(R.array.tags);
		title_view.setTitleText(tags[type]);
		setTagType(tags[type]);
		
		DialogUtil.showLoadingProgressDialog(this);
		// A final copy is needed for the anonymous callback below to capture it.
		final String checkStr2=checkStr;
		// Tags may arrive twice, first through onLoadResponse and then onSuccessResponse. Each
		// call rebuilds the adapter, and only the second closes the loading dialog.
		AsyncBiz.getTags(type, new HttpVBiz.AsyncCallBack(KeyValue.class,true,1,1){
			@Override
			public void onLoadResponse(Response t) {
				setTags(checkStr2,(ArrayList<KeyValue>)t.obj);
			}
			@Override
			public void onSuccessResponse(Response t) {
				DialogUtil.dismissDialog();
				setTags(checkStr2,(ArrayList<KeyValue>) t.obj);
			}
		});
	}

	private void setTags(String checkStr,ArrayList<KeyValue> list) {
		BaseTagsAdapter adapter=new BaseTagsAdapter(_this(),list);
		adapter.setChecks(checkStr);
		mGridView.setAdapter(adapter);
	}
	@Override
	protected void onFinish() {
		// The result is whatever the adapter currently reports as checked.
		BaseTagsAdapter adapter=(BaseTagsAdapter) mGridView.getAdapter();
		ActivityResult.onFinishResult(this,adapter.getChecks());
	}
}
