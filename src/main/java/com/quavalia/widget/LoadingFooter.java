/*
 * Footer view for the refreshing list that shows a spinner and a label according to a
 * RefreshListView.State. The constructor builds a padded horizontal row in code, and setState
 * switches its widgets. TheEnd shows only the end text, Loading shows text and spinner, and any
 * other state hides the footer. setNoMore shows a "no more" label instead and can later restore
 * the display for the remembered state. Clicks on the footer are consumed and do nothing.
 */
package com.quavalia.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavalia.lib.R;
import com.quavalia.util.MeasureUtil;
import com.quavalia.widget.RefreshListView.State;

class LoadingFooter {
    
    protected State mState = State.Idle;
    
    protected View mLoadingFooter;
    
    ProgressBar mProgress;
    
    TextView mLoadingText;
    
    private long mAnimationDuration;
    
    public LoadingFooter( Context context ) {
        LinearLayout footerView = new LinearLayout( context );
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are dp converted to pixels: at density 2.0 the padding is 16 pixels and the
        // spinner is 80 pixels square.
        int padding = (int) (density * 8);
        footerView.setPadding( padding, padding, padding, padding );
        footerView.setGravity( Gravity.CENTER );
        mLoadingFooter = footerView;
        footerView.setOrientation( LinearLayout.HORIZONTAL );
        
        mProgress = new ProgressBar( context, null, android.R.attr.progressBarStyle );
        int progressSize = (int) (density * 40);
        mProgress.setIndeterminate( false );
        
        mLoadingText = new TextView( context );
        mLoadingText.setPadding( padding, padding, padding, padding );
        mLoadingText.setTextColor( context.getResources().getColor( R.color.refresh_loading_color ) );
        
        LinearLayout.LayoutParams progressParam = new LinearLayout.LayoutParams( progressSize, progressSize );
        progressParam.gravity = Gravity.CENTER_VERTICAL;
        footerView.addView( mProgress, progressParam );
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT );
        textParam.gravity = Gravity.CENTER_VERTICAL;
        footerView.addView( mLoadingText, textParam );
        mLoadingFooter.setOnClickListener( new View.OnClickListener() {
            
            @Override
            public void onClick( final View v ) {
                // consume clicks on the footer
            }
        } );
        
        mAnimationDuration = context.getResources().getInteger( android.R.integer.config_shortAnimTime );
        // Returns at once, because mState already starts as Idle, so the footer keeps its default
        // visibility until a different state is set.
        setState( State.Idle );
    }
    
    /**
     * Get the footer view
     * 
     */
    public View getView() {
        return mLoadingFooter;
    }
    
    /**
     * Get current state
     * 
     */
    public State getState() {
        return mState;
    }
    
    /**
     * Change footer state after the given delay
     * 
     * @param state
     *            the new state
     * @param delay
     *            delay in milliseconds
     */
    public void setState( final State state, long delay ) {
        // The change is posted to the footer view, so it runs on the UI thread once the delay has
        // passed.
        mLoadingFooter.postDelayed( new Runnable() {
            
            @Override
            public void run() {
                setState( state );
            }
        }, delay );
    }
    
    /**
     * Change footer state
     * 
     * @param state
     *            the new state
     */
    public void setState( final State state ) {
        // Setting the current state again is ignored, so the widgets are touched only on a real
        // change.
        if (mState == state) {
            return;
        }
        mState = state;
        mLoadingFooter.setVisibility( View.VISIBLE );
        switch ( state ) {
            case TheEnd:
                mLoadingText.setText( R.string.the_end );
                mLoadingText.setVisibility( View.VISIBLE );
                // Only the end text fades to full opacity, over the system's short animation time.
                mLoadingText.animate().withLayer().alpha( 1 ).setDuration( mAnimationDuration );
                mProgress.setVisibility( View.GONE );
                break;
            case Loading:
                mLoadingText.setText( R.string.loading );
                mLoadingText.setVisibility( View.VISIBLE );
                mProgress.setVisibility( View.VISIBLE );
                break;
            default:
                mLoadingFooter.setVisibility( View.GONE );
                break;
        }
    }
    
    public void setNoMore( boolean noMore ) {
        // Padding is first reset to the left value on every side, which undoes any negative top
        // padding from an earlier call.
        int padding = mLoadingFooter.getPaddingLeft();
        mLoadingFooter.setPadding( padding, padding, padding, padding );
        if (noMore) {
            MeasureUtil.measureView( mLoadingFooter );
            // The top padding becomes the negative of the footer's measured height, so the content
            // is shifted up by that full height.
            mLoadingFooter.setPadding( padding, -mLoadingFooter.getMeasuredHeight(), padding, padding );
            mLoadingFooter.setVisibility( View.VISIBLE );
            mLoadingText.setVisibility( View.VISIBLE );
            mLoadingText.setText( R.string.no_more );
            mProgress.setVisibility( View.GONE );
        } else {
            State oriState = mState;
            // Clearing mState gets past the same-state check, so setState applies the remembered
            // state's widgets again; for Loading, for example, the spinner reappears.
            mState = null;
            setState( oriState );
        }
    }
    
}
