/*
 * Shows a paged list of lost-and-found items fetched through one GetLostListAgent, whose results
 * all arrive at lis. Each fetch starts from a publish time in a direction. When isAfter is false
 * it loads older items and appends them; when true it loads newer ones and inserts them at the
 * top. Scrolling to the last row loads the next older page and pulling down refreshes from the
 * newest row. The reload button clears the list and starts again from the current time. The footer
 * shows paging state and, after a failure, becomes a tap target that repeats the reload.
 */
package com.mellelia.app.notice;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.adapter.LostListAdapter;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetLostListAgent;
import com.mellelia.app.model.LostAndFound;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.RefreshableView;
import com.mellelia.app.util.ViewUtil;

import java.net.HttpURLConnection;
import java.util.List;

public class LostFrag extends Fragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private LostListAdapter listAdp = null;
    private View rootView;
    private View footer;
    private GetLostListAgent getLostListAgent = new GetLostListAgent();
    private RefreshableView refreshableView;
    private TextView footerText;
    private ProgressBar footerProgressBar;
    private RelativeLayout footerLayout;

    /**
     * Set on the footer only after a failed fetch, so tapping the footer runs the same full reload
     * as the reload button.
     */
    View.OnClickListener footerClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewUtil.find(rootView,R.id.reloadBtn, Button.class).performClick();
        }
    };

    AbsListView.OnScrollListener onScrollLis=new AbsListView.OnScrollListener() {
        // Set by onScroll when the last row comes into view and cleared as soon as the load it
        // triggers is started, so each stop at the bottom requests one page.
        boolean isLastRow=false;
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {


            if(isLastRow && scrollState==SCROLL_STATE_IDLE ){
                Log.e("","最后一行且停止滚动时，执行加载");
                isLastRow=false;
                // Older items are requested from the publish time of the last row; with an empty
                // list the current time is the starting point.
                if(!listAdp.isEmpty()){
                    getLostListAgent.setParams(listAdp.getLast().getPublishTime(),false, AppUtil.FETCH_SIZE);
                }else{
                    getLostListAgent.setParams(AppUtil.getCurrentTime().getTime(),false, AppUtil.FETCH_SIZE);
                }
                getLostListAgent.start();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // totalItemCount includes the footer row, so the flag needs at least one row besides
            // the footer.
            if(firstVisibleItem+visibleItemCount==totalItemCount && totalItemCount>1){
                Log.e("firstVisibleItem==="+firstVisibleItem+"+visibleItemCount==="+visibleItemCount
                        ,"totalItemCount==="+totalItemCount);
                isLastRow=true;

            }

        }
    };

    private AgentListener<List<LostAndFound>> lis = new AgentListener<List<LostAndFound>>() {
        @Override
        public void onStarted(long seq) {
        }

        @Override
        public void onSucceeded(List<LostAndFound> result, long seq) {
            refreshableView.finishRefreshing();
            if (!result.isEmpty()) {
                ViewUtil.showToast("获取了" + result.size() + "条新信息");
                // A refresh result holds newer items, so they go above the existing rows; a
                // load-more result holds older items and goes below.
                if (getLostListAgent.isAfter()) {
                    listAdp.insertBefore(result);
                } else {
                    // A page shorter than FETCH_SIZE is taken as the end of the data. The footer
                    // shows nomore, the spinner hides and the scroll listener is removed, so no
                    // further page is requested. A full page keeps paging on, and an empty next
                    // page ends it in the else branch below.
                    if (result.size() != AppUtil.FETCH_SIZE) {
                        // 没有更多了
                        footerText.setText(R.string.nomore);
                        footerProgressBar.setVisibility(View.GONE);
                        listView.setOnScrollListener(null);
                    }
                        listAdp.appendLast(result);
                }
            } else {
                // An empty result ends paging the same way when loading more; an empty refresh
                // leaves paging as it is.
                if (!getLostListAgent.isAfter()) {
                    footerText.setText(R.string.nomore);
                    footerProgressBar.setVisibility(View.GONE);
                    listView.setOnScrollListener(null);
                }
                ViewUtil.showToast(R.string.no_new_msg);
            }
        }

        @Override
        public void onFailed(String message, int errorCode, long seq) {
            refreshableView.finishRefreshing();
            ViewUtil.showToast(ErrorUtil.format(R.string.err_get_failed, errorCode));
            // A 500 code shows the network-failure text with the code, and any other code shows
            // the text that invites a tap. In both cases the footer becomes clickable.
            if (HttpURLConnection.HTTP_INTERNAL_ERROR == errorCode) {//内部错误
                footerText.setText(ErrorUtil.format(R.string.err_network_failed, errorCode));
            } else {
                footerText.setText(R.string.err_get_failed_clickable);
            }
            footerLayout.setOnClickListener(footerClickLis);
            footerProgressBar.setVisibility(View.GONE);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.simple_titled_list_frag, container, false);
        // 后退
        ViewUtil.find(rootView, R.id.backBtn, Button.class)
                .setOnClickListener(MainAct.CLOSEME_LISTENER);
        ViewUtil.find(rootView, R.id.titleBtn, RadioButton.class).setText(R.string.notice_lost);
        // footer
        footer = inflater.inflate(R.layout.cell_list_footer, null);
        refreshableView = (RefreshableView) rootView.findViewById(R.id.refreshable_view);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        listAdp = new LostListAdapter(container.getContext(), R.layout.cell_lost_list);
        listView.setOnScrollListener(onScrollLis);
        listView.setOnItemClickListener(this);
        listView.addFooterView(footer);
        footerText = ViewUtil.find(rootView, R.id.footerText, TextView.class);
        footerProgressBar = ViewUtil.find(rootView, R.id.footerProgressBar, ProgressBar.class);
        footerLayout = ViewUtil.find(rootView, R.id.footerLayout, RelativeLayout.class);
        listView.setAdapter(listAdp);

        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    Thread.sleep(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Asks for items newer than the first row's publish time. With an empty list
                // setParams is skipped and start() runs with the parameters set last.
                if (!listAdp.isEmpty()) {
                    getLostListAgent.setParams(listAdp.getItem(0).getPublishTime(),true, AppUtil.FETCH_SIZE);
                }
                getLostListAgent.start();
            }
        }, 0);

        // The listener is registered before the first start so the initial page reaches lis.
        getLostListAgent.addListener(lis);
        // The first load requests a page in the older direction from the current time.
        getLostListAgent.setParams(AppUtil.getCurrentTime().getTime(),false, AppUtil.FETCH_SIZE);
        getLostListAgent.start();

        ViewUtil.find(rootView,R.id.reloadBtn,Button.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes a nomore or failure state: scrolling loads pages again, the footer stops
                // acting as a button, and the list restarts empty from the current time.
                LostFrag.this.listView.setOnScrollListener(onScrollLis);
                LostFrag.this.footerLayout.setOnClickListener(null);
                LostFrag.this.listAdp.clear();
                LostFrag.this.footerText.setText(R.string.loadmore);
                LostFrag.this.footerProgressBar.setVisibility(View.VISIBLE);
                LostFrag.this.getLostListAgent.setParams(AppUtil.getCurrentTime().getTime(),false,AppUtil.FETCH_SIZE);
                LostFrag.this.getLostListAgent.start();
            }
        });
        return rootView;
    }

    // 跳转到详情页面
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The footer sits at position getCount(), so this check keeps a tap on it from opening a
        // detail page.
        if (pos < listAdp.getCount()) {
            LostAndFound n = listAdp.getItem(pos);
            Intent intent = new Intent(getActivity(), LostDetailAct.class);
            intent.putExtra("lost", n);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows each time the fragment resumes.
        listAdp.notifyDataSetChanged();
    }
}
