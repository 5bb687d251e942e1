package com.quavalia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Transformation;

import java.util.HashMap;

/**
 * 类描述：带有移动动画的ListView
 */
public class AnimListView2 extends RefreshListView {
    
    private VelocityTracker mVelocityTracker;
    
    float mYVelocity = 0;
    
    /**
     * Velocity is clamped to ±1000 px/s and also serves as the divisor for the shift factor.
     */
    float maxYVelocity = 1000;
    
    HashMap<View, Integer> viewMap = new HashMap<View, Integer>();
    
    int max_dy = 20;
    
    public AnimListView2( Context context, AttributeSet attrs ) {
        super( context, attrs );
        init();
    }
    
    public AnimListView2( Context content ) {
        super( content );
        init();
    }
    
    private void init() {
        // Without this, getChildStaticTransformation is not called for the children.
        setStaticTransformationsEnabled( true );
    }
    
    private void velocityTrackerAddMovement( MotionEvent event ) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement( event );
    }
    
    private float getYVelocity() {
        mVelocityTracker.computeCurrentVelocity( 1000 );
        return mVelocityTracker.getYVelocity();
    }
    
    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
    
    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        switch ( event.getAction() ) {
            case MotionEvent.ACTION_MOVE:
                velocityTrackerAddMovement( event );
                setYVelocity( getYVelocity() );
                break;
            case MotionEvent.ACTION_DOWN:
                velocityTrackerAddMovement( event );
                setYVelocity( getYVelocity() );
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                velocityTrackerAddMovement( event );
                getYVelocity();
                recycleVelocityTracker();
                // UP and CANCEL reset the velocity to 0, so the next draw leaves the children
                // untranslated.
                setYVelocity( 0 );
                break;
            default:
                break;
        }
        return super.onTouchEvent( event );
    };
    
    public void setYVelocity( float yVelocity ) {
        // Clamps to the range -maxYVelocity to maxYVelocity.
        if (yVelocity > maxYVelocity) {
            yVelocity = maxYVelocity;
        } else if (yVelocity < -maxYVelocity) {
            yVelocity = -maxYVelocity;
        }
        mYVelocity = yVelocity;
    }
    
    @Override
    public void draw( Canvas canvas ) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The transformation callback receives only the View, so each child's current position
            // is recorded before drawing.
            viewMap.put( getChildAt( i ), i );
        }
        super.draw( canvas );
    }
    
    @Override
    protected boolean getChildStaticTransformation( View child, Transformation transformation ) {
        // Relies on draw having recorded this child first.
        int index = viewMap.get( child );
        // Because setYVelocity clamps, the factor stays within -1 to 1.
        float factor = mYVelocity / maxYVelocity;
        if (factor > 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            child.invalidate();
        }
        int width = child.getWidth();
        int height = child.getHeight();
        Matrix matrix = transformation.getMatrix();
        matrix.reset();
        float dx = 0f;
        // Shift is opposite to the velocity and grows by 3 px per index. Example: index 2 at 500
        // px/s gives a factor of 0.5, so dy = (20 + 6) * -0.5 = -13 px.
        float dy = (max_dy + (index * 3)) * -factor;
        matrix.setTranslate( dx, dy );
        return true;
    }
}
