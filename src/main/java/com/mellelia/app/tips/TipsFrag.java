/*
 * Shows a paged, pull-to-refresh list of tips, fed by one GetTipsListAgent whose single listener
 * handles every fetch. onCreateView loads the first FETCH_SIZE tips older than the current time.
 * Stopping at the last row loads older tips from the last tip's publish time, and pulling down
 * loads tips newer than the first one. The listener uses the agent's isAfter() flag to append or
 * prepend, and a short or empty older page ends paging; a failure turns the footer into a retry
 * button.
 */
package com.mellelia.app.tips;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.adapter.TipsListAdapter;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetTipsListAgent;
import com.mellelia.app.model.Tips;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.RefreshableView;
import com.mellelia.app.util.ViewUtil;

import java.util.List;

public class TipsFrag extends Fragment implements AdapterView.OnItemClickListener{
    private View rootView; 
    private TipsListAdapter tipsAdapter = null;
    private GetTipsListAgent getTipsListAgent = new GetTipsListAgent();
    private RefreshableView refreshableView;
    private ListView listView;
    private View footer;
    private TextView footerText;
    private RelativeLayout footerLayout;
    private ProgressBar footerProgressBar;
    
    // Loads the next page once the list settles at its last row
    AbsListView.OnScrollListener onScrollLis = new AbsListView.OnScrollListener() {
        
        // Set in onScroll but read only when scrolling stops. totalItemCount includes the footer,
        // so with 10 tips the count is 11 and firstVisibleItem 6 with 5 visible rows (6 + 5 = 11)
        // sets it. A list holding only the footer (count 1) never does.
        boolean isLastRow = false;
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 1)
            {
                isLastRow = true;
            }
        }
        
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            
            if((isLastRow == true)&&(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE))
            {
                // Cleared first, so a later idle state that did not reach the bottom again does
                // not fetch a second time.
                isLastRow = false;
                // Requests FETCH_SIZE tips before the last tip's publish time (false means not
                // after). An empty list falls back to the current time.
                if(!tipsAdapter.isEmpty()){
                	getTipsListAgent.setParams(tipsAdapter.getLast().getPublishTime(), false, AppUtil.FETCH_SIZE);
                }else{
                	getTipsListAgent.setParams(AppUtil.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE);
                }
                getTipsListAgent.start();
                // From here on, a short older page shows the no-more text instead of hiding the
                // footer.
                showNoMore = true;
            }
        }
    };
    
    /**
     * Retry after a failure: reattaches paging and unhooks itself so a second tap does nothing. It
     * then empties the list and reloads from the current time with the loading footer shown.
     */
    View.OnClickListener footerClickLis = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            listView.setOnScrollListener(onScrollLis);
            footerLayout.setOnClickListener(null);
            tipsAdapter.clear();
            footerLayout.setVisibility(View.VISIBLE);
            footerText.setText(R.string.loadmore);
            footerProgressBar.setVisibility(View.VISIBLE);
            getTipsListAgent.setParams(AppUtil.getCurrentTime().getTime(),
            		false, AppUtil.FETCH_SIZE);
            getTipsListAgent.start();
        }
    };
    /**
     * False until the first scroll-triggered load; onSucceeded reads it when paging ends.
     */
    private boolean showNoMore = false;
    
    private AgentListener<List<Tips>> getTipsAgentLis = new AgentListener<List<Tips>>() {
        @Override
        public void onStarted(long seq) {
            
        }

        @Override
        public void onSucceeded(List<Tips> result, long seq) {
            // Closes the refresh indicator on every result, whichever fetch started it.
            refreshableView.finishRefreshing();
            if(!result.isEmpty()){
            	   if(!getTipsListAgent.isAfter()){
                       // Fewer than FETCH_SIZE tips means the oldest end is reached, so paging
                       // stops. A full page keeps the scroll listener, so the next idle stop at
                       // the bottom fetches again.
                       if(result.size()!=AppUtil.FETCH_SIZE){
                           if(showNoMore){
                               footerLayout.setVisibility(View.VISIBLE);
                               footerText.setText(R.string.nomore);
                           }else{
                               footerLayout.setVisibility(View.GONE);
                           }
                           footerProgressBar.setVisibility(View.GONE);
                           listView.setOnScrollListener(null);
                       }
                       tipsAdapter.appendLast(result);
                   }else{
                       // Newer tips from a pull-to-refresh go before the existing ones, and paging
                       // state is left unchanged.
                       tipsAdapter.insertBefore(result);
                   }
            }else{
            	// An empty older page ends paging and removes the scroll listener, so no further
            	// fetches fire until a retry. An empty refresh leaves paging as it was.
            	if(!getTipsListAgent.isAfter()){
            	if(showNoMore){
                    footerLayout.setVisibility(View.VISIBLE);
                    footerText.setText(R.string.nomore);
                }else{
                    footerLayout.setVisibility(View.GONE);
                }
                footerProgressBar.setVisibility(View.GONE);
                listView.setOnScrollListener(null);
            	}
                // Shown for an empty result in either direction.
                ViewUtil.showToast(R.string.no_new_msg);
            }
             
         
            // With nothing loaded at all, the footer shows placeholder text even if the branch
            // above hid it.
            if(tipsAdapter.getCount() == 0){
                footerLayout.setVisibility(View.VISIBLE);
                footerText.setText("暂无贴士信息");
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            refreshableView.finishRefreshing();
            ViewUtil.showToast(ErrorUtil.format(R.string.err_get_failed, errCode));
            footerLayout.setVisibility(View.VISIBLE);
            // Status 500 gets the network message with its code, and any other code gets a generic
            // one. The scroll listener is left as it was.
            if(500==errCode){
                footerText.setText(ErrorUtil.format(R.string.err_network_failed_clickable, errCode));
            }else{
                footerText.setText(R.string.err_get_failed_clickable);
            }
            footerLayout.setOnClickListener(footerClickLis);
            footerProgressBar.setVisibility(View.GONE);
        }
    };
    
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.simple_refresh_list_frag, container, false);
        footer=inflater.inflate(R.layout.cell_list_footer, null);
        refreshableView = (RefreshableView) rootView.findViewById(R.id.refreshable_view);
        listView = ViewUtil.find(rootView, R.id.list_view, ListView.class);
        // Takes its context from container, so the fragment must be placed in a parent view.
        tipsAdapter = new TipsListAdapter(container.getContext(), R.layout.cell_tips_list);
        
        listView.setOnScrollListener(onScrollLis);
        listView.setOnItemClickListener(this);
        // Added before setAdapter below, an order that older ListView versions require.
        listView.addFooterView(footer);
        footerText = ViewUtil.find(rootView, R.id.footerText, TextView.class);
        footerProgressBar = ViewUtil.find(rootView, R.id.footerProgressBar, ProgressBar.class);
        footerLayout = ViewUtil.find(rootView, R.id.footerLayout, RelativeLayout.class);
        listView.setAdapter(tipsAdapter);
        
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
               // Asks for tips after the first tip's publish time (true means after). With an
               // empty list no params are set, so start reuses those of the last fetch.
               if(!tipsAdapter.isEmpty()){
            	   getTipsListAgent.setParams(tipsAdapter.getItem(0).getPublishTime(), true, AppUtil.FETCH_SIZE);
               }
               getTipsListAgent.start();
            }
        }, 6);
        // Registered before the first start so that the initial page reaches the listener.
        getTipsListAgent.addListener(getTipsAgentLis);
        
        getTipsListAgent.setParams(AppUtil.getCurrentTime().getTime(),false, AppUtil.FETCH_SIZE);
        getTipsListAgent.start();
        return rootView;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        tipsAdapter.notifyDataSetChanged();
    }


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The footer's position equals the adapter count, so tapping the footer opens nothing.
		if(pos<tipsAdapter.getCount()){
			Tips t = tipsAdapter.getItem(pos);
			Intent intent = new Intent(getActivity(), TipsDetailAct.class);
			intent.putExtra("tips", t);
			startActivity(intent);
		}
		
	}
    
 
}
