/*
 * Shows the user's points log in a ListView that loads page by page through one GetCoinsLogAgent,
 * using a footer row for status. The first page is requested in onCreate with the current time.
 * When the user scrolls to the end and stops, the next page is requested using the date of the
 * last loaded entry as the cursor. The agent listener appends each page. On a short or empty page
 * it shows "no more" in the footer and detaches the scroll listener. On failure the footer becomes
 * a retry button that triggers the reload button, which clears the list and starts again from the
 * current time.
 */
package com.mellelia.app.user;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.adapter.CoinsLogAdapter;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.scan.GetCoinsLogAgent;
import com.mellelia.app.model.CoinLog;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

import java.util.Date;
import java.util.List;

public class CoinsLogAct extends Activity {
    private CoinsLogAdapter listAdp = null;
    private ListView listView;
    private View footer;
    private TextView footerText;
    private ProgressBar footerProgressBar;
    private RelativeLayout footerLayout;
    private boolean isLastRow = false;

    /**
     * This single agent is shared by the first load, scroll paging and reload, so each request
     * overwrites the parameters of the one before.
     */
    private GetCoinsLogAgent getCoinsLogAgent = new GetCoinsLogAgent();

    /**
     * Works in two steps: onScroll only sets a flag when the end is visible, and
     * onScrollStateChanged fetches once scrolling goes idle, so a fling past the end causes one
     * request, not many.
     */
    AbsListView.OnScrollListener onScrollLis = new AbsListView.OnScrollListener() {
        // The flag read and reset below is this inner field, not the activity field of the same
        // name.
        boolean isLastRow = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                Log.e("", "最后一行且停止滚动时，执行加载");
                isLastRow = false;

                // The date of the last entry shown is the paging cursor. An empty adapter falls
                // back to the current time, the same as a first load.
                if (!listAdp.isEmpty())
                    getCoinsLogAgent.setParams(AppUtil.getUserId().toString(), false, ((CoinLog) listAdp.getLast()).getLogDate());
                else
                    getCoinsLogAgent.setParams(AppUtil.getUserId().toString(), false, new Date());

                getCoinsLogAgent.start();


            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Example: first visible 8 plus 4 visible equals a total of 12, so the last row is on
            // screen. The footer counts in totalItemCount, so the "> 1" check keeps a list holding
            // only the footer from setting the flag.
            if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 1) {
                Log.e("firstVisibleItem===" + firstVisibleItem + "+visibleItemCount===" + visibleItemCount, "totalItemCount===" + totalItemCount);
                isLastRow = true;
            }

        }

    };

    private AgentListener<List<CoinLog>> lis = new AgentListener<List<CoinLog>>() {
        @Override
        public void onStarted(long seq) {

        }

        @Override
        public void onSucceeded(List<CoinLog> result, long seq) {

            // The result is expected to be non-null; an empty page is treated as the end of the
            // data.
            if (result.isEmpty() == false) {
                ViewUtil.showToast("获取了" + result.size() + "条信息");
                if (getCoinsLogAgent.isAfter()) {


                } else {
                    // A page shorter than FETCH_SIZE is taken as the last one. If FETCH_SIZE were
                    // 20 and 7 rows came back, the 7 are still appended, but paging stops because
                    // the scroll listener is removed.
                    if (result.size() != AppUtil.FETCH_SIZE) {
                        footerText.setText(R.string.nomore);
                        footerProgressBar.setVisibility(View.GONE);
                        listView.setOnScrollListener(null);
                    }
                    listAdp.appendLast(result);
                }
            } else {
                footerText.setText(R.string.nomore);
                footerProgressBar.setVisibility(View.GONE);
                listView.setOnScrollListener(null);
                ViewUtil.showToast(R.string.no_new_points_log);
            }
        }

        // The footer click handler is only attached here. The reload button removes it again, so
        // it acts as retry only while a failure is shown.
        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            ViewUtil.showToast(ErrorUtil.format(R.string.err_get_failed_clickable, errCode));
            if (500 == errCode)
                footerText.setText(ErrorUtil.format(R.string.err_network_failed, errCode));
            else
                footerText.setText(R.string.err_get_failed_clickable);
            footerLayout.setOnClickListener(footerClickLis);
            footerProgressBar.setVisibility(View.GONE);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_coins_log_act);
        ViewUtil.initUserPointsRuleTitleBar(this);
        ViewUtil.find(this, R.id.backBtn, Button.class).setOnClickListener(MainAct.CLOSEME_LISTENER);
        ViewUtil.find(this, R.id.titleBtn, RadioButton.class).setText("圈豆日志");

        // The footer is inflated without a parent because ListView.addFooterView attaches it
        // itself.
        footer = getLayoutInflater().inflate(R.layout.cell_list_footer, null);
        listView = ViewUtil.find(this, R.id.container, ListView.class);
        listAdp = new CoinsLogAdapter(this, R.layout.cell_coins_log_list);
        // The footer is added before setAdapter, since older ListView versions accept footers only
        // before an adapter is set.
        listView.addFooterView(footer);
        footerText = ViewUtil.find(this, R.id.footerText, TextView.class);
        footerProgressBar = ViewUtil.find(this, R.id.footerProgressBar, ProgressBar.class);
        footerLayout = ViewUtil.find(this, R.id.footerLayout, RelativeLayout.class);

        listView.setAdapter(listAdp);
        listView.setOnScrollListener(onScrollLis);
        getCoinsLogAgent.addListener(lis);

        // Reload restores what the end-of-data and failure paths changed: it reattaches the scroll
        // listener, removes the footer retry, shows the loading state and refetches from the
        // current time into an empty list.
        ViewUtil.find(this, R.id.reloadBtn, Button.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listView.setOnScrollListener(onScrollLis);
                footerLayout.setOnClickListener(null);
                listAdp.clear();
                footerText.setText(R.string.loadmore);
                footerProgressBar.setVisibility(View.VISIBLE);
                getCoinsLogAgent.setParams(AppUtil.getUserId().toString(), false, new Date());
                getCoinsLogAgent.start();
            }
        });
        // First page, fetched newest first from the current time.
        getCoinsLogAgent.setParams(AppUtil.getUserId().toString(), false, new Date());
        getCoinsLogAgent.start();
    }

    View.OnClickListener footerClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Retry reuses the reload button's handler, so both paths reset the list the same way.
            ViewUtil.find(CoinsLogAct.this, R.id.reloadBtn, Button.class).performClick();
        }
    };

}
