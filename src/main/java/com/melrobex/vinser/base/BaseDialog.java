/*
 * Base dialog that opens as a full-screen window with a chosen animation and records analytics
 * page start and end under the runtime subclass name. Subclasses build their content with the
 * setTitle helpers. Each helper puts a new TitleView, and for the scroll forms a BackScrollView,
 * around an inflated layout, stores them in the protected fields and, except the image form, sets
 * or clears the window background. The fields are usable only after one of these helpers has run.
 */
package com.melrobex.vinser.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melrobex.vinser.R;
import com.melrobex.vinser.app.AppContext;
import com.melrobex.widget.TitleView;
import com.quavalia.widget.BackScrollView;
import com.umeng.analytics.MobclickAgent;

public class BaseDialog extends Dialog
{
    /**
     * Replaced with a new instance on every setTitle helper call, and null until one runs.
     */
    protected TitleView title_view;
    /**
     * Set only by the scroll helpers; setTitleContentView leaves it null or at an earlier value.
     */
    protected BackScrollView scrollView;

    public BaseDialog(Context context)
    {
        this(context, false);
    }

    public BaseDialog(Context context, boolean fullScreen)
    {
        this(context, R.style.animation_bottom_dialog_style, fullScreen);
    }

    /**
     * Both shorter constructors end here, so every dialog uses baseDialogStyle as its theme and
     * runs the analytics config before its window is changed. The two-argument form passes the
     * bottom animation style as animStyle.
     */
    public BaseDialog(Context context, int animStyle, boolean fullScreen)
    {
        super(context, R.style.baseDialogStyle);
        AppContext.setAnalyticsConfig();
        Window window = getWindow();
        if (fullScreen)
        {
            // Hides the status bar while the dialog is shown.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Overrides the theme's size so the window covers the whole screen, and the content layout
        // decides where things sit.
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(animStyle);
    }

    /**
     * Lets a subclass change the animation after construction, for example before show.
     */
    protected void setWindowAnimations(int animStyle)
    {
        Window window = getWindow();
        window.setWindowAnimations(animStyle);
    }

    public void show()
    {
        // Uses the runtime class, so each subclass is reported as its own page.
        String screenName = this.getClass().getSimpleName();
        // The start event comes before super.show(), and dismiss records the matching end.
        MobclickAgent.onPageStart(screenName);
        super.show();
    }

    //调用dismiss函数时，记录该页面结束
    public void dismiss()
    {
        String screenName = this.getClass().getSimpleName();
        MobclickAgent.onPageEnd(screenName);
        super.dismiss();
    }

    protected final void setTitleContentView(int layoutResID)
    {
        setTitleContentView(layoutResID, false);
    }

    protected final void setTitleContentView(int layoutResID, boolean setBg)
    {
        // Builds a vertical column with the title bar at wrap-content height on top and the
        // inflated layout as the second child.
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        title_view = new TitleView(getContext());
        layout.addView(title_view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Inflating with a parent attaches the inflated root to layout.
        View.inflate(getContext(), layoutResID, layout);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        super.setContentView(layout, lp);
        // With setBg the window gets the gray color. Otherwise its background drawable is removed
        // and only the views draw.
        if (setBg)
        {
            setBackGround(R.color.bg_gray);
        }
        else
        {
            getWindow().setBackgroundDrawable(null);
        }
    }

    /**
     * Works like the layout-id form, but adds the given view at full width and wrap-content
     * height.
     */
    protected final void setTitleContentView(View view)
    {
        setTitleContentView(view, false);
    }

    protected final void setTitleContentView(View view, boolean setBg)
    {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        title_view = new TitleView(getContext());
        layout.addView(title_view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        super.setContentView(layout, lp);
        if (setBg)
        {
            setBackGround(R.color.bg_gray);
        }
        else
        {
            getWindow().setBackgroundDrawable(null);
        }
    }

    protected final void setTitleScrollContentView(int layoutResID)
    {
        setTitleScrollContentView(layoutResID, false, false);
    }

    protected final void setTitleScrollContentView(int layoutResID, boolean setBg)
    {
        setTitleScrollContentView(layoutResID, setBg, false);
    }

    /**
     * Puts the title above a BackScrollView that fills the rest of the column, and inflates the
     * layout into the scroll view. setFillViewport is applied only when true.
     */
    protected final void setTitleScrollContentView(int layoutResID, boolean setBg, boolean setFillViewport)
    {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        title_view = new TitleView(getContext());
        layout.addView(title_view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        scrollView = new BackScrollView(getContext());
        if (setFillViewport)
            scrollView.setFillViewport(true);
        layout.addView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        View.inflate(getContext(), layoutResID, scrollView);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        super.setContentView(layout, lp);
        if (setBg)
        {
            setBackGround(R.color.bg_gray);
        }
        else
        {
            getWindow().setBackgroundDrawable(null);
        }
    }

    //return background image
    protected final ImageView setTitleBgScrollContentView(int layoutResID)
    {
        // A RelativeLayout, so each child added later is drawn over the earlier ones in the area
        // below the title.
        RelativeLayout layout = new RelativeLayout(getContext());

        title_view = new TitleView(getContext());
        // Id 1000 is the anchor for the BELOW rule of all three layers added next.
        title_view.setId(1000);
        layout.addView(title_view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Bottom layer, returned to the caller to fill. CENTER_CROP scales the image to cover the
        // area and crops any overflow.
        ImageView img_bg = new ImageView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, 1000);
        img_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(img_bg, params);

        // Middle layer: a transparent_black overlay over the image.
        View view_front = new View(getContext());
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, 1000);
        view_front.setBackgroundResource(R.color.transparent_black);
        layout.addView(view_front, params);

        // Top layer: the scrolling content, with fill viewport always on.
        scrollView = new BackScrollView(getContext());
        scrollView.setFillViewport(true);
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, 1000);
        layout.addView(scrollView, params);
        View.inflate(getContext(), layoutResID, scrollView);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Unlike the other helpers, this leaves the window background unchanged.
        super.setContentView(layout, lp);

        return img_bg;
    }

    /**
     * Sets resId as the window background, so any color or drawable resource works.
     */
    protected final void setBackGround(int resId)
    {
        getWindow().setBackgroundDrawableResource(resId);
    }
}
