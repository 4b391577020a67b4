/*
 * Shows hot feedback posts fetched in one request with no paging parameters, and each reply is
 * handed to the adapter as its whole list. After a non-empty reply, ZanAgent is asked which of
 * those ids the user liked; its reply sets every item's like flag and re-sorts the list.
 * localRefresh reruns that query for all items and, for that reply, moves praise counts by one
 * where a flag changes. A failed fetch turns the footer into a retry button, and onDetach stops
 * both agents.
 */
package com.mellelia.app.feedback;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.adapter.HotFeedbackListAdapter;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetHotPublishFeedBackAgent;
import com.mellelia.app.agent.ZanAgent;
import com.mellelia.app.common.PublishFeedbackWrap;
import com.mellelia.app.model.PublishFeedback;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 建言献策
 * 热点
 */
public class FeedbackCircle extends Fragment {
    private GetHotPublishFeedBackAgent getHotPublishFeedbackAgent = new GetHotPublishFeedBackAgent();
    private ZanAgent zanAgent = new ZanAgent();

    private View root;

    private ListView listView;
    private View footer;
    private RelativeLayout footerLayout;
    private ProgressBar footerProgressBar;
    private TextView footerText;

    private HotFeedbackListAdapter listAdapter;

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e("onDetach  circle", "  ");
        zanAgent.stop();
        getHotPublishFeedbackAgent.stop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.feedback_circle, container, false);
        listView = (ListView) root.findViewById(R.id.listView);

        // 列表适配器
        listAdapter = new HotFeedbackListAdapter(getActivity(), R.layout.cell_feedback_all_item);

        // 添加脚注
        footer = inflater.inflate(R.layout.cell_list_footer, null);
        listView.addFooterView(footer);
        listView.setAdapter(listAdapter);


        //底部ProgressBar和文字
        footerText = ViewUtil.find(root, R.id.footerText, TextView.class);
        footerProgressBar = ViewUtil.find(root, R.id.footerProgressBar, ProgressBar.class);
        footerLayout = ViewUtil.find(root, R.id.footerLayout, RelativeLayout.class);

        zanAgent.addListener(zanAgentLis);

        getHotPublishFeedbackAgent.addListener(getPublishFeedBackListAgentLis);
        getHotPublishFeedbackAgent.start();

        return root;
    }


    /**
     * Clears the shown list before refetching the whole hot list; before onCreateView has created
     * the adapter it does nothing.
     */
    public void refreshList() {
        if (listAdapter != null) {
            listAdapter.clear();

            getHotPublishFeedbackAgent.addListener(getPublishFeedBackListAgentLis);
            getHotPublishFeedbackAgent.start();
        }
    }

    /**
     * Set by localRefresh until the next like reply; only then do flag changes also move praise
     * counts.
     */
    private boolean localRefreshing = false;

    private AgentListener<List<String>> zanAgentLis = new AgentListener<List<String>>() {
        @Override
        public void onStarted(long seq) {
        }

        @Override
        public void onSucceeded(List<String> result, long seq) {

            // 更新点赞状态
            List<PublishFeedbackWrap> list = listAdapter.getList();

            for (PublishFeedbackWrap wrap : list) {
                // Every item is updated, since each like query here covers the whole list; a
                // listed id sets the flag and an absent one clears it.
                if (result.contains(wrap.getPublishFeedback().getId())) {
                    // In local mode a change moves the count by one: an unliked item with 4
                    // praises that the reply lists becomes liked with 5.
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

            // Sorted by PublishFeedbackWrap's natural ordering only after flags and counts are
            // updated, then the adapter is notified.
            Collections.sort(list);

            localRefreshing = false;
            listAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
        }
    };

    /* 本地刷新 */
    public void localRefresh() {
        // Sends every listed id; an empty list starts nothing and leaves localRefreshing false.
        List<String> list = new ArrayList<String>();
        for (PublishFeedbackWrap wrap : listAdapter.getList()) {
            list.add(wrap.getPublishFeedback().getId());
        }
        if (list.size() > 0) {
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
            if (!result.isEmpty()) {

                List<PublishFeedbackWrap> wraps = new ArrayList<>();
                for (PublishFeedback obj : result) {
                    PublishFeedbackWrap wrap = new PublishFeedbackWrap();
                    wrap.setPublishFeedback(obj);
                    wraps.add(wrap);
                }

                // A reply shorter than FETCH_SIZE hides the whole footer; a full-size reply leaves
                // the footer as it was.
                if (result.size() != AppUtil.FETCH_SIZE) {
                    footerLayout.setVisibility(View.GONE);

                    footerProgressBar.setVisibility(View.GONE);
                    listView.setOnScrollListener(null);
                }

                // The adapter receives the whole reply through setList, and the like query below
                // uses the same ids.
                listAdapter.setList(wraps);


                // 有效列表 去点赞
                List<String> list = new ArrayList<String>();
                for (PublishFeedback obj : result) {
                    list.add(obj.getId());
                }
                zanAgent.setParams(list);
                zanAgent.start();
            } else {
                footerLayout.setVisibility(View.VISIBLE);
                footerText.setText(R.string.nomore);

                footerProgressBar.setVisibility(View.GONE);
                listView.setOnScrollListener(null);
            }

            if (listAdapter.getCount() == 0) {
                footerLayout.setVisibility(View.VISIBLE);
                footerText.setText("暂无热点建言献策信息");
            }
        }

        // No toast here, unlike the all-feedback list; the footer shows the error, with 500
        // getting the clickable network text, and becomes a retry button.
        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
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
            // Retry removes its own click handler so the footer is clickable again only after
            // another failure, then empties the list, shows loading and refetches.
            footerLayout.setOnClickListener(null);

            // clear all
            listAdapter.clear();
            footerLayout.setVisibility(View.VISIBLE);
            footerText.setText(R.string.loadmore);
            footerProgressBar.setVisibility(View.VISIBLE);

            getHotPublishFeedbackAgent.start();
        }
    };

}
