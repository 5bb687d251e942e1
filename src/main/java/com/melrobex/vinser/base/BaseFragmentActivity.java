/*
 * Base activity with analytics lifecycle hooks, title-bar and scroll layout builders that match
 * the dialog's, and a helper that swaps fragments into a container with paired slide animations.
 * Each layout builder creates a new TitleView and/or BackScrollView and stores it in the protected
 * fields for subclasses. setFragment uses the ANIM constants to choose its animations.
 */
package com.melrobex.vinser.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melrobex.vinser.R;
import com.melrobex.vinser.app.AppContext;
import com.melrobex.widget.TitleView;
import com.quavalia.widget.BackScrollView;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends com.quavalia.view.BaseFragmentActivity
{
    /**
     * Values for setFragment's animFlag. Any other value behaves like ANIM_NONE.
     */
    public static final int ANIM_NONE = 0;
    public static final int ANIM_GO = 1;
    public static final int ANIM_BACK = 2;


    protected TitleView title_view;
    protected BackScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Runs before super.onCreate, so the config is in place before the superclass does its
        // creation work.
        AppContext.setAnalyticsConfig();
        super.onCreate(savedInstanceState);
    }

    //----------------------------------友盟统计设置-----------------------------------
    @Override
    public void onResume()
    {
        super.onResume();
        // Each analytics call runs after its super lifecycle call, so resume and pause stay paired
        // with the activity's own.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    /**
     * Makes the enclosing container take the click. It fails if view has no parent or the parent
     * is not a View.
     */
    protected void setParentOnClickListener(View view, View.OnClickListener l) 
    {
    	((View) view.getParent()).setOnClickListener(l);
	}

    //----------------------------------TitleView-----------------------------------

    protected final void setTitleContentView(int layoutResID)
    {
        // Unlike the dialog version, this passes no layout params and does not touch the window
        // background.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        title_view = new TitleView(this);
        layout.addView(title_view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        View.inflate(this, layoutResID, layout);
        super.setContentView(layout);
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
     * Puts the title above a BackScrollView that fills the remaining height, and inflates the
     * layout into the scroll view. It then sets the gray background or clears it, as in the
     * dialog.
     */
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
        View.inflate(this, layoutResID, scrollView);
        super.setContentView(linearLayout);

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
     * Makes a bare scroll view the content root with no title bar, so title_view is not set here.
     */
    protected final void setScrollContentView(int layoutResID, boolean setBg)
    {
        scrollView = new BackScrollView(this);
        View.inflate(this, layoutResID, scrollView);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        super.setContentView(scrollView, lp);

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
        // Layers an image, a translucent overlay and the scroll content below the title with id
        // 1000, in the same way as the dialog version.
        RelativeLayout layout = new RelativeLayout(this);

        title_view = new TitleView(this);
        title_view.setId(1000);
        layout.addView(title_view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        ImageView img_bg = new ImageView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, 1000);
        img_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(img_bg, params);

        View view_front = new View(this);
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, 1000);
        view_front.setBackgroundResource(R.color.transparent_black);
        layout.addView(view_front, params);


        scrollView = new BackScrollView(this);
        scrollView.setFillViewport(true);
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, 1000);
        layout.addView(scrollView, params);
        View.inflate(this, layoutResID, scrollView);

        // Leaves the window background as it is and returns the image for the caller to fill.
        super.setContentView(layout);

        return img_bg;
    }

    protected final void setBackGround(int resId) 
    {
    	getWindow().setBackgroundDrawableResource(resId);
	}

    
    /**
     * Replaces whatever fragment is in container viewId with fragment.
     */
    public void setFragment(int viewId, Fragment fragment, int animFlag) 
    {
         FragmentManager fragmentManager = getSupportFragmentManager();
         FragmentTransaction ft = fragmentManager.beginTransaction();
         switch (animFlag) 
         {
        	case ANIM_NONE:
         		break;
        	case ANIM_GO:
        		// ANIM_GO: the new fragment enters from the bottom and the old one leaves to the
        		// top. The last two animations apply only to back-stack pops.
        		ft.setCustomAnimations(R.anim.from_bottom_in, R.anim.to_top_out, R.anim.from_top_in, R.anim.to_bottom_out);
        		break;
    		case ANIM_BACK:
    			// ANIM_BACK mirrors ANIM_GO: the new fragment comes in from the top and the old
    			// one leaves at the bottom.
    			ft.setCustomAnimations(R.anim.from_top_in, R.anim.to_bottom_out, R.anim.from_bottom_in, R.anim.to_top_out);
    			break;
    		default:
    			break;
    		}
    	ft.replace(viewId, fragment);
    	// Commit schedules the transaction instead of running it at once. It is not added to the
    	// back stack, so Back does not undo it, and committing after state is saved throws.
    	ft.commit();
    }

}
