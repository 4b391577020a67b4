/*
 * Shows notices in a pull-to-refresh list with two tabs, normal and urgent, each backed by its own
 * adapter so that switching tabs keeps rows already loaded. A single shared GetNoticeListAgent
 * does all fetching. Its time anchor and direction are set just before each start: the current
 * time for a first load or reload, the last row's publish time for paging on scroll, and the first
 * row's time for a refresh. The listener lis either prepends or appends the results, and turns the
 * footer into a "no more" or a clickable retry state.
 */
package com.mellelia.app.notice;

import static com.mellelia.app.util.AppUtil.FETCH_SIZE;
import static com.mellelia.app.util.ViewUtil.find;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.adapter.NoticeListAdapter;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetNoticeListAgent;
import com.mellelia.app.model.Notice;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.RefreshableView;
import com.mellelia.app.util.RefreshableView.PullToRefreshListener;
import com.mellelia.app.util.ViewUtil;

import java.util.List;

public class NoticeFrag extends Fragment implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

	private View rootView;
	private RefreshableView refreshableView;
	private View footer;
	private TextView footerText;
	
	private RelativeLayout footerLayout;
	private ProgressBar footerProgressBar;
	
	private ListView listView;
	private boolean isLastRow = false;
	
	/**
	 * Always points at normalModel or ugentModel; every fetch, click and footer update goes
	 * through it.
	 */
	private NoticeListAdapter curModel = null;
	private NoticeListAdapter normalModel = null;
	private NoticeListAdapter ugentModel = null;
	/**
	 * One agent serves both tabs and every kind of fetch, so each start must be preceded by
	 * setParams for the current mode.
	 */
	private GetNoticeListAgent listAgent = new GetNoticeListAgent();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.notice_notice_frag, parent, false);
		find(rootView, R.id.backBtn, Button.class).setOnClickListener(MainAct.CLOSEME_LISTENER);
		find(rootView, R.id.titleBtnGroup, RadioGroup.class).setOnCheckedChangeListener(this);
		
		// The final boolean puts the adapter in urgent mode; isUgentMode() is later passed to the
		// agent and to the detail screen.
		normalModel = new NoticeListAdapter(parent.getContext(), R.layout.cell_notice_list, false);
		ugentModel = new NoticeListAdapter(parent.getContext(), R.layout.cell_notice_list, true);
		curModel = normalModel;
		
		footer = inflater.inflate(R.layout.cell_list_footer, null);
		refreshableView = (RefreshableView) rootView.findViewById(R.id.refreshable_view);
		listView = (ListView) rootView.findViewById(R.id.list_view);
		listView.setOnScrollListener(onScrollLis);
		listView.setOnItemClickListener(this);
		listView.addFooterView(footer);
		
		footerText = find(rootView, R.id.footerText, TextView.class);
		footerProgressBar = find(rootView, R.id.footerProgressBar, ProgressBar.class);
		footerLayout = find(rootView, R.id.footerLayout, RelativeLayout.class);
		
		// The footer is added before the adapter is set, which older Android list views require.
		listView.setAdapter(curModel);
		refreshableView.setOnRefreshListener(new PullToRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh asks for notices after the newest row's publish time. When the list is
				// empty, the agent keeps whatever parameters it was last given.
				if(!curModel.isEmpty())
					listAgent.setParams(curModel.getItem(0).getPublishTime(), true, curModel.isUgentMode(), FETCH_SIZE);
				listAgent.start();
			}
		}, 3);
		listView.setOnItemClickListener(this);
		
		listAgent.addListener(lis);
		// The initial load pages backwards from now for the default normal tab.
		listAgent.setParams(AppUtil.getCurrentTime().getTime(), false, curModel.isUgentMode(), FETCH_SIZE);
		listAgent.start();
		
		find(rootView, R.id.reloadBtn, Button.class).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The scroll listener and footer text are restored because a previous "no more" or
				// failure result may have removed or replaced them.
				listView.setOnScrollListener(onScrollLis);
				footerLayout.setOnClickListener(null);

				curModel.clear();
				footerText.setText(R.string.loadmore);
				footerProgressBar.setVisibility(View.VISIBLE);
				listAgent.setParams(AppUtil.getCurrentTime().getTime(), false, curModel.isUgentMode(), FETCH_SIZE);
				listAgent.start();
			}
		});
		return rootView;
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    curModel.notifyDataSetChanged();
	}
	
	/**
	 * Attached to the footer only after a failed fetch, so tapping the error text repeats the
	 * reload button's full reset.
	 */
	View.OnClickListener footerClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            find(rootView, R.id.reloadBtn, Button.class).performClick();
        }
    };

	/**
	 * Detects that the list has been scrolled to its end, then loads the next older page once
	 * scrolling stops.
	 */
	OnScrollListener onScrollLis = new OnScrollListener() {
        boolean isLastRow = false;
        
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The total includes the footer, so an empty list (total 1) never triggers a load.
			// With first 5, visible 10 and total 15, the end has been reached.
			if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 1) {
				Log.e("firstVisibleItem===" + firstVisibleItem + "+visibleItemCount===" + visibleItemCount, "totalItemCount===" + totalItemCount);
                isLastRow = true;
			}
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(isLastRow && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				Log.e("", "最后一行且停止滚动时，执行加载");
				isLastRow = false;
				// The next page is anchored on the oldest shown row. It falls back to the current
				// time if the list has been emptied.
				if(!curModel.isEmpty())
					listAgent.setParams(curModel.getLast().getPublishTime(), false, curModel.isUgentMode(), FETCH_SIZE);
				else
					listAgent.setParams(AppUtil.getCurrentTime().getTime(), false, curModel.isUgentMode(), FETCH_SIZE);
				listAgent.start();
			}
		}
	};
	
	private AgentListener<List<Notice>> lis = new AgentListener<List<Notice>>() {
		public void onStarted(long seq) {};
		public void onSucceeded(List<Notice> result, long seq) {
			refreshableView.finishRefreshing();
			// isAfter separates refresh results from page loads. If FETCH_SIZE were 20, a page of
			// 7 rows would mark the list as exhausted and detach the scroll listener before the
			// rows are appended.
			if(!result.isEmpty()) {
				ViewUtil.showToast("获取了" + result.size() + "条公告");
				if(listAgent.isAfter())	{
					curModel.insertBefore(result); //下拉刷新的数据，插入到现有数据之前
				} else {
					if(result.size() != FETCH_SIZE) {
						footerText.setText(R.string.nomore);
						footerProgressBar.setVisibility(View.GONE);
						listView.setOnScrollListener(null);
					}
					curModel.appendLast(result);
				}
			} else {
				//服务器端无数据，显示无更多并隐藏进度条
				if(!listAgent.isAfter()) {
					footerText.setText(R.string.nomore);
					footerProgressBar.setVisibility(View.GONE);
					listView.setOnScrollListener(null);
				}
				ViewUtil.showToast(R.string.no_new_msg);
			}
		}
		public void onFailed(String errMsg, int errCode, long seq) {
			refreshableView.finishRefreshing();
			ViewUtil.showToast(ErrorUtil.format(R.string.err_get_failed_clickable, errCode));
	        // An error code of 500 gets a network-specific footer message. Any other code shows
	        // the generic clickable text.
	        if(500 == errCode)
	        	footerText.setText(ErrorUtil.format(R.string.err_network_failed, errCode));
	        else
	        	footerText.setText(R.string.err_get_failed_clickable);
            footerLayout.setOnClickListener(footerClickLis); //上拉列表文字可点击，重新加载
            footerProgressBar.setVisibility(View.GONE);
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int viewId) {
		switch (viewId) {
		case R.id.noticeNoramlBtn:
			listView.setAdapter(normalModel);
			curModel = normalModel;
			break;
		case R.id.noticeUgentBtn:
			listView.setAdapter(ugentModel);
			curModel = ugentModel;
			break;
		default:
			break;
		}
		// Footer and scrolling are reset because the other tab may have ended in a "no more"
		// state.
		listView.setOnScrollListener(onScrollLis);
		footerText.setText(R.string.loadmore);
		footerProgressBar.setVisibility(View.VISIBLE);
		if(curModel.isEmpty()) {
			listAgent.setParams(AppUtil.getCurrentTime().getTime(), false, curModel.isUgentMode(), FETCH_SIZE);
			listAgent.start();
		}
	}
	
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The footer occupies position getCount(), so taps on it are ignored here.
        if(pos < curModel.getCount()) {
            Notice n = curModel.getItem(pos);
            
            Intent intent = new Intent(getActivity(), NoticeDetailAct.class);
            intent.putExtra("notice", n);
            intent.putExtra("isUgent", curModel.isUgentMode());
            startActivity(intent);
        }
    }
}
