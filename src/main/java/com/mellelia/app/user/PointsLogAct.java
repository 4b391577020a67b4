/*
 * Shows the user's points log as a paged list that loads older pages as the user scrolls to its
 * end. onCreate parses a start time from the launching intent and starts the first fetch through
 * the shared agent. The scroll listener starts each later fetch from the date of the last row
 * already loaded. The agent listener appends rows and uses the page size to decide whether paging
 * stops. Paging stops when the scroll listener is detached; a failure instead turns the footer
 * into a retry button that clears the list and starts again from the start time.
 */
package com.mellelia.app.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.adapter.PointsLogAdapter;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetPointsLogAgent;
import com.mellelia.app.model.PointsLog;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 积分日志
 */
public class PointsLogAct extends BaseActivity {

    private View footer;

    private ListView listView;

    private PointsLogAdapter listAdp = null;

    private boolean isLastRow = false;

    /**
     * One agent serves the first fetch, every scroll fetch and every retry; lis is registered on
     * it once, in onCreate.
     */
    private GetPointsLogAgent getPointsLogAgent = new GetPointsLogAgent();

    /**
     * These footer views are reused for the loading, no-more, empty and error states, so each
     * end-of-data and failure path sets their visibility and text again.
     */
    private TextView footerText;
    private ProgressBar footerProgressBar;
    private RelativeLayout footerLayout;

    private String pointsTime = null;
    /**
     * Parsed from pointsTime, or the current time when the extra is empty; the first fetch,
     * fetches on an empty list and retries all start from it.
     */
    private Date pTime;

    AbsListView.OnScrollListener onScrollLis = new AbsListView.OnScrollListener() {

        // Shadows the activity's isLastRow field; only this flag is read by the two scroll
        // callbacks.
        boolean isLastRow = false;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // totalItemCount includes the footer, so one data row plus the footer gives 2 and
            // passes, while the footer alone gives 1 and does not.
            if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 1) {
                this.isLastRow = true;
            }
        }

        // 滑动停止
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // Fetch only once scrolling stops at the end, and clear the flag so the next fetch
            // needs another scroll to the bottom.
            if (this.isLastRow && scrollState == SCROLL_STATE_IDLE) {
                isLastRow = false;
                // 已经是最后一行了
                // 获取列表的最后一个记录

                if (!listAdp.isEmpty()) {
                    // The next page is requested from the date of the last row shown, so each page
                    // continues where the list ends.
                    getPointsLogAgent.setParams(AppUtil.getUserId().toString(), false, ((PointsLog) listAdp.getLast()).getLogDate());
                } else {
                    getPointsLogAgent.setParams(AppUtil.getUserId().toString(), false, pTime);
                }

                getPointsLogAgent.start();
                // Only fetches started by scrolling set this, so a short first page hides the
                // footer instead of showing the no-more text.
                showNoMore = true;
            }
        }

    };

    private boolean showNoMore = false;

    private AgentListener<List<PointsLog>> lis = new AgentListener<List<PointsLog>>() {

        @Override
        public void onStarted(long seq) {
        }

        @Override
        public void onSucceeded(List<PointsLog> result, long seq) {
            // 不足 FETCH_SIZE 条时说明已无更多数据
            if (!result.isEmpty()) {
                ViewUtil.showToast("获取了" + result.size() + "条信息");
                // Rows are appended only when the agent's isAfter() returns false.
                if (!getPointsLogAgent.isAfter()) {

                    // A page smaller than FETCH_SIZE is taken as the last one: if FETCH_SIZE were
                    // 10, a page of 7 rows is appended and the scroll listener is removed, so no
                    // further fetch starts.
                    if (result.size() != AppUtil.FETCH_SIZE) {
                        if (showNoMore) {
                            footerLayout.setVisibility(View.VISIBLE);
                            footerText.setText(R.string.nomore);
                        } else {
                            footerLayout.setVisibility(View.GONE);
                        }
                        footerProgressBar.setVisibility(View.GONE);
                        listView.setOnScrollListener(null);
                    }
                    listAdp.appendLast(result);
                }

            } else {
                // An empty page ends paging the same way a short one does, and also shows a toast.
                if (showNoMore) {
                    footerLayout.setVisibility(View.VISIBLE);
                    footerText.setText(R.string.nomore);
                } else {
                    footerLayout.setVisibility(View.GONE);
                }
                footerProgressBar.setVisibility(View.GONE);
                listView.setOnScrollListener(null);
                ViewUtil.showToast(R.string.no_new_points_log);
            }
            // Checked after both branches, so an empty list shows the no-log text in the footer
            // even when a branch above has just hidden it.
            if (listAdp.getCount() == 0) {
                footerLayout.setVisibility(View.VISIBLE);
                footerText.setText("暂无积分日志信息");
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            ViewUtil.showToast(ErrorUtil.format(R.string.err_get_failed_clickable, errCode));
            footerLayout.setVisibility(View.VISIBLE);
            // Code 500 is shown as a network failure with the code; any other code gets the
            // generic clickable text.
            if (500 == errCode) {
                footerText.setText(ErrorUtil.format(R.string.err_network_failed_clickable, errCode));
            } else {
                footerText.setText(R.string.err_get_failed_clickable);
            }
            // The footer becomes a retry button only after a failure.
            footerLayout.setOnClickListener(footerClickLis);
            footerProgressBar.setVisibility(View.GONE);
        }
    };

    View.OnClickListener footerClickLis = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            listView.setOnScrollListener(onScrollLis);
            // The handler removes itself, so further taps do nothing until the next failure
            // attaches it again.
            footerLayout.setOnClickListener(null);
            // The scroll listener a finished page may have detached is restored, and the list is
            // emptied before restarting from pTime so no rows are shown twice.
            listAdp.clear();
            footerLayout.setVisibility(View.VISIBLE);
            footerText.setText(R.string.loadmore);
            footerProgressBar.setVisibility(View.VISIBLE);
            getPointsLogAgent.setParams(AppUtil.getUserId().toString(), false, pTime);
            getPointsLogAgent.start();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_points_log_act);

        ViewUtil.find(this, R.id.back_area, LinearLayout.class)
                .setOnClickListener(MainAct.CLOSEME_LISTENER);
        footer = getLayoutInflater().inflate(R.layout.cell_list_footer, null);
        listView = ViewUtil.find(this, R.id.container, ListView.class);
        listAdp = new PointsLogAdapter(this, R.layout.cell_points_log_list);
        listView.addFooterView(footer);
        footerText = ViewUtil.find(this, R.id.footerText, TextView.class);
        footerProgressBar = ViewUtil.find(this, R.id.footerProgressBar, ProgressBar.class);
        footerLayout = ViewUtil.find(this, R.id.footerLayout, RelativeLayout.class);
        listView.setAdapter(listAdp);
        listView.setOnScrollListener(this.onScrollLis);
        pointsTime = this.getIntent().getStringExtra("pointsTime");
        try {

            // The extra must match this pattern; on ParseException the stack trace is printed, the
            // listener is not added and no fetch is started.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (!StringUtil.isEmpty(pointsTime))
                pTime = sdf.parse(pointsTime);
            else
                pTime = new Date();
            getPointsLogAgent.setParams(AppUtil.getUserId().toString(), false, pTime);
            getPointsLogAgent.addListener(lis);
            getPointsLogAgent.start();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

}
