/*
 * Shows an HTML string from the launching intent on a titled WebView screen. onCreate hides the
 * error page, the bottom toolbar and the progress bar, colors the title bar, and makes the back
 * button finish the activity. It then picks the title from the "module" extra and loads the "html"
 * extra as the page.
 */
package com.mellelia.app.common;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.util.ViewUtil;

public class WebViewAct extends BaseActivity {

    /**错误页面*/
    private LinearLayout errorPage = null;

    private String htmlString = "";

    private RelativeLayout bottomToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.titled_webview_act);
        

        this.errorPage = ViewUtil.find(this, R.id.onclick_area, LinearLayout.class);
        this.bottomToolbar = ViewUtil.find(this, R.id.bottom_toolbar, RelativeLayout.class);
        // Both views start hidden, and nothing in this activity shows them again.
        this.bottomToolbar.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);

        TextView title = ViewUtil.find(this, R.id.title, TextView.class);
        title.setTextColor(getResources().getColor(R.color.deep_gray));
        LinearLayout titleToolbar = ViewUtil.find(this, R.id.titleToolbar, LinearLayout.class);
        titleToolbar.setBackgroundColor(getResources().getColor(R.color.my_info_yellow));

        Button back = ViewUtil.find(this, R.id.backBtn, Button.class);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // If the intent carries no "html" extra, htmlString becomes null and that null is what the
        // WebView is given.
        htmlString = getIntent().getStringExtra("html");
        int module = getIntent().getIntExtra("module", 0);
        // titleBtn finds the same R.id.title view as title above, so the text set here and the
        // color set earlier apply to one view.
        TextView titleBtn = ViewUtil.find(this, R.id.title, TextView.class);
        // Only 1 and 2 change the title; 0, the default when the extra is missing, and any other
        // value keep the layout's own title text.
        switch (module) {
        case 1:
            titleBtn.setText("奖品描述");
            break;
        case 2:// 兑奖
            titleBtn.setText("兑奖办法");
            break;
        default:
            break;
        }

        // The content is already in memory, so the progress bar is hidden and never shown.
        ProgressBar progressBar = ViewUtil.find(this, R.id.progressBar, ProgressBar.class);
        progressBar.setVisibility(View.GONE);

        WebView webView = (WebView) findViewById(R.id.webView);
        // The HTML is passed as plain text with no base URL, so characters such as '%' or '#'
        // are shown as written.
        webView.loadDataWithBaseURL(null, this.htmlString, "text/html", "utf-8", null);
    }

}
