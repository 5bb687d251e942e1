/*
 * Abstract base for support-library fragment activities, with the same helper arrangement as the
 * plain activity base: one ActivityResultHelper and one BroadcastReceiverHelper per instance. The
 * public registration methods forward to these helpers. onActivityResult and onDestroy relay the
 * lifecycle to the helpers before the framework's own handling. onCreate and onStart only call
 * through to super, and the three view hooks are empty for subclasses to fill.
 */
package com.quavalia.view;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.quavalia.helper.ActivityResultHelper;
import com.quavalia.helper.BroadcastReceiverHelper;
import com.quavalia.util.ActivityResult;

public abstract class BaseFragmentActivity extends FragmentActivity {
    
    private ActivityResultHelper mActivityResultHelper = new ActivityResultHelper();
    
    private BroadcastReceiverHelper mBroadcastReceiverHelper = new BroadcastReceiverHelper();
    
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    /**
     * Lets anonymous inner classes reach this activity typed as BaseFragmentActivity.
     */
    protected BaseFragmentActivity _this() {
        return this;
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
    
    /**
     * [设置请求的Request]
     * 
     * @param activityResult
     */
    public void addActivityResult( ActivityResult activityResult ) {
        mActivityResultHelper.addActivityResult( activityResult );
    }
    
    /**
     * 添加一个公共的activityResult
     * 
     * @param activityResult
     */
    public void addComActivityResults( ActivityResult activityResult ) {
        mActivityResultHelper.addComActivityResults( activityResult );
    }
    
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // The helper is called first. FragmentActivity's own handling still runs afterwards, so
        // results for requests started by its fragments are still dispatched to them.
        mActivityResultHelper.onActivityResult( requestCode, resultCode, data );
        super.onActivityResult( requestCode, resultCode, data );
    }
    
    /**
     * 注册广播 接收者
     * 
     * @param broadcastReceivers
     * @param actions
     */
    public void registerReceiver( BroadcastReceiver[] broadcastReceivers, String... actions ) {
        mBroadcastReceiverHelper.registerReceiver( this, broadcastReceivers, actions );
    }
    
    /**
     * 注册广播 接收者
     * 
     * @param isUniversal
     * @param broadcastReceiver
     * @param actions
     */
    public void registerReceiver( boolean isUniversal, BroadcastReceiver broadcastReceiver, String... actions ) {
        mBroadcastReceiverHelper.registerReceiver( this, isUniversal, broadcastReceiver, actions );
    }
    
    public void unReceiver( BroadcastReceiver... broadcastReceivers ) {
        mBroadcastReceiverHelper.unReceiver( this, broadcastReceivers );
    }
    
    @Override
    protected void onDestroy() {
        // Called before super.onDestroy, so the helper receives this activity while destruction is
        // still in progress.
        mBroadcastReceiverHelper.onDestroy( this );
        super.onDestroy();
    }
}
