package com.melrobex.vinser.helper;

import com.melrobex.vinser.bean.Response;
import com.melrobex.vinser.biz.AsyncBiz;
import com.melrobex.vinser.biz.HttpVBiz;
import com.quavalia.bean.PaseBean;
import com.quavalia.util.DLog;
import com.quavalia.widget.util.BaseObjectAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fetches pages for one adapter; flag is 0 while a refresh is in flight, 1 while a load-more is,
 * and -1 otherwise; subclasses update the UI in resetState.
 */
public class RefreshHelper<T extends PaseBean> {

	public static final String TAG = RefreshHelper.class.getSimpleName();

	private static final String ID = "id";

	private Class<? extends PaseBean> mCls;
	private BaseObjectAdapter<T> mAdapter;
	private HashMap<String, Object> mParams;
	private String mMethodName;

	public int flag = -1;
	public boolean loadMoreEnable = true;

	public RefreshHelper(BaseObjectAdapter<T> adapter, String methodName, Class<? extends PaseBean> cls) {
		this(adapter, methodName, new HashMap<String, Object>(), cls);
	}
	
	public RefreshHelper(BaseObjectAdapter<T> adapter, String methodName, HashMap<String, Object> params, Class<? extends PaseBean> cls) {
		mAdapter = adapter;
		mMethodName = methodName;
		mParams = params; 
		mCls = cls;
	}

	@SuppressWarnings("unchecked")
	public void onNew() {
		DLog.i(TAG, "onNew");
		// A fresh load has no paging anchor, so the last id from onMore is removed.
		mParams.remove(ID);
		flag = 0;
		
		int toSave = 1;
		// only show cached data when the adapter is still empty
		int toLoad = mAdapter.getCount() > 0 ? 0 : 1;

		mParams.put("flag", flag);
		AsyncBiz.getDadaList(mMethodName, mParams, new HttpVBiz.AsyncCallBack(mCls, true, toLoad, toSave) {
			@Override
			public void onLoadResponse(Response t) {
				mAdapter.addMore((ArrayList<T>) t.obj);
			}
			
			@Override
			public void onSuccessResponse(Response t) {
				// extend "1" from the server means more pages exist; a null extend throws here.
				loadMoreEnable = t.extend.equals("1");
				// The fresh page replaces the contents, including any cached rows added by
				// onLoadResponse.
				mAdapter.clear();
				mAdapter.addMore((ArrayList<T>) t.obj);
				resetState();
				// flag is cleared after resetState, so resetState still sees 0.
				flag = -1;
			}

			@Override
			public void onError(String showMsg, String strMsg) {
				super.onError(showMsg, strMsg);
				resetState();
				flag = -1;
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	public void onMore() {
		DLog.i(TAG, "onMore");
		
		mParams.remove(ID);
		flag = 1;
		
		// Pages after the id of the last item (of the list: the grid adapter counts rows); an empty
		// adapter sends no id and gets the first page.
		if(mAdapter.getCount() > 0) {
			T t = mAdapter.getList().get(mAdapter.getList().size() - 1);
			mParams.put(ID, t.id);
		}
		
		mParams.put("flag", flag);
		AsyncBiz.getDadaList(mMethodName, mParams, new HttpVBiz.AsyncCallBack(mCls, true) {
			@Override
			public void onSuccessResponse(Response t) {
				loadMoreEnable = t.extend.equals("1");
				mAdapter.addMore((ArrayList<T>) t.obj);
				resetState();
				flag = -1;
			}
			
			@Override
			public void onError(String showMsg, String strMsg) {
				super.onError(showMsg, strMsg);
				resetState();
				flag = -1;
			}
		});
	}

	public void resetState(){};

	public BaseObjectAdapter<T> getAdapter(){
		return mAdapter;
	};
}
