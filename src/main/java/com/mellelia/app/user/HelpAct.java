/*
 * Shows the app's help page in an embedded WebView, with an error panel that replaces the page
 * when loading fails and reloads it when tapped. The back key and the back area step back through
 * the web history first, and close the activity only when there is no earlier page.
 */
package com.mellelia.app.user;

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
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ViewUtil;

public class HelpAct extends BaseActivity {
    WebView webView = null;
    private LinearLayout errorPage = null;
    private RelativeLayout webviewPage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_act);
        //返回区域
        ViewUtil.find(this, R.id.back_area, LinearLayout.class).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        errorPage = ViewUtil.find(this, R.id.onclick_area, LinearLayout.class);
        webviewPage = ViewUtil.find(this, R.id.container, RelativeLayout.class);
        // The page starts in the loaded state; onReceivedError below swaps the two panels.
        errorPage.setVisibility(View.GONE);
        webviewPage.setVisibility(View.VISIBLE);
        webView = ViewUtil.find(this, R.id.webView, WebView.class);
        //隐藏滚动条
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);

        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only a back press with history is consumed; returning false otherwise lets the
                // activity handle back and close.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_BACK)
                        && webView.canGoBack()) {

                    webView.goBack(); // goBack()表示返回WebView的上一页面

                    return true;
                }
                return false;
            }
        });
        // 返回区域
        ViewUtil.find(this, R.id.back_area, LinearLayout.class).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // The activity is reached through the clicked view's context and is finished
                    // only if that context is an Activity.
                    Context context = view.getContext();
                    if (context instanceof Activity) {
                        final Activity act = (Activity) context;
                        act.finish();

                    }
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps each followed link inside this WebView instead of handing it to another
                // app.
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error hides the web panel and shows the tappable error panel.
                errorPage.setVisibility(View.VISIBLE);
                webviewPage.setVisibility(View.GONE);
            }
        });
        WebSettings webSettings = webView.getSettings();

        webSettings.setUseWideViewPort(false);
        // JavaScript is on for the help page, while zooming and its controls are off.
        webSettings.setJavaScriptEnabled(true);
        // 不支持缩放
        webSettings.setSupportZoom(false);
        // 不显示缩放工具
        webSettings.setBuiltInZoomControls(false);
        AppUtil.getScreenWidth();
        webView.loadUrl(AppUtil.getHelpURL());


        // The progress bar is hidden at once, so no load progress is shown.
        ViewUtil.find(this, R.id.progressBar, ProgressBar.class).setVisibility(View.GONE);


        errorPage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 从新加载webview的URL
                webView.loadUrl(AppUtil.getHelpURL());
                // The web panel comes back as soon as the reload starts; another error swaps back
                // to the error panel.
                errorPage.setVisibility(View.GONE);
                webviewPage.setVisibility(View.VISIBLE);
            }
        });
    }
}
