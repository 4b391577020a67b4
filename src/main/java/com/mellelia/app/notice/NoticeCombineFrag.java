/*
 * Shows a paged list of notices and keeps loading pages through one GetNoticeListNewAgent whose
 * single listener fills the adapter and drives the list footer. A fetch starts when the view is
 * created, on pull-to-refresh, when scrolling settles on the last row, and on a tap on the footer
 * after a failure. Each fetch after the first asks for FETCH_SIZE items starting at the last
 * loaded item's publish time. The flags showNoMore, isLastRow and showMore are shared between
 * these triggers and the listener. Tapping a row opens NoticeDetailAct for that notice.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.adapter.NoticeListAdapter;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetNoticeListNewAgent;
import com.mellelia.app.model.Notice;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.RefreshableView;
import com.mellelia.app.util.ViewUtil;

import java.util.List;

public class NoticeCombineFrag extends Fragment implements AdapterView.OnItemClickListener {
	private View rootView;
	private ListView listView;
	private RefreshableView refreshableView;
	private View footer;
	private NoticeListAdapter curModel;
	private TextView footerText;
	private ProgressBar footerProgressBar;
	private RelativeLayout footerLayout;

	private GetNoticeListNewAgent listAgent = new GetNoticeListNewAgent();
	/**
	 * Set to true by pull-to-refresh and by scroll loading but not by the first load, so a short
	 * first page hides the footer instead of showing the no-more text.
	 */
	private boolean showNoMore = false;
	/**
	 * Set by onScroll when the last row is visible and cleared once a load starts, so each arrival
	 * at the bottom starts at most one fetch.
	 */
	private boolean isLastRow = false;
	/**
	 * Set only by pull-to-refresh, so the success toast shows once for that refresh and not for
	 * scroll loading.
	 */
	private boolean showMore = false;
	private AgentListener<List<Notice>> lis = new AgentListener<List<Notice>>() {
		@Override
		public void onStarted(long seq) {
		}

		@Override
		public void onSucceeded(List<Notice> result, long seq) {
			refreshableView.finishRefreshing();
			if (!result.isEmpty()) {
				if (!listAgent.isAfter()) {
					// A page shorter than FETCH_SIZE means nothing older is left, so the spinner
					// is hidden and the scroll listener removed to stop further automatic loads.
					if (result.size() != AppUtil.FETCH_SIZE) {
						if (showNoMore) {
							footerLayout.setVisibility(View.VISIBLE);
							footerText.setText(R.string.nomore);
						} else {
							footerLayout.setVisibility(View.GONE);
						}
						footerProgressBar.setVisibility(View.GONE);
						listView.setOnScrollListener(null);
					} else {
						footerText.setText(R.string.loadmore);
					}
					curModel.appendLast(result);
					// With fewer than 9 rows the footer is hidden whatever the branch above set,
					// e.g. a first page of 5 items shows no footer at all.
					if(curModel.getCount()<9){
						footerLayout.setVisibility(View.GONE);
					}
				} else {
					// 刷下拉下来，则插在前面
					curModel.insertBefore(result);
					if(curModel.getCount()<9){
						footerLayout.setVisibility(View.GONE);
					}
				}
				if(showMore){
					ViewUtil.showToast("刷新成功");
					showMore = false;
				}
			} else{
				// An empty page after a user-triggered load reads as the end of the list; an empty
				// first load only hides the footer.
				if(showNoMore){
					footerLayout.setVisibility(View.VISIBLE);
					footerText.setText(R.string.nomore);
					footerProgressBar.setVisibility(View.GONE);
					listView.setOnScrollListener(null);
					ViewUtil.showToast(R.string.no_new_msg);
				}else{
					footerLayout.setVisibility(View.GONE);
					ViewUtil.showToast("刷新成功");
				}
			}
			// Runs after every branch above, so an empty adapter always ends up showing the footer
			// with the no-notices text.
			if (curModel.getCount() == 0) {
				footerLayout.setVisibility(View.VISIBLE);
				footerText.setText("暂无公告信息");
			}
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			refreshableView.finishRefreshing();
			ViewUtil.showToast(ErrorUtil.format(R.string.err_get_failed, errCode));
			// The footer becomes a retry button whose handler clears the list and loads again from
			// the current time; a 500 code gets the network-failure wording.
			footerLayout.setVisibility(View.VISIBLE);
			if (500 == errCode) {
				footerText.setText(ErrorUtil.format(R.string.err_network_failed_clickable, errCode));
			} else {
				footerText.setText(R.string.err_get_failed_clickable);
			}
			footerLayout.setOnClickListener(footerClickLis);
			footerProgressBar.setVisibility(View.GONE);

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.notice_combine_frag, container, false);
		
		curModel = new NoticeListAdapter(container.getContext(), R.layout.cell_notice_list);
		footer = inflater.inflate(R.layout.cell_list_footer, null);
		refreshableView = (RefreshableView) rootView.findViewById(R.id.refreshable_view);
		listView = (ListView) rootView.findViewById(R.id.list_view);
		listView.setOnScrollListener(onScrollLis);
		listView.setOnItemClickListener(this);
		// On older Android versions the footer must be added before setAdapter, which is why this
		// comes first.
		listView.addFooterView(footer);
		footerText = ViewUtil.find(rootView, R.id.footerText, TextView.class);
		footerProgressBar = ViewUtil.find(rootView, R.id.footerProgressBar, ProgressBar.class);
		footerLayout = ViewUtil.find(rootView, R.id.footerLayout, RelativeLayout.class);
		
		listView.setAdapter(curModel);

		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			
			@Override
			public void onRefresh() {
				isLastRow = false;
				if (!curModel.isEmpty()) {
					// Requests the page that follows the oldest loaded notice, or starts from the
					// current time when nothing is loaded yet.
					listAgent.setParams(curModel.getLast().getPublishTime(), false, AppUtil.FETCH_SIZE);
				} else {
					listAgent.setParams(AppUtil.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE);
				}
				listAgent.start();
				showNoMore = true;
				showMore = true;
			}
		}, 12);
		listView.setOnItemClickListener(this);
		// The listener is registered before the first start so that the first result is delivered.
		listAgent.addListener(lis);
		listAgent.setParams(AppUtil.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE);
		listAgent.start();
		return rootView;
	}
    @Override  
    public void onResume(){  
        super.onResume();  
        curModel.notifyDataSetChanged();  
    }  
	// 加载失败后，点击底部重新加载
	View.OnClickListener footerClickLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Puts back the scroll listener that a short or empty page may have removed, then
			// reloads from scratch.
			listView.setOnScrollListener(onScrollLis);
			footerLayout.setOnClickListener(null);
			curModel.clear();
			footerLayout.setVisibility(View.VISIBLE);
			footerText.setText(R.string.loadmore);
			footerProgressBar.setVisibility(View.VISIBLE);
			listAgent.setParams(AppUtil.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE);
			listAgent.start();
		}
	};

	// 上提，滚动到底自动加载更多
	AbsListView.OnScrollListener onScrollLis = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loading waits until scrolling stops after the last row was seen, instead of starting
			// on every onScroll call.
			if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
				isLastRow = false;
				if (!curModel.isEmpty()) {
					listAgent.setParams(curModel.getLast().getPublishTime(), false, AppUtil.FETCH_SIZE);
				} else {
					listAgent.setParams(AppUtil.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE);
				}
				listAgent.start();
				showNoMore = true;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The footer counts in totalItemCount, so a list holding only the footer (total 1)
			// never triggers loading.
			if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 1) {
				isLastRow = true;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The footer sits at position getCount(), so this check skips taps on it.
		if (pos < curModel.getCount()) {
			Notice notice = curModel.getItem(pos);
			Intent intent = new Intent(getActivity(), NoticeDetailAct.class);
			intent.putExtra("notice", notice);
			intent.putExtra("vis", "visible");
			startActivity(intent);
		}
	}
}
