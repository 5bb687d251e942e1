/*
 * List view that measures finger speed on touch and shifts its visible rows by an amount derived
 * from that speed. A VelocityTracker collects motion events. On down and move, the current
 * vertical velocity is pushed into a MoveAnimation, which lays out every child again through its
 * four per-edge functions. On up, the tracker is recycled. Every event still goes on to the parent
 * list's own touch handling.
 */
package com.quavalia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.quavalia.util.DLog;

/**
 * 类描述：带有移动动画的ListView
 */
public class AnimListView extends RefreshListView {
    
    private VelocityTracker mVelocityTracker;
    
    /**
     * Holds the last velocity and computes each child's new edges from its index, its current edge
     * and that velocity. Both setters store the value and then immediately lay out the rows again.
     */
    public abstract class MoveAnimation {
        float mYVelocity = 0;
        
        public void resetYVelocity( float yVelocity ) {
            mYVelocity = yVelocity;
            resetLayout();
        }
        
        public void setYVelocity( float yVelocity ) {
            mYVelocity = yVelocity;
            resetLayout();
        }
        
        /**
         * 控制点 left,top,right,bottom
         * 
         * @param index
         *            View的Index
         * @param base
         *            当前控制点的位置
         * @return 当前点应该移动到得位置
         */
        abstract public int getChildLeft( int index, int base, float yVelocity );
        
        abstract public int getChildTop( int index, int base, float yVelocity );
        
        abstract public int getChildRight( int index, int base, float yVelocity );
        
        abstract public int getChildBottom( int index, int base, float yVelocity );
        
    };
    
    MoveAnimation mMoveAnimation = new MoveAnimation() {
        
        @Override
        public int getChildLeft( int index, int base, float yVelocity ) {
            return base;
        }
        
        @Override
        public int getChildTop( int index, int base, float yVelocity ) {
            // The offset is velocity divided by 100, truncated, plus the row index. At 250 pixels
            // per second, the row at index 2 moves down by 2 + 2 = 4 pixels. Bottom uses the same
            // formula, so each row keeps its height.
            return base + ((int)(yVelocity / 100) + index);
        }
        
        @Override
        public int getChildRight( int index, int base, float yVelocity ) {
            return base;
        }
        
        @Override
        public int getChildBottom( int index, int base, float yVelocity ) {
            return base + ((int)(yVelocity / 100) + index);
        }
    };
    
    public AnimListView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        init();
    }
    
    public AnimListView( Context content ) {
        super( content );
        init();
    }
    
    private void init() {
    }
    
    private void velocityTrackerAddMovement( MotionEvent event ) {
        // The tracker is created on the first tracked event and released again on ACTION_UP.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement( event );
    }
    
    private float getYVelocity() {
        // Units of 1000 give pixels per second. The tracker must already exist, which the
        // addMovement call just before each use guarantees.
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
                mMoveAnimation.setYVelocity( getYVelocity() );
                break;
            case MotionEvent.ACTION_DOWN:
                velocityTrackerAddMovement( event );
                mMoveAnimation.setYVelocity( getYVelocity() );
                break;
            case MotionEvent.ACTION_UP:
                velocityTrackerAddMovement( event );
                getYVelocity();
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return super.onTouchEvent( event );
    };
    
    @Override
    protected void onLayout( boolean changed, int l, int t, int r, int b ) {
        super.onLayout( changed, l, t, r, b );
        DLog.i( "onLayout", "left,top,right,bottom" + l + "," + t + "," + r + "," + b );
    };
    
    protected void resetLayout() {
        // Only strictly positive velocities, meaning the finger is moving down the screen, move
        // the rows. Zero, upward motion and NaN leave the layout untouched.
        if (mMoveAnimation == null || !(mMoveAnimation.mYVelocity > 0)) {
            return;
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt( i );
            int l = mMoveAnimation.getChildLeft( i, child.getLeft(), mMoveAnimation.mYVelocity );
            int t = mMoveAnimation.getChildTop( i, child.getTop(), mMoveAnimation.mYVelocity );
            int r = mMoveAnimation.getChildRight( i, child.getRight(), mMoveAnimation.mYVelocity );
            int b = mMoveAnimation.getChildBottom( i, child.getBottom(), mMoveAnimation.mYVelocity );
            // Each child is placed again relative to its current edges, so each call adds to any
            // offset applied by earlier calls.
            child.layout( l, t, r, b );
        }
    }
    
    @Override
    protected boolean drawChild( Canvas canvas, View child, long drawingTime ) {
        return super.drawChild( canvas, child, drawingTime );
    };
    
}
