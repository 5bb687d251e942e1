/*
 * Static helpers that inflate layouts and stack them onto an Activity's content area through
 * addContentView. Each helper picks FrameLayout or ViewGroup layout params for a title bar, a
 * full-screen body, a header, a bottom tab bar or a freely positioned overlay. Title and tab
 * heights live in two shared static fields that start from Density.newDensity and can be replaced
 * by setWidgetHeight. Every margin or height computed from them after that call uses the new
 * values. Each call appends a view, so later calls draw over earlier ones and call order decides
 * stacking.
 */
package com.quavalia.widget.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class ContentViewUtil {

    public static final String TAG = "ContentViewUtil";

    /**
     * The default is 43 units scaled by the shortest-side factor, so a newDensity of 2.25 gives
     * (int) 96.75 = 96 pixels; reading Density here runs its static setup the first time this
     * class is used.
     */
    private static int title_bar_height = (int) (43 * Density.newDensity);
    private static int tab_widget_height = (int) (55 * Density.newDensity);

    public static void setTitleView(Activity activity, View view) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        activity.addContentView(view, params);
    }

    public static void setFilledView(Activity activity, int resID) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        View view = inflate(activity, resID);
        params.gravity = Gravity.TOP;
        activity.addContentView(view, params);
    }

    public static void setFilledView(Activity activity, View view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        params.gravity = Gravity.TOP;
        activity.addContentView(view, params);
    }

    public static void setHeaderView(Activity activity, View view, boolean is) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        // When the flag is set, the header sits just below the title bar: 96 * 44 / 45 = 4224 / 45
        // = 93 pixels, because integer division truncates.
        if (is) params.topMargin = title_bar_height * 44 / 45;
        activity.addContentView(view, params);
    }

    public static View inflate(Activity activity, int resID) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // No root is passed, so the inflated view is detached and the caller supplies its layout
        // params.
        return inflater.inflate(resID, null);
    }

    public static void setWidgetHeight(int titleHeight, int tabHeight) {
        title_bar_height = titleHeight;
        tab_widget_height = tabHeight;
    }

    //标题的高度
    public static int getTitleHeight() {
        return title_bar_height;
    }

    public static int getTabWidgetHeight() {
        return tab_widget_height;
    }

    public static void setBottomView(Activity activity, int resID) {
        // The bar is slightly shorter than the stored tab height and is pinned to the bottom edge;
        // for example, 123 * 44 / 45 = 120 pixels.
        int height = tab_widget_height * 44 / 45;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, height);
        View view = inflate(activity, resID);
        params.gravity = Gravity.BOTTOM;
        activity.addContentView(view, params);
    }

    public static void removeView(View view) {
        if (view != null) {
            ViewParent viewParent = view.getParent();
            // A null view, or one with no ViewGroup parent, is left alone, so a second call on the
            // same view does nothing.
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(view);
            }
        }
    }

    public static void setContentViews(Activity activity, int titleResID, int contentResID) {
        View contentView = inflate(activity, contentResID);
        View titleView = inflate(activity, titleResID);
        // Both layouts are inflated first and then positioned by the View overload below.
        setContentViews(activity, titleView, contentView);
    }

    public static void setContentViews(Activity activity, View titleView, View contentView) {
        //内容栏
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        params.gravity = Gravity.TOP;
        // The body starts at 43/45 of the title height, so it tucks a few pixels under the title
        // bar; the title is added afterwards so it draws above that overlap.
        params.topMargin = title_bar_height * 43 / 45;
        activity.addContentView(contentView, params);
        //标题栏
        ViewGroup.LayoutParams headerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        activity.addContentView(titleView, headerParams);
    }

    public static void addView(Activity activity, int resID, int gravity, int x, int y) {
        View view = inflate(activity, resID);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = gravity;
        params.leftMargin = x;
        params.topMargin = y;
        activity.addContentView(view, params);
    }

    public static void addView(Activity activity, View view, int leftMargin, int bottomMargin) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The view is centred horizontally on the bottom edge, and the margins shift it away from
        // that anchor.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.leftMargin = leftMargin;
        params.bottomMargin = bottomMargin;
        activity.addContentView(view, params);
    }

    public static void addView(Activity activity, View view, int gravity, int leftMargin, int topMargin) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = gravity;
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        activity.addContentView(view, params);
    }
}
