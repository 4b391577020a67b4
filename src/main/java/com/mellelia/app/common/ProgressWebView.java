/*
 * WebView with a thin progress bar added as a child and driven by page load progress through its
 * own WebChromeClient.
 */
package com.mellelia.app.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.mellelia.app.R;
import com.mellelia.app.util.ViewUtil;

/**
 * 顶部带加载进度条的WebView：进度条随页面加载前进，加载完隐藏
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

	private ProgressBar progressbar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// WebView lays out its children as an AbsoluteLayout, so these params pin the bar at x 0,
		// y 0, full width and 3 dp high.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,
				ViewUtil.dip2px(context, 3), 0, 0));
		progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_style));
		addView(progressbar);
		// Setting another WebChromeClient on this view would replace this one, and the bar would
		// stop updating.
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Any value below 100 shows the bar again and moves it, so each new load brings it
				// back.
				if (newProgress == 100) {
					progressbar.setVisibility(View.GONE);
				} else {
					progressbar.setVisibility(View.VISIBLE);
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}
