/*
 * Shows one web page in a ProgressWebView and swaps between the page container and an error panel.
 * Load errors reported by the WebViewClient show the panel, and tapping it hides the panel and
 * loads the starting url again. The on-screen back button and the hardware back key share one
 * rule: step back in page history only while the error panel is hidden.
 */
package com.mellelia.app.common;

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
import com.mellelia.app.util.ViewUtil;

/**
 * 显示"url"指定的网页；加载出错时显示错误页，点击错误页重新加载；返回先退网页历史再关闭
 */
public class WebViewCommonAct extends BaseActivity {
	private ProgressWebView webView = null;
	private LinearLayout errorPage = null;
	private RelativeLayout webviewPage = null;
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_common_act);
		url = getIntent().getStringExtra("url");
		webView = ViewUtil.find(this, R.id.webView, ProgressWebView.class);
		errorPage = ViewUtil.find(this, R.id.onclick_area, LinearLayout.class);
		webviewPage = ViewUtil.find(this, R.id.container, RelativeLayout.class);
		errorPage.setVisibility(View.GONE);
		webviewPage.setVisibility(View.VISIBLE);
		// The layout's separate spinner stays hidden because ProgressWebView draws its own bar.
		ViewUtil.find(this, R.id.progressBar, ProgressBar.class).setVisibility(View.GONE);

		ViewUtil.find(this, R.id.back_area, LinearLayout.class).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (errorPage.getVisibility() != View.VISIBLE && webView.canGoBack()) {
					webView.goBack();
				} else {
					// With the error panel showing, this closes the screen even if the page has
					// history.
					finish();
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load every link itself instead of handing it to
				// another app.
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				errorPage.setVisibility(View.VISIBLE);
				webviewPage.setVisibility(View.GONE);
			}
		});
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webView.loadUrl(url);

		// 点击错误页重连
		errorPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorPage.setVisibility(View.GONE);
				webviewPage.setVisibility(View.VISIBLE);
				// Reloads the url from the intent, not the page that failed, so any navigation
				// inside the site is lost.
				webView.loadUrl(url);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && errorPage.getVisibility() != View.VISIBLE && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		// Other keys, and back once there is no history or while the error panel shows, get
		// default handling, which for back closes the activity.
		return super.onKeyDown(keyCode, event);
	}
}
