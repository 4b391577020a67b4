/*
 * Shows every feedback post in a list that pages back by publish time and can be pulled down for
 * newer posts. GetPublishFeedBackListAgent takes a time, a direction flag and FETCH_SIZE; its
 * listener inserts newer pages at the top or appends older ones, and a short or empty older page
 * stops paging by removing the scroll listener. After each page, ZanAgent is asked which fetched
 * ids the user has liked, and its reply sets the like flags. localRefresh reruns that query over
 * the whole list and also corrects praise counts; onDetach stops both agents.
 */
package com.mellelia.app.feedback;

import android.content.Intent;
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

import com.mellelia.app.R;
import com.mellelia.app.adapter.FeedbackListAdapter;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetPublishFeedBackListAgent;
import com.mellelia.app.agent.ZanAgent;
import com.mellelia.app.common.PublishFeedbackWrap;
import com.mellelia.app.login.LoginAct;
import com.mellelia.app.model.PublishFeedback;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.PrefUtils;
import com.mellelia.app.util.RefreshableView;
import com.mellelia.app.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 建言献策
 * 全部
 */
public class FeedbackAll extends Fragment {

    private GetPublishFeedBackListAgent getPublishFeedBackListAgent = new GetPublishFeedBackListAgent();
    private ZanAgent zanAgent = new ZanAgent();

    private View root;

    private ListView listView;
    private View footer;
    private RelativeLayout footerLayout;
    private ProgressBar footerProgressBar;
    private TextView footerText;
    /**
     * Becomes true once the user scrolls to the bottom; a final short page then shows the no-more
     * text, while a short first page just hides the footer.
     */
    private boolean showNoMore = false;

    private FeedbackListAdapter listAdapter;
    private RefreshableView refreshableView;

    /**
     * Given to the adapter; any message stores the FeedbackAll marker under weibo_prize, then
     * opens LoginAct for a result with request code 11.
     */
    public Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // To Login
            PrefUtils.putString(getActivity(), "weibo_prize", "FeedbackAll");
            Intent intent = new Intent(getActivity(), LoginAct.class);
            startActivityForResult(intent, 11);
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        zanAgent.stop();
        getPublishFeedBackListAgent.stop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.feedback_all, container, false);
        listView = (ListView) root.findViewById(R.id.listView);
        refreshableView = ViewUtil.find(root, R.id.refreshable_view, RefreshableView.class);

        // 列表适配器
        listAdapter = new FeedbackListAdapter(getActivity(), R.layout.cell_feedback_all_item, loginHandler);

        listView.setOnScrollListener(onScrollLis);

        // 添加脚注
        footer = inflater.inflate(R.layout.cell_list_footer, null);
        // The footer is added before setAdapter and is the last row, so totalItemCount in onScroll
        // counts it.
        listView.addFooterView(footer);
        listView.setAdapter(listAdapter);


        //底部ProgressBar和文字
        footerText = ViewUtil.find(root, R.id.footerText, TextView.class);
        footerProgressBar = ViewUtil.find(root, R.id.footerProgressBar, ProgressBar.class);
        footerLayout = ViewUtil.find(root, R.id.footerLayout, RelativeLayout.class);

        //设置refreshableView下拉刷新监听器
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // With items present, fetch posts newer than the top item's publish time (after =
                // true) so they go above; an empty list instead loads the first page back from
                // now.
                if (!listAdapter.isEmpty()) {
                    getPublishFeedBackListAgent.setParams(listAdapter.getItem(0).getPublishFeedback().getPublishTime(), true, AppUtil.FETCH_SIZE);
                } else {
                    getPublishFeedBackListAgent.setParams(AppUtil.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE);
                }
                getPublishFeedBackListAgent.start();
            }
        }, 13);

        zanAgent.addListener(zanAgentLis);

        getPublishFeedBackListAgent.addListener(getPublishFeedBackListAgentLis);
        getPublishFeedBackListAgent.setParams(AppUtil.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE);
        getPublishFeedBackListAgent.start();

        return root;
    }

    /**
     * Blocks a second refreshList request until the list agent replies, with success or failure.
     */
    boolean isRefreshing = false;

    /**
     * Fetches newer posts the same way pull-to-refresh does, but one request at a time; a repeat
     * call shows a toast instead.
     */
    public void refreshList() {
        if (!isRefreshing) {
            isRefreshing = true;

            if (listAdapter != null) {
                if (!listAdapter.isEmpty()) {
                    getPublishFeedBackListAgent.setParams(listAdapter.getItem(0).getPublishFeedback().getPublishTime(), true, AppUtil.FETCH_SIZE);
                } else {
                    getPublishFeedBackListAgent.setParams(AppUtil.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE);
                }
                getPublishFeedBackListAgent.start();
            }
        } else {
            ViewUtil.showToast("正在刷新...");
        }
    }

    /**
     * True from localRefresh until the next like reply; only in that window do flag changes also
     * move praise counts, and outside it replies set flags only.
     */
    private boolean localRefreshing = false;

    /** Ids sent with the latest like query; only these items are updated by its reply. */
    private List<String> zanIds = new ArrayList<String>();

    private AgentListener<List<String>> zanAgentLis = new AgentListener<List<String>>() {
        @Override
        public void onStarted(long seq) {
        }

        @Override
        public void onSucceeded(List<String> result, long seq) {

            // 更新点赞状态
            List<PublishFeedbackWrap> list = listAdapter.getList();

            for (PublishFeedbackWrap wrap : list) {
                // Skips items not sent in the latest query, so a reply for one page leaves flags
                // on other pages alone.
                if (!zanIds.contains(wrap.getPublishFeedback().getId())) {
                    continue;
                }
                if (result.contains(wrap.getPublishFeedback().getId())) {
                    // In local mode a flip adjusts the count by one: an unliked post with 5
                    // praises that the reply lists becomes liked with 6; a flip back subtracts
                    // one, and an unchanged flag leaves the count.
                    if (localRefreshing && !wrap.isZan()) {
                        int old = wrap.getPublishFeedback().getPraiseNum();
                        wrap.getPublishFeedback().setPraiseNum(old + 1);
                    }
                    wrap.setZan(true);
                } else {
                    if (localRefreshing && wrap.isZan()) {
                        int old = wrap.getPublishFeedback().getPraiseNum();
                        wrap.getPublishFeedback().setPraiseNum(old - 1);
                    }
                    wrap.setZan(false);
                }
            }

            localRefreshing = false;
            listAdapter.notifyDataSetChanged();
        }

        // A failed query changes no flags and leaves localRefreshing as it was.
        @Override
        public void onFailed(String errMsg, int errCode, long seq) {

        }
    };

    /* 本地刷新 */
    public void localRefresh() {
        // Queries every listed id and sets zanIds to all of them, so the reply can update each
        // item, and localRefreshing makes it adjust counts. An empty list sends nothing.
        List<String> list = new ArrayList<String>();
        for (PublishFeedbackWrap wrap : listAdapter.getList()) {
            list.add(wrap.getPublishFeedback().getId());
        }
        if (listAdapter.getList().size() > 0) {
            zanIds = list;
            zanAgent.setParams(list);
            zanAgent.start();
            localRefreshing = true;
        }
    }

    // AgentListener的具体实现
    private AgentListener<List<PublishFeedback>> getPublishFeedBackListAgentLis = new AgentListener<List<PublishFeedback>>() {

        @Override
        public void onStarted(long seq) {
        }

        @Override
        public void onSucceeded(List<PublishFeedback> result, long seq) {
            // Both list callbacks clear the refresh guard and end the pull-down animation first.
            isRefreshing = false;
            refreshableView.finishRefreshing();

            if (!result.isEmpty()) {

                List<PublishFeedbackWrap> wraps = new ArrayList<>();
                for (PublishFeedback obj : result) {
                    PublishFeedbackWrap wrap = new PublishFeedbackWrap();
                    wrap.setPublishFeedback(obj);
                    wraps.add(wrap);
                }

                // isAfter gives the direction of the request this reply answers: older pages are
                // appended, newer ones inserted at the top.
                if (!getPublishFeedBackListAgent.isAfter()) {
                    // Fewer than FETCH_SIZE older posts means the end: paging stops by removing
                    // the scroll listener, and the footer shows no-more only if the user scrolled
                    // there, else it is hidden.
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
                    listAdapter.appendLast(wraps);
                } else {
                    listAdapter.insertBefore(wraps);
                }


                // 有效列表 去点赞
                List<String> list = new ArrayList<String>();
                for (PublishFeedback obj : result) {
                    list.add(obj.getId());
                }

                if (list.size() > 0) {
                    zanIds = list;
                    zanAgent.setParams(list);
                    zanAgent.start();
                }
            } else if (!getPublishFeedBackListAgent.isAfter()) {

                if (showNoMore) {
                    footerLayout.setVisibility(View.VISIBLE);
                    footerText.setText(R.string.nomore);
                } else {
                    footerLayout.setVisibility(View.GONE);
                }

                footerProgressBar.setVisibility(View.GONE);
                listView.setOnScrollListener(null);
            }

            // Checked after both branches: an empty adapter shows the no-posts message in the
            // footer, replacing any no-more text.
            if (listAdapter.getCount() == 0) {
                footerLayout.setVisibility(View.VISIBLE);
                footerText.setText("暂无建言献策信息");
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            isRefreshing = false;
            refreshableView.finishRefreshing();

            // Errors show both as a toast and in the footer, where 500 gets the clickable network
            // text and the footer becomes a retry button.
            ViewUtil.showToast(ErrorUtil.format(errMsg, errCode));
            footerLayout.setVisibility(View.VISIBLE);

            if (500 == errCode) {
                footerText.setText(ErrorUtil.format(R.string.err_network_failed_clickable, errCode));
            } else {
                footerText.setText(R.string.err_get_failed);
            }

            footerLayout.setOnClickListener(footerClickLis);
            footerProgressBar.setVisibility(View.GONE);
        }
    };

    View.OnClickListener footerClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Retry restarts paging: the scroll listener is reattached, the footer becomes
            // clickable again only after another failure, and the list is emptied and reloaded
            // from now.
            listView.setOnScrollListener(onScrollLis);
            footerLayout.setOnClickListener(null);

            // clear all
            listAdapter.clear();
            footerLayout.setVisibility(View.VISIBLE);
            footerText.setText(R.string.loadmore);
            footerProgressBar.setVisibility(View.VISIBLE);

            getPublishFeedBackListAgent.setParams(AppUtil.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE);
            getPublishFeedBackListAgent.start();
        }
    };

    /**
     * isLastRow is set while the bottom row shows and acted on only when scrolling stops, so a
     * fetch starts only when scrolling comes to rest at the bottom.
     */
    AbsListView.OnScrollListener onScrollLis = new AbsListView.OnScrollListener() {
        boolean isLastRow = false;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 滚动到底部标志
            if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 1) {
                isLastRow = true;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 滚动到最后一项
            if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                isLastRow = false;

                if (!listAdapter.isEmpty()) {
                    // Loads posts older than the last item's publish time; showNoMore lets a short
                    // reply show the no-more text.
                    getPublishFeedBackListAgent.setParams(listAdapter.getLast().getPublishFeedback().getPublishTime(), false, AppUtil.FETCH_SIZE);
                } else {
                    getPublishFeedBackListAgent.setParams(AppUtil.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE);
                }

                getPublishFeedBackListAgent.start();
                showNoMore = true;
            }
        }
    };

}
