/*
 * Shows one web page from AppUtil.getStarBabyURL() in a ProgressWebView and swaps it for a
 * tap-to-retry error panel when loading fails. onCreate wires everything in one pass, and only one
 * of errorPage and webviewPage is visible at a time. Both the hardware back key and the on-screen
 * back area step back through the WebView history first and close the activity once there is
 * nothing to go back to.
 */
package com.mellelia.app.baby;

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

public class BabyWebAct extends BaseActivity {
    ProgressWebView webView = null;
    private LinearLayout errorPage=null;
    private RelativeLayout webviewPage=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.starbaby_web_act);
        webView = ViewUtil.find(this, R.id.webView,ProgressWebView.class);
        errorPage=ViewUtil.find(this,R.id.onclick_area,LinearLayout.class);
        webviewPage=ViewUtil.find(this,R.id.container,RelativeLayout.class);
        // Start with the page showing; onReceivedError and the retry click below flip these two
        // visibilities in opposite directions.
        errorPage.setVisibility(View.GONE);
        webviewPage.setVisibility(View.VISIBLE);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of back is consumed, and only while history exists; returning
                // false otherwise lets the activity's own back handling run, which closes the
                // screen.
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if ((keyCode == KeyEvent.KEYCODE_BACK)&& webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

        ViewUtil.find(this,R.id.back_area,LinearLayout.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the error panel is up, WebView history is not used, so back always leaves
                // the activity; the instanceof check guards the cast of the view's context.
                if(errorPage.getVisibility()==View.VISIBLE){
                    Context context=v.getContext();
                    if(context instanceof Activity){
                        Activity act=(Activity)context;
                        act.finish();
                    }
                }else{
                if(webView.canGoBack()){
                    webView.goBack();
                }else {
                    Context context=v.getContext();
                    if(context instanceof Activity){
                        Activity act=(Activity)context;
                        act.finish();
                    }
                }
            }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load each link itself instead of handing it to
                // another app.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                errorPage.setVisibility(View.VISIBLE);
                webviewPage.setVisibility(View.GONE);
            }
        });


        final WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLightTouchEnabled(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setDomStorageEnabled(true);
        // Initial scale is a percentage, so 110 shows the page at 110% with wide-viewport sizing
        // switched off above.
        webView.setInitialScale(110);
        webView.loadUrl(AppUtil.getStarBabyURL());
        // The layout's separate progress bar is hidden right after loading starts.
        ViewUtil.find(this, R.id.progressBar, ProgressBar.class)
                .setVisibility(View.GONE);

        errorPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying reloads the start URL rather than the page that failed, then shows the
                // page area before the result is known; another failure hides it again through
                // onReceivedError.
                webView.loadUrl(AppUtil.getStarBabyURL());
                //重连
                errorPage.setVisibility(View.GONE);
                webviewPage.setVisibility(View.VISIBLE);
            }
        });
    }

}
