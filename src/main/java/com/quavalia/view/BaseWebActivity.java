/*
 * Full-screen WebView activity that loads the address from the intent extra "url" and shows a
 * spinner dialog while pages load. onCreate builds the WebView and runs the view hooks;
 * setViewsContent reads the extra, configures the WebView and starts loading. A main-thread
 * Handler uses three message codes: 0 shows the dialog, 1 hides it when progress reaches 100, and
 * 2 scrolls the page sideways when toActive is set. Links open in the same WebView, and the back
 * key walks the WebView's history before leaving the activity.
 */
package com.quavalia.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavalia.widget.util.Density;

/**
 * [BaseWebActivity]
 */
public class BaseWebActivity extends BaseActivity implements View.OnClickListener {
    
    public static final String TAG = "BaseWebActivity";
    
    protected String url;
    
    protected ProgressDialog progressDialog;
    
    protected WebView webView;
    
    // 为true时页面加载完成后横向滚动WebView
    boolean toActive = false;
    
    private Handler handler;
    
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        this.initViews();
    }
    
    protected void initViews() {
        // The WebView must exist and be the content view before the hooks run, because
        // setViewsContent configures it and loads into it.
        webView = new WebView( this );
        setContentView( webView );
        this.findViews();
        this.setViewsContent();
        this.setViewsListener();
    }
    
    @Override
    protected void findViews() {}
    
    @Override
    protected void setViewsContent() {
        url = getIntent().getStringExtra( "url" );
        // initWebView has to run before loadurl, because it creates the handler that loadurl posts
        // message 0 to.
        this.initWebView();
        loadurl( webView, url );
    }
    
    @Override
    protected void setViewsListener() {}
    
    public void initWebView() {
        handler = new Handler() {
            
            @Override
            public void handleMessage( Message msg ) {
                if (!Thread.currentThread().isInterrupted()) {
                    switch ( msg.what ) {
                        case 0:
                            showProgressDialog();
                            break;
                        case 1:
                            dismissProgressDialog();
                            if (toActive) {
                                // Case 2 runs 100 ms after the dialog closes, and only when
                                // toActive is true.
                                handler.sendEmptyMessageDelayed( 2, 100 );
                            }
                            break;
                        case 2:
                            // The offset is 400 times Density.newDensity, truncated to an int;
                            // with a factor of 1.5 it is 600 pixels. The vertical position is
                            // reset to 0.
                            int x = (int) (400 * Density.newDensity);
                            webView.scrollTo( x, 0 );
                            break;
                    
                    }
                }
                super.handleMessage( msg );
                
            }
            
        };
        
        webView.getSettings().setJavaScriptEnabled( true ); // 支持js
        webView.setScrollBarStyle( View.SCROLLBARS_INSIDE_OVERLAY ); // 设置滚动条
        webView.setWebViewClient( new WebViewClient() {
            
            @Override
            public boolean shouldOverrideUrlLoading( WebView view, String url ) {
                // Every navigation goes through loadurl, so each new page shows the dialog again.
                // Returning true tells the WebView that this code has handled the URL itself.
                loadurl( view, url );
                return true;
            }
            
        } );
        webView.setWebChromeClient( new WebChromeClient() {
            
            @Override
            public void onProgressChanged( WebView view, int newProgress ) {
                // Only a full 100 sends message 1; progress values below that change nothing here.
                if (newProgress == 100) {
                    handler.sendEmptyMessage( 1 );
                }
                super.onProgressChanged( view, newProgress );
            }
        } );
    }
    
    protected void showProgressDialog() {
        // Any earlier dialog is dismissed before a new one is created. Exceptions thrown while
        // showing are swallowed, so loading then continues without a dialog.
        dismissProgressDialog();
        progressDialog = new ProgressDialog( this );
        progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
        progressDialog.setMessage( "数据载入中，请稍候！" );
        try {
            progressDialogShow();
        } catch ( Exception e ) {}
    }
    
    protected void dismissProgressDialog() {
        if (null != progressDialog) {
            progressDialogDismiss();
        }
    }
    
    @Override
    public boolean onKeyDown( int keyCoder, KeyEvent event ) {
        // Back first steps through the WebView's own history. Only when no earlier page is left
        // does the default handling run.
        if (keyCoder == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown( keyCoder, event );
    }
    
    public void confirmExit() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder( this );
        alertDialog.setTitle( "退出" );
        alertDialog.setMessage( "是否退出软件?" );
        alertDialog.setPositiveButton( "是",
                new android.content.DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        // _this() is used because a plain this would mean the listener. The
                        // negative button has an empty handler, so that button only closes the
                        // dialog.
                        _this().finish();
                    }
                } );
        alertDialog.setNegativeButton( "否",
                new android.content.DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        
                    }
                } );
        alertDialog.show();
    }
    
    public void loadurl( WebView view, String url ) {
        handler.sendEmptyMessage( 0 );
        view.loadUrl( url );
    }
    
    @Override
    public void onClick( View v ) {
        v.getId();
    }
    
    @Override
    public void finish() {
        // Dismisses any open dialog before the activity closes, so it is not left showing on a
        // finished window.
        progressDialogDismiss();
        super.finish();
    }
    
    protected void progressDialogShow() {
        if (progressDialog != null) {
            // Show and dismiss both lock on the same dialog object, and showing first dismisses a
            // copy that is already on screen.
            synchronized ( progressDialog ) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog.show();
            }
        }
    }
    
    protected void progressDialogDismiss() {
        if (progressDialog != null) {
            synchronized ( progressDialog ) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }
    
}
