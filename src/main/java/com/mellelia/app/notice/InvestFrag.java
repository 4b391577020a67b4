/*
 * Shows a paged list of investment notices. Older pages load when the user scrolls to the end, and
 * newer ones load on pull-to-refresh. One GetInvestListAgent serves all requests: the setParams
 * boolean picks the direction, and isAfter tells the listener whether to append or prepend. The
 * list footer shows loading, end-of-list or an error; after an error, tapping it fires reloadBtn,
 * which clears the list and fetches again from the current time. Tapping a row opens
 * InvestDetailAct with that item.
 */
package com.mellelia.app.notice;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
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
import com.mellelia.app.adapter.InvestListAdapter;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetInvestListAgent;
import com.mellelia.app.model.InvestmentInfo;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.RefreshableView;
import com.mellelia.app.util.ViewUtil;

import java.util.List;

/**
 * Fragment to show invest event list
 */
public class InvestFrag extends Fragment implements AdapterView.OnItemClickListener {
    private InvestListAdapter listAdp = null;
    private GetInvestListAgent getInvestListAgent = new GetInvestListAgent();
    private RefreshableView refreshableView;

    private View rootView;
    private ListView listView;
    private View footer;
    private TextView footerText;
    private ProgressBar footerProgressBar;
    private RelativeLayout footerLayout;

    /**
     * A footer tap after a failure is forwarded to the reload button, so it does a full reload
     * rather than retrying one page.
     */
    View.OnClickListener footerClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewUtil.find(rootView, R.id.reloadBtn, Button.class).performClick();
        }
    };

    AbsListView.OnScrollListener onScrollLis = new AbsListView.OnScrollListener() {

        // Latched to true by onScroll once the last row is visible and used up when scrolling
        // stops. For example, first 5, visible 5, total 10 gives 5 + 5 == 10. A total of 1 is
        // ignored, so a list holding only the footer row never triggers a load.
        boolean isLastRow = false;
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 1) {
                isLastRow = true;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loads only when scrolling comes to rest at the end; clearing the flag stops a later
            // idle event from firing again until the end is reached once more.
            if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                isLastRow = false;
                if (!listAdp.isEmpty()) {
                    // An older page is anchored at the publish time of the last loaded item, with
                    // false meaning older than that time.
                    getInvestListAgent.setParams(((InvestmentInfo) listAdp.getLast()).getPublishTime(), false, AppUtil.FETCH_SIZE);
                } else {
                    // With nothing loaded, the anchor is the current time, as on the first load.
                    getInvestListAgent.setParams(AppUtil.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE);
                }
                getInvestListAgent.start();
                // From the first scroll-triggered load on, a short page shows the end-of-list
                // text; before that, a short first page just hides the footer.
                showNoMore = true;
            }
        }
    };

    private boolean showNoMore = false;

    private AgentListener<List<InvestmentInfo>> lis = new AgentListener<List<InvestmentInfo>>() {
        @Override
        public void onStarted(long seq) {
        }

        @Override
        public void onSucceeded(List<InvestmentInfo> result, long seq) {
            // Ends the pull animation for every result, including those from scrolling or reload.
            refreshableView.finishRefreshing();
            if (!result.isEmpty()) {
                if (!getInvestListAgent.isAfter()) {
                    // A page shorter than FETCH_SIZE marks the end. With a page size of 20 and 7
                    // rows back, the footer shows end-of-list or hides, and the scroll listener is
                    // removed so no more loads run until reload.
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
                } else {
                    // Newer rows from a pull are put in front of the existing ones.
                    listAdp.insertBefore(result);
                }
            } else {
                // An empty older page also ends paging; the toast below shows for an empty result
                // in either direction.
                if (!getInvestListAgent.isAfter()) {
                    if (showNoMore) {
                        footerLayout.setVisibility(View.VISIBLE);
                        footerText.setText(R.string.nomore);
                    } else {
                        footerLayout.setVisibility(View.GONE);
                    }
                    footerProgressBar.setVisibility(View.GONE);
                    listView.setOnScrollListener(null);
                }
                ViewUtil.showToast(R.string.no_new_msg);
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            refreshableView.finishRefreshing();
            // Any failure reveals the footer with a message and makes it tappable; code 500 gets
            // the network text instead of the general one.
            footerLayout.setVisibility(View.VISIBLE);
            ViewUtil.showToast(ErrorUtil.format(R.string.err_get_failed, errCode));
            if (500 == errCode) {
                footerText.setText(ErrorUtil.format(R.string.err_network_failed, errCode));
            } else {
                footerText.setText(R.string.err_get_failed_clickable);
            }
            footerLayout.setOnClickListener(footerClickLis);
            footerProgressBar.setVisibility(View.GONE);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.simple_titled_list_frag, parent, false);

        ViewUtil.find(rootView, R.id.backBtn, Button.class).setOnClickListener(MainAct.CLOSEME_LISTENER);
        ViewUtil.find(rootView, R.id.titleBtn, RadioButton.class).setText(R.string.notice_invest);

        footer = inflater.inflate(R.layout.cell_list_footer, null);

        refreshableView = (RefreshableView) rootView.findViewById(R.id.refreshable_view);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        // Rows use the cell_invest_list layout.
        listAdp = new InvestListAdapter(parent.getContext(), R.layout.cell_invest_list);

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
                // With an empty list setParams is skipped, so start runs without new parameters.
                if (!listAdp.isEmpty()) {
                    // true asks for items newer than the first row's publish time.
                    getInvestListAgent.setParams(listAdp.getItem(0).getPublishTime(), true, AppUtil.FETCH_SIZE);
                }
                getInvestListAgent.start();
            }
        }, 1);

        // The listener is added before the first start so no callback is missed.
        getInvestListAgent.addListener(lis);
        getInvestListAgent.setParams(AppUtil.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE);
        getInvestListAgent.start();

        ViewUtil.find(rootView, R.id.reloadBtn, Button.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload undoes the end and error states: it puts back the scroll listener, clears
                // the footer tap and shows the loading footer. showNoMore is left as it was.
                listView.setOnScrollListener(onScrollLis);
                footerLayout.setOnClickListener(null);
                listAdp.clear();
                footerLayout.setVisibility(View.VISIBLE);
                footerText.setText(R.string.loadmore);
                footerProgressBar.setVisibility(View.VISIBLE);
                getInvestListAgent.setParams(AppUtil.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE);
                getInvestListAgent.start();
            }
        });
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rows are rebound on every resume, such as when returning from InvestDetailAct.
        listAdp.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The footer row's position equals the adapter count, so this skips it.
        if (pos < listAdp.getCount()) {
            InvestmentInfo i = (InvestmentInfo) listAdp.getItem(pos);
            Intent in = new Intent(getActivity(), InvestDetailAct.class);
            in.putExtra("invest", i);
            startActivity(in);
        }
    }
}
