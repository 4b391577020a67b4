/*
 * Shows the help page in a WebView and switches between the web container and an error panel.
 * onCreateView configures the WebView, loads the URL from AppUtil.getHelpURL(), and wires back
 * handling: both the back key and the activity's back area step back through WebView history
 * first. Once no history is left, the back area finishes the host activity. A load error swaps in
 * the error panel, and tapping that panel reloads the same URL.
 */
package com.mellelia.app.more;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mellelia.app.R;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ViewUtil;

/**
 * 说明：帮助frag
 */
public class HelpFrag extends Fragment
{
    WebView            webView     = null;
    private LinearLayout   errorPage   = null;
    private RelativeLayout webviewPage = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.webview_frag, parent, false);

        // The error panel and web container start in opposite states, and every later switch keeps
        // exactly one of them visible.
        errorPage = ViewUtil.find(rootView, R.id.onclick_area, LinearLayout.class);
        webviewPage = ViewUtil.find(rootView, R.id.container, RelativeLayout.class);

        errorPage.setVisibility(View.GONE);
        webviewPage.setVisibility(View.VISIBLE);

        this.webView = ViewUtil.find(rootView, R.id.webView, WebView.class);
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.webView.setHorizontalScrollBarEnabled(false);

        // 回退功能
        webView.setOnKeyListener(new View.OnKeyListener()
        {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                boolean handled = false;
                // Only the key-down half of the back press is consumed, and only while history
                // exists; otherwise false lets the key reach the activity's normal back handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
                {
                    webView.goBack(); // goBack()表示返回WebView的上一页面
                    handled = true;
                }
                return handled;
            }
        });

        // The back area is looked up from the host activity rather than this fragment's view, so
        // it must already exist when onCreateView runs.
        ViewUtil.find(getActivity(), R.id.back_area, LinearLayout.class).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (webView.canGoBack())
                {
                    webView.goBack(); // goBack()表示返回WebView的上一页面
                }
                else
                {
                    // 挂接到的上一页来处理back事件
                    Context context = view.getContext();
                    // With no history left, the activity owning the clicked view is finished; if
                    // that context is not an Activity, the tap does nothing.
                    if (context instanceof Activity)
                    {
                        Activity act = (Activity) context;
                        act.finish();
                    }
                }
            }
        });

        // 设置WebViewClient
        webView.setWebViewClient(new WebViewClient()
        {
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Every followed link loads in this same WebView instead of leaving the page.
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                // 显示无网络页面
                errorPage.setVisibility(View.VISIBLE);
                webviewPage.setVisibility(View.GONE);
            }

        });

        // 设定视口、脚本和缩放
        WebSettings webSettings = webView.getSettings();
        // Wide viewport and zoom are turned off, so the page lays out at the WebView's own width.
        webSettings.setUseWideViewPort(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

        // 直接加载URL
        AppUtil.getScreenWidth();
        webView.loadUrl(AppUtil.getHelpURL());

        // The shared layout's progress bar is hidden at once, so no loading indicator appears
        // while the page loads.
        ViewUtil.find(rootView, R.id.progressBar, ProgressBar.class).setVisibility(View.GONE);

        // 设置无网络页面的点击事件
        errorPage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The retry shows the web container before the outcome is known; a new error flips
                // back to the panel through onReceivedError.
                webView.loadUrl(AppUtil.getHelpURL());
                errorPage.setVisibility(View.GONE);
                webviewPage.setVisibility(View.VISIBLE);
            }
        });

        return rootView;
    }

}
