/*
 * Shows the signed-in user's unfinished orders in a paged list that grows at both ends. One
 * GetUnfinishedOrdersAgent is set up with setParams(user id, reference time, isAfter flag,
 * FETCH_SIZE) and started from several places: pull-to-refresh, resume, scrolling to the bottom,
 * the refresh message, refreshList and a tap on the retry footer. Its single listener routes each
 * result. Results fetched with isAfter go to the top of the list, other pages go to the bottom,
 * and the footer and scroll listener are updated to show loading, end, empty or error states. The
 * flags onrefresh and showNoMore carry state between a request and its result, and removing
 * onScrollLis is what stops further paging.
 */
package com.mellelia.app.card;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mitavio.util.StringUtil;
import com.mellelia.app.R;
import com.mellelia.app.adapter.NotFinishOrderListAdapter;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.card.GetUnfinishedOrdersAgent;
import com.mellelia.app.model.UserOrders;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.LogUtil;
import com.mellelia.app.util.RefreshableView;
import com.mellelia.app.util.ViewUtil;

import java.util.List;

public class NotFinishOrderFrag extends Fragment {


    private final static int REFRESH_TIME_ID = 21;
    /**
     * Message codes handled by clickHandler, which is passed both to the list adapter and to each
     * refund dialog.
     */
    public final static int HANDLER_SHOW_DIALOG = 1;
    public final static int HANDLER_REFRESH = 2;


    /**
     * Stays false until the first bottom-of-list load. Until then, a short or empty first page
     * hides the footer instead of showing the "no more" text.
     */
    private boolean showNoMore = false;


    private NotFinishOrderListAdapter listAdapter;

    @Bind(R.id.listView)
    ListView listView;
    private View footer;
    private TextView footerText;
    private ProgressBar footerProgressBar;
    private RelativeLayout footerLayout;

    @Bind(R.id.refreshable_view)
    RefreshableView refreshableView;


    private View root;

    private GetUnfinishedOrdersAgent getUnfinishedOrdersAgent = new GetUnfinishedOrdersAgent();
    private boolean isRefreshing = false;
    private boolean localRefreshing = false;
    /**
     * Set before a fetch for newer items so that an empty answer to it is not taken as the end of
     * paging. It is cleared only when such an answer comes back empty.
     */
    private boolean onrefresh = false;

    ReFundDialogFrag reFundDialogFrag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.not_finish_frag, container, false);
        ButterKnife.bind(this, root);
        listAdapter = new NotFinishOrderListAdapter(getActivity(), R.layout.cell_notfinish_item, clickHandler);
        listView.setOnScrollListener(onScrollLis);
        footer = inflater.inflate(R.layout.cell_list_footer, null);
        // The footer is added before setAdapter because older ListView versions refuse
        // addFooterView once an adapter is set.
        listView.addFooterView(footer);
        listView.setAdapter(listAdapter);

        // These footer widgets are later switched between progress, end, empty-list and error
        // states.
        footerText = ViewUtil.find(root, R.id.footerText, TextView.class);
        footerProgressBar = ViewUtil.find(root, R.id.footerProgressBar, ProgressBar.class);
        footerLayout = ViewUtil.find(root, R.id.footerLayout, RelativeLayout.class);

        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                onrefresh = true;
                // With rows present, the fetch asks for orders newer than the first row's order
                // time (isAfter true). With no rows, it loads a first page back from the current
                // time.
                if (!listAdapter.isEmpty()) {
                    getUnfinishedOrdersAgent.setParams(AppUtil.getUserId(), listAdapter.getItem(0).getOrderTime(), true,
                            AppUtil.FETCH_SIZE);
                } else {
                    getUnfinishedOrdersAgent.setParams(AppUtil.getUserId(), AppUtil.getCurrentTime().getTime(), false,
                            AppUtil.FETCH_SIZE);
                }
                getUnfinishedOrdersAgent.start();
            }
        }, REFRESH_TIME_ID);

        // The listener is registered after the views are bound, because every callback touches
        // refreshableView and the footer views.
        getUnfinishedOrdersAgent.addListener(getUnfinishedOrdersAgentLis);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("fragment resume");
        // This runs on every return to the fragment, including the first display. The adapter is
        // then empty, so the first page is loaded and onrefresh stays false.
        if (!listAdapter.isEmpty()) {
            onrefresh = true;
            getUnfinishedOrdersAgent.setParams(AppUtil.getUserId(), listAdapter.getItem(0).getOrderTime(), true,
                    AppUtil.FETCH_SIZE);
        } else {
            getUnfinishedOrdersAgent.setParams(AppUtil.getUserId(), AppUtil.getCurrentTime().getTime(), false,
                    AppUtil.FETCH_SIZE);
        }
        getUnfinishedOrdersAgent.start();
    }

    /**
     * 刷新列表
     */
    public void refreshList() {
        // The guard makes the call a no-op before onCreateView has built the list. The scroll
        // listener is re-attached because an earlier short page may have removed it.
        if (listAdapter != null && listView != null && getUnfinishedOrdersAgent != null) {
            listAdapter.clear();
            listView.setOnScrollListener(onScrollLis);
            getUnfinishedOrdersAgent.setParams(AppUtil.getUserId(), AppUtil.getCurrentTime().getTime(), false,
                    AppUtil.FETCH_SIZE);
            getUnfinishedOrdersAgent.start();
        }
    }


    Handler clickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The order number is read from the bundle key "userOrders". An empty value shows a
            // toast instead of the dialog, and the dialog is given this same handler.
            switch (msg.what) {
                case HANDLER_SHOW_DIALOG:
                    reFundDialogFrag = new ReFundDialogFrag();
                    reFundDialogFrag.setCancelable(false);
                    reFundDialogFrag.setStyle(ReFundDialogFrag.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
                    String orderNum = msg.getData().getString("userOrders");
                    if (!StringUtil.isEmpty(orderNum)) {
                        reFundDialogFrag.setOrderNum(orderNum);
                        reFundDialogFrag.setClickHandler(clickHandler);
                        reFundDialogFrag.show(getFragmentManager(), "reFundDialogFrag");
                    } else {
                        ViewUtil.showToast("订单号不存在");
                    }
                    break;
                case HANDLER_REFRESH:
                    // Performs the same full reload as refreshList, but without its null checks.
                    listAdapter.clear();
                    listView.setOnScrollListener(onScrollLis);
                    getUnfinishedOrdersAgent.setParams(AppUtil.getUserId(), AppUtil.getCurrentTime().getTime(), false,
                            AppUtil.FETCH_SIZE);
                    getUnfinishedOrdersAgent.start();
                    break;
            }
        }
    };


    private AgentListener<List<UserOrders>> getUnfinishedOrdersAgentLis = new AgentListener<List<UserOrders>>() {
        @Override
        public void onStarted(long lSeq) {

        }

        @Override
        public void onSucceeded(List<UserOrders> result, long lSeq) {
            isRefreshing = false;
            refreshableView.finishRefreshing();
            if (!result.isEmpty()) {
                // isAfter reflects the most recent setParams call on the shared agent. The result
                // is placed according to whichever request was set up last.
                if (getUnfinishedOrdersAgent.isAfter()) {
                    listAdapter.insertBefore(result);
                } else {
                    // A page shorter than FETCH_SIZE is treated as the last one. For example, with
                    // a FETCH_SIZE of 10, a page of 7 orders is still appended, but the footer
                    // shows the end state and scroll paging stops.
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
                    listAdapter.appendLast(result);
                }
            } else {
                // An empty answer to a newer-items fetch only consumes the flag. An empty answer
                // to an older-page fetch means there is nothing more to load.
                if (onrefresh) {
                    onrefresh = false;
                } else {
                    if (showNoMore) {
                        footerLayout.setVisibility(View.VISIBLE);
                        footerText.setText(R.string.nomore);
                    } else {
                        footerLayout.setVisibility(View.GONE);
                    }
                    footerProgressBar.setVisibility(View.GONE);
                    listView.setOnScrollListener(null);
                }
            }

            // Checked after every branch, so an empty list always shows the empty text, overriding
            // any footer state set above.
            if (listAdapter.getCount() == 0) {
                footerLayout.setVisibility(View.VISIBLE);
                footerText.setText("暂无未完成订单");
            }
        }

        @Override
        public void onFailed(String pErrInfo, int iErrCode, long lSeq) {
            isRefreshing = false;
            refreshableView.finishRefreshing();
            ViewUtil.showToast(ErrorUtil.format(pErrInfo, iErrCode));
            footerLayout.setVisibility(View.VISIBLE);
            // Error code 500 gets the clickable network message with the code. Every failure makes
            // the footer a retry button.
            if (500 == iErrCode) {
                footerText.setText(ErrorUtil.format(R.string.err_network_failed_clickable, iErrCode));
            } else {
                footerText.setText(R.string.err_get_failed);
            }
            footerLayout.setOnClickListener(footerClickLis);
            footerProgressBar.setVisibility(View.GONE);
        }
    };

    View.OnClickListener footerClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping retry re-enables paging and unhooks this click listener so the footer is not
            // tappable while loading. It then clears the list and reloads from the current time.
            listView.setOnScrollListener(onScrollLis);
            footerLayout.setOnClickListener(null);
            listAdapter.clear();
            footerLayout.setVisibility(View.VISIBLE);
            footerText.setText(R.string.loadmore);
            footerProgressBar.setVisibility(View.VISIBLE);
            getUnfinishedOrdersAgent.setParams(AppUtil.getUserId(), AppUtil.getCurrentTime().getTime(), false,
                    AppUtil.FETCH_SIZE);
            getUnfinishedOrdersAgent.start();
        }
    };

    AbsListView.OnScrollListener onScrollLis = new AbsListView.OnScrollListener() {

        // Kept inside the listener between callbacks. onScroll sets it and onScrollStateChanged
        // consumes it.
        boolean isLastRow = false;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // totalItemCount includes the footer, so requiring more than 1 means at least one
            // order row. For example, 3 orders plus the footer give 4, and a first visible index
            // of 0 with 4 visible rows reaches 4.
            if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 1) {
                // 已滑动到列表底部
                isLastRow = true;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loading waits until the fling settles at the bottom, so a single scroll starts only
            // one request.
            if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                isLastRow = false;
                if (!listAdapter.isEmpty()) {
                    // Asks for orders older than the last row's order time (isAfter false), which
                    // onSucceeded then appends.
                    getUnfinishedOrdersAgent.setParams(AppUtil.getUserId(), listAdapter.getLast().getOrderTime(), false,
                            AppUtil.FETCH_SIZE);
                } else {
                    getUnfinishedOrdersAgent.setParams(AppUtil.getUserId(), AppUtil.getCurrentTime().getTime(), false,
                            AppUtil.FETCH_SIZE);
                }
                getUnfinishedOrdersAgent.start();
                // From now on, a short or empty page shows the "no more" text rather than hiding
                // the footer.
                showNoMore = true;
                LogUtil.e("滑动");
            }

        }

    };


}
