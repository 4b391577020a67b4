/*
 * Shows a paged list of CoinLog entries fetched by one GetCoinsLogAgent, whose single listener
 * handles every result. Requests come from onResume (which also does the first load), refreshList,
 * scrolling to the bottom, pull-to-refresh and a retry tap on the footer; each call sets the
 * agent's user, direction flag and date before start(). Bottom loads are keyed on the last entry's
 * date and appended, while refreshes are keyed on the first entry's date. The footer row, the
 * scroll listener and the flags onrefresh and showNoMore together decide when paging stops and
 * what the footer says. onCreateView must run first, since every handler uses the views and
 * adapter it builds.
 */
package com.mellelia.app.card;

import android.os.Bundle;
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

import com.mellelia.app.R;
import com.mellelia.app.adapter.CoinsLogAdapter;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.scan.GetCoinsLogAgent;
import com.mellelia.app.model.CoinLog;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.RefreshableView;
import com.mellelia.app.util.ViewUtil;

import java.util.List;

public class FinishOrderFrag extends Fragment {

    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.refreshable_view2)
    RefreshableView refreshableView;

    CoinsLogAdapter listAdapter;

    private GetCoinsLogAgent getCoinsLogAgent = new GetCoinsLogAgent();
    private View root;
    private View footer;
    private TextView footerText;
    private ProgressBar footerProgressBar;
    private RelativeLayout footerLayout;

    /**
     * Becomes true after the first scroll-triggered load, so the end-of-list text appears only
     * once the user has paged; before that, a short result just hides the footer.
     */
    private boolean showNoMore = false;

    private boolean isRefreshing = false;

    private boolean localRefreshing = false;

    /**
     * Also set by onResume; an empty result clears it instead of ending paging, so an empty query
     * for newer entries leaves bottom loading active.
     */
    private boolean onrefresh = false;//下拉刷新时置为true
    /**
     * 获取交易历史记录
     */
    private AgentListener<List<CoinLog>> getCoinsLogAgentLis = new AgentListener<List<CoinLog>>() {
       @Override
        public void onStarted(long seq) {
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void onSucceeded(List<CoinLog> result, long seq) {
            isRefreshing = false;
            refreshableView.finishRefreshing();
            if (!result.isEmpty()) {
                // isAfter() picks where the page goes: false appends it after the last entry, true
                // inserts it before the first.
                if (!getCoinsLogAgent.isAfter()) {
                    // Only a full page of exactly FETCH_SIZE keeps paging; any other size is taken
                    // as the last page, so the spinner is hidden and the scroll listener removed,
                    // and no further bottom loads fire.
                    if (result.size() != AppUtil.FETCH_SIZE) {
                        if(showNoMore) {
                            footerLayout.setVisibility(View.VISIBLE);
                            footerText.setText(R.string.nomore);
                        }else {
                            footerLayout.setVisibility(View.GONE);
                        }
                        footerProgressBar.setVisibility(View.GONE);
                        listView.setOnScrollListener(null);
                    }
                    listAdapter.appendLast(result);
                } else {
                    listAdapter.insertBefore(result);
                }
            } else {
                // An empty answer while onrefresh is set only clears the flag; any other empty
                // answer means the list is exhausted and ends paging the same way a short page
                // does.
                if(onrefresh){
                    onrefresh = false;
                }else {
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
            //处理没有数据的特殊情况
            if (listAdapter.getCount() == 0) {
                footerLayout.setVisibility(View.VISIBLE);
                footerText.setText("暂无未完成订单");
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            isRefreshing = false;
            refreshableView.finishRefreshing();
            ViewUtil.showToast(ErrorUtil.format(errMsg, errCode));
            footerLayout.setVisibility(View.VISIBLE);
            // Code 500 gets the network-failure text with the code, any other code a generic
            // load-failure text; either way the footer becomes a retry button.
            if (500 == errCode) {
                footerText.setText(ErrorUtil.format(R.string.err_network_failed_clickable, errCode));
            } else {
                footerText.setText(R.string.err_get_failed);
            }
            footerLayout.setOnClickListener(footerClickLis);
            footerProgressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Retry restores the scroll listener, detaches itself so further taps do nothing until the
     * next failure, empties the list and reloads from the current time with the footer spinner
     * showing.
     */
    View.OnClickListener footerClickLis = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            listView.setOnScrollListener(onScrollLis);
            footerLayout.setOnClickListener(null);
            listAdapter.clear();
            footerLayout.setVisibility(View.VISIBLE);
            footerText.setText(R.string.loadmore);
            footerProgressBar.setVisibility(View.VISIBLE);
            getCoinsLogAgent.setParams(AppUtil.getUserId().toString(), false, AppUtil.getCurrentTime().getTime());//获取未完成订单
            getCoinsLogAgent.start();
        }
    };
    /**
     * Loads the next older page when scrolling stops at the bottom. The footer counts in
     * totalItemCount, so with an empty adapter the total is 1 and no load starts here.
     */
    AbsListView.OnScrollListener onScrollLis = new AbsListView.OnScrollListener() {
        boolean isLastRow = false;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // isLastRow stays true until an idle state consumes it, so reaching the end during a
            // fling still loads once the list settles.
            if((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 1) {
                isLastRow = true;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (isLastRow && scrollState==SCROLL_STATE_IDLE){
                isLastRow = false;
                if(!listAdapter.isEmpty()) {
                    final CoinLog lastCoinLog = listAdapter.getLast();
                    getCoinsLogAgent.setParams(AppUtil.getUserId().toString(), false, lastCoinLog.getLogDate());
                } else {
                    getCoinsLogAgent.setParams(AppUtil.getUserId().toString(), false, AppUtil.getCurrentTime().getTime());
                }
                getCoinsLogAgent.start();
                showNoMore = true;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        root = inflater.inflate(R.layout.finish_order_frag, container, false);
        ButterKnife.bind(this, root);

        listAdapter = new CoinsLogAdapter(getActivity(), R.layout.cell_coins_log_list);
        listView.setOnScrollListener(onScrollLis);

        // The footer is added before setAdapter, which older Android versions require for ListView
        // footers.
        footer = inflater.inflate(R.layout.cell_list_footer, null);
        listView.addFooterView(footer);
        listView.setAdapter(listAdapter);

        footerText = ViewUtil.find(root, R.id.footerText, TextView.class);
        footerProgressBar = ViewUtil.find(root, R.id.footerProgressBar, ProgressBar.class);
        footerLayout = ViewUtil.find(root, R.id.footerLayout, RelativeLayout.class);

        // Pull-to-refresh asks for entries relative to the current first entry's date; with
        // nothing loaded it falls back to a normal load from now.
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                onrefresh = true;
                if(!listAdapter.isEmpty()) {
                    final CoinLog firstCoinLog = listAdapter.getItem(0);//上次查询的第一条数据
                    getCoinsLogAgent.setParams(AppUtil.getUserId().toString(), true, firstCoinLog.getLogDate());
                } else {
                    getCoinsLogAgent.setParams(AppUtil.getUserId().toString(), false, AppUtil.getCurrentTime().getTime());
                }
                getCoinsLogAgent.start();
            }
        }, 3);

        getCoinsLogAgent.addListener(getCoinsLogAgentLis);
        return root;
    }

    /**
     * Returns quietly when the adapter or list has not been built yet; otherwise it empties the
     * list, re-enables bottom paging and fetches from the current time.
     */
    public void refreshList() {
        if(listAdapter == null || listView==null || getCoinsLogAgent==null)
            return;
        listAdapter.clear();
        listView.setOnScrollListener(onScrollLis);
        getCoinsLogAgent.setParams(AppUtil.getUserId().toString(), false, AppUtil.getCurrentTime().getTime());
        getCoinsLogAgent.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With entries loaded, resume repeats the pull-to-refresh query, so only newer entries are
        // added; with none, it loads from the current time.
        if(listAdapter.isEmpty()) {
            getCoinsLogAgent.setParams(AppUtil.getUserId().toString(), false, AppUtil.getCurrentTime().getTime());
        } else {
            // With onrefresh set, an empty result of this query leaves paging untouched.
            onrefresh = true;
            getCoinsLogAgent.setParams(AppUtil.getUserId().toString(), true, listAdapter.getItem(0).getLogDate());
        }
        getCoinsLogAgent.start();
    }
}
