/*
 * Shows the details of the book passed in the intent, fetched by GetBookDetailAgent and rendered
 * as HTML from ContentUtil.generateContent in the layout's WebView. The listener hides the page
 * and shows a spinner while the request runs, then either loads the generated page or shows a
 * toast with the error code.
 */
package com.mellelia.app.book;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetBookDetailAgent;
import com.mellelia.app.model.Book;
import com.mellelia.app.util.ContentUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

public class BookDetailAct extends BaseActivity {
    private GetBookDetailAgent getBookDetailAgent = new GetBookDetailAgent();
    private Book book;
    private String isRank;
    private RelativeLayout bottomToolbar;
    private AgentListener<Book> lis = new AgentListener<Book>() {

        @Override
        public void onStarted(long seq) {
            // INVISIBLE rather than GONE keeps the WebView's space in the layout while loading.
            findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            ((WebView) findViewById(R.id.webView)).setVisibility(View.INVISIBLE);
        }

        @Override
        public void onSucceeded(Book result, long seq) {
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            ((WebView) findViewById(R.id.webView)).loadDataWithBaseURL(null,
                    ContentUtil.generateContent(result),
                    "text/html", "utf-8", null);
            ((WebView) findViewById(R.id.webView)).setVisibility(View.VISIBLE);
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            ViewUtil.showToast(ErrorUtil.format(
                    R.string.err_get_failed, errCode));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.titled_webview_act);
        // The shared layout's error panel and bottom toolbar are not used here.
        ViewUtil.find(this,R.id.onclick_area,LinearLayout.class).setVisibility(View.GONE);
        ViewUtil.find(this, R.id.bottom_toolbar, RelativeLayout.class)
                .setVisibility(View.GONE);
        ViewUtil.initCommonTitleBar(this, R.string.book_info, R.color.book,
                null, 0);
        book = (Book) getIntent().getSerializableExtra("book");
        isRank = getIntent().getStringExtra("isRank");
        getBookDetailAgent.addListener(lis);
        // The value "rank" selects lookup by the book's id with the flag set; any other value,
        // such as "unRank" from BookBySiteAct, uses the claim number with the flag cleared.
        if (isRank.equals("rank")) {
            getBookDetailAgent.setParams(book.getId(), true);
        } else {
            getBookDetailAgent.setParams(book.getClaimNum(), false);
        }
        getBookDetailAgent.start();
    }
}
