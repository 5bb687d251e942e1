/*
 * Abstract fragment base that inflates its view once and hands back the same view each time the
 * framework asks for it again. The first onCreateView calls inflateViews and then the findViews,
 * setViewsContent and setViewsListener hooks in that order. Later calls only detach the cached
 * view from its old parent. onPageSelected gives subclasses a one-time onFirstPageSelected
 * callback.
 */
package com.quavalia.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public abstract class BaseFragment extends Fragment {
    // 初始化视图
    protected View view_Parent;
    
    protected boolean mPageSelected = false;
    
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        if (null == view_Parent) {
            view_Parent = inflateViews( inflater, container );
            findViews();
            setViewsContent();
            setViewsListener();
        } else {
            // A view can have only one parent, so the cached view is removed from its previous
            // container before it is returned for attaching again.
            ViewParent parent = view_Parent.getParent();
            if (null != parent) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView( view_Parent );
            }
        }
        return view_Parent;
    }
    
    public void onRequest() {
        
    }
    
    protected boolean checkInited() {
        return getActivity() != null;
    }
    
    /**
     * 当FragmentPagerAdapter的pager选中的时候，则这个方法回调；
     */
    public void onPageSelected() {
        // mPageSelected is never reset here, so the hook fires at most once per fragment instance.
        // A call made before the fragment has an activity is ignored and leaves the flag unset.
        if (checkInited() && !mPageSelected) {
            mPageSelected = true;
            onFirstPageSelected();
        }
    }
    
    public void onFirstPageSelected() {
        
    }
    
    protected abstract View inflateViews( LayoutInflater inflater, ViewGroup container );
    
    public final View findViewById( int id ) {
        // Returns null until inflateViews has produced the root view.
        return (view_Parent == null) ? null : view_Parent.findViewById( id );
    }
    
    /**
     * 初始化控件
     */
    protected void findViews() {}
    
    /**
     * 设置控件数据
     */
    protected void setViewsContent() {}
    
    /**
     * 设置控件监听器
     */
    protected void setViewsListener() {}
}
