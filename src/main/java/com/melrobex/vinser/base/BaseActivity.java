/*
 * Base activity that applies the analytics configuration before creation and reports resume and
 * pause to MobclickAgent. Its helpers wrap content under a new TitleView in a vertical
 * LinearLayout. They come in three forms: a layout resource, a ready view, and a scrolling form
 * that puts the layout inside a BackScrollView kept in scrollView. Every helper creates title_view
 * anew, so subclasses must call one of them before using that field. Most of them also set the
 * window background, either to gray or to none.
 */
package com.melrobex.vinser.base;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;

import com.melrobex.vinser.R;
import com.melrobex.vinser.app.AppContext;
import com.melrobex.widget.TitleView;
import com.quavalia.widget.BackScrollView;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity基类：BaseFragmentActivity的孪生类，友盟统计和标题栏布局；title_view在布局方法运行前为null
 */
public class BaseActivity extends com.quavalia.view.BaseActivity
{
    protected TitleView title_view;
    protected BackScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Placed ahead of super.onCreate so it is applied before any base-class creation code
        // runs.
        AppContext.setAnalyticsConfig();
        super.onCreate(savedInstanceState);
    }

    //----------------------------------友盟统计设置-----------------------------------
    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //----------------------------------TitleView-----------------------------------

    protected final void setTitleContentView(int layoutResID)
    {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        title_view = new TitleView(this);
        layout.addView(title_view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Inflating with the LinearLayout as root attaches the layout directly below the title
        // bar.
        View.inflate(this, layoutResID, layout);
        // Calling super directly bypasses any setContentView override in subclasses.
        super.setContentView(layout);
    }

    protected final void setTitleContentView(int layoutResID, boolean setBg)
    {
        setTitleContentView(layoutResID);
        setBackGround(setBg);
    }

    /** 标题栏下放view(高度WRAP_CONTENT) */
    protected final void setTitleContentView(View view)
    {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        title_view = new TitleView(this);
        layout.addView(title_view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Unlike the resource form, the view gets WRAP_CONTENT height, so it does not stretch to
        // fill the space below the title.
        layout.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        super.setContentView(layout);
        setBackGround(false);
    }

    protected final void setTitleScrollContentView(int layoutResID)
    {
        // Defaults: the window background is removed and fill viewport is off.
        setTitleScrollContentView(layoutResID, false, false);
    }

    protected final void setTitleScrollContentView(int layoutResID, boolean setBg)
    {
        setTitleScrollContentView(layoutResID, setBg, false);
    }

    protected final void setTitleScrollContentView(int layoutResID, boolean setBg, boolean setFillViewport)
    {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        title_view = new TitleView(this);
        linearLayout.addView(title_view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        scrollView = new BackScrollView(this);
        if (setFillViewport)
        {
            scrollView.setFillViewport(true);
        }
        linearLayout.addView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The layout is inflated into the scroll view rather than the outer layout, so only the
        // content below the title bar scrolls.
        View.inflate(this, layoutResID, scrollView);
        super.setContentView(linearLayout);
        setBackGround(setBg);
    }

    /** setBg为true时灰色背景，否则去掉窗口背景 */
    private void setBackGround(boolean setBg)
    {
        if (setBg)
        {
            setBackGround(R.color.bg_gray);
        }
        else
        {
            // A null drawable removes the window background, leaving the content views to paint
            // the whole area.
            getWindow().setBackgroundDrawable(null);
        }
    }

    /**
     * Subclasses can also call this to use any color or drawable resource as the window
     * background.
     */
    protected final void setBackGround(int resId)
    {
        getWindow().setBackgroundDrawableResource(resId);
    }
}
