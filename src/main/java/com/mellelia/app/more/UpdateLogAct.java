/*
 * Shows the update log page in a web view and switches between the web container and an error
 * panel. onCreate wires the views and installs back handling for both the hardware key and the
 * title bar's back area. It also installs a WebViewClient that keeps link navigation inside the
 * view and shows the error panel when a load fails, and then loads the URL from AppUtil. Tapping
 * the error panel reloads the same URL and brings back the web container. The visibility pair of
 * errorPage and webviewPage is the state that the back handlers, the client and the retry listener
 * all read or write.
 */
package com.mellelia.app.more;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.common.ProgressWebView;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ViewUtil;

/**
 * 更新日志Act
 * 
 */
public class UpdateLogAct extends BaseActivity {
	ProgressWebView webView = null;
	private LinearLayout errorPage = null;
	private RelativeLayout webviewPage = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_check_updatelog_act);
        webView = ViewUtil.find(this, R.id.webView, ProgressWebView.class);
        errorPage = ViewUtil.find(this, R.id.onclick_area, LinearLayout.class);
        webviewPage = ViewUtil.find(this, R.id.container, RelativeLayout.class);
        
        // The page starts in the content state. The error panel appears only after
        // onReceivedError.
        errorPage.setVisibility(View.GONE);
        webviewPage.setVisibility(View.VISIBLE);
        
        // overlay the scrollbar inside the content so it won't take up
        // extra space beside the text
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Back key presses walk the web history first, and only the key-down event triggers
        // goBack. Returning false when there is no history lets the activity handle back in the
        // usual way.
        webView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                        webView.goBack();
                        result = true;
                    }
                }
                return result;
            }
        });
        // When the error panel is showing, the title back button closes the activity at once
        // without walking the history. Otherwise it steps back through the pages and closes only
        // when none are left. The instanceof check guards against a view context that is not an
        // Activity.
        ViewUtil.find(this, R.id.back_area, LinearLayout.class).setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View view) {
        		if(errorPage.getVisibility() == View.VISIBLE){
        			Context context = view.getContext();
                    if (context instanceof Activity) {
                        Activity act = (Activity) context;
                        act.finish();
                    }
        		}
        		else{
        			 if (webView.canGoBack()) {
                         webView.goBack();
                     } else {
                         Context context = view.getContext();
                         if (context instanceof Activity) {
                             Activity act = (Activity) context;
                             act.finish();
                         }
                     }
        		}
            }
        });
        
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the link in this same web view, so navigation stays inside the page
                // instead of going to another app.
                view.loadUrl(url);
                return false;
            }
           
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            	// Any reported load error swaps in the error panel. Tapping the panel later
            	// retries the load.
            	errorPage.setVisibility(View.VISIBLE);
            	webviewPage.setVisibility(View.GONE);
            }
            
        });
        
        WebSettings webSettings =webView.getSettings();
        webSettings.setUseWideViewPort(false);
        // JavaScript and DOM storage are turned on so the page's scripts and web storage can run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLightTouchEnabled(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setDomStorageEnabled(true);
       
        // An initial scale of 110 is 110 percent. Zoom support and zoom controls are turned off
        // above, so the user cannot change this scale.
        webView.setInitialScale(110);
        
        webView.loadUrl(AppUtil.getUpdateLogURL());
        ViewUtil.find(this, R.id.progressBar, ProgressBar.class).setVisibility(View.GONE);
        errorPage.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Reloads the same URL and restores the content view right away. If the load fails
				// again, onReceivedError shows the panel once more.
				webView.loadUrl(AppUtil.getUpdateLogURL());
				errorPage.setVisibility(View.GONE);
				webviewPage.setVisibility(View.VISIBLE);
			}
		});
    }

}
