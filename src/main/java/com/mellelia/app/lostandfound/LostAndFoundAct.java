/*
 * Shows a pull-to-refresh list of lost-and-found posts fetched in pages from one GetLostListAgent,
 * using a post's publish time as the cursor. Four triggers call setParams and then start on that
 * same agent: the first load in onCreate, pull-down refresh from the first item, scroll-to-bottom
 * paging from the last item, and a footer tap that retries after a failure. Every result lands in
 * one listener, which prepends or appends depending on getLostListAgent.isAfter() and updates the
 * footer text and progress bar. The flags showNoMore and showMore are set just before a start and
 * tell that listener which footer and toast to show. A page shorter than FETCH_SIZE, or an empty
 * page while showNoMore is set, removes the scroll listener, and only a footer retry puts it back.
 */
package com.mellelia.app.lostandfound;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.adapter.LostListAdapter;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetLostListAgent;
import com.mellelia.app.model.LostAndFound;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.RefreshableView;
import com.mellelia.app.util.ViewUtil;

import java.util.List;

/**
 * 失物招领主界面
 */
public class LostAndFoundAct extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private RefreshableView refreshableView;
	private ListView listView;
	private LostListAdapter listAdp = null;
	/**
	 * One agent instance serves every kind of request, and each start uses the params set last, so
	 * setParams must always come just before start.
	 */
	private GetLostListAgent getLostListAgent = new GetLostListAgent();
	
	private View footer;
	private TextView footerText;
	private ProgressBar footerProgressBar;
	private RelativeLayout footerLayout;
	private boolean isLastRow = false;
	private boolean showMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.simple_titled_list_frag);
		ViewUtil.initCommonTitleBar(this, R.string.notice_lost, R.color.lost_found, null, 0);
		ViewUtil.find(this, R.id.rightBtn, Button.class).setBackgroundDrawable(getResources().getDrawable(R.drawable.search));
		ViewUtil.find(this, R.id.rightBtn, Button.class).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LostAndFoundAct.this, LostAndFoundSearchAct.class));
			}
		});
		
		footer = this.getLayoutInflater().inflate(R.layout.cell_list_footer, null);
		
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		listView = (ListView) findViewById(R.id.list_view);
		listAdp = new LostListAdapter(this, R.layout.cell_lost_list);
		listView.setOnScrollListener(onScrollLis);
		listView.setOnItemClickListener(this);
		// addFooterView is called before setAdapter, which older platform versions require.
		listView.addFooterView(footer);
		footerText = ViewUtil.find(this, R.id.footerText, TextView.class);
		footerProgressBar = ViewUtil.find(this, R.id.footerProgressBar, ProgressBar.class);
		footerLayout = ViewUtil.find(this, R.id.footerLayout, RelativeLayout.class);
		listView.setAdapter(listAdp);
		
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			//获取刷新数据
			@Override
			public void onRefresh() {
				
				isLastRow = false;
				if (!listAdp.isEmpty()) {
					// The publish time of the first (newest) item is used as the cursor, so the
					// server returns the newer items. An empty list falls back to the current
					// time, as on first load.
					getLostListAgent.setParams(((LostAndFound) listAdp.getItem(0)).getPublishTime(), true, AppUtil.FETCH_SIZE);
				}
				else {
					getLostListAgent.setParams(AppUtil.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE);
				}
				getLostListAgent.start();
				// showNoMore is true only when the list was empty before this refresh, so an empty
				// result then shows the "no more" footer and removes scroll paging; otherwise it
				// just hides the footer.
				showNoMore = listAdp.isEmpty();
				// Makes onSucceeded show the success toast once for a non-empty result, after
				// which the flag is cleared.
				showMore = true;
			}
			
		}, 0);
		
		getLostListAgent.addListener(lis);
		// The first load starts from the current time with the same direction flag as scroll
		// paging.
		getLostListAgent.setParams(AppUtil.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE);
		getLostListAgent.start();
		
	}
	
	//前拉刷新，后拉更新
	AbsListView.OnScrollListener onScrollLis = new AbsListView.OnScrollListener() {
		// The listener keeps its own isLastRow, separate from the activity field of the same name,
		// and only this one is read in onScrollStateChanged.
		boolean isLastRow = false;

		// 滑动时滚动条的监听
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// 判断底端是否数据够显示一页
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 1) {
				isLastRow = true;
			}
		}

		// 滚动状态改变时调用
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// 滚动停止并且是最后一行，则更新视图
			if (isLastRow && scrollState == 0) {
				// 重新把是否加载标志置false保证下次满足进来
				isLastRow = false;
				//后拉获取更多数据
				if (!listAdp.isEmpty()) {
					// The last (oldest) item's publish time is the cursor for the next page.
					getLostListAgent.setParams(((LostAndFound) listAdp.getLast()).getPublishTime(), false, AppUtil.FETCH_SIZE);
				}
				else {
					getLostListAgent.setParams(AppUtil.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE);
				}
				getLostListAgent.start();
				// Set so that a short or empty page caused by scrolling shows the "no more"
				// footer.
				showNoMore = true; 
			}
		}
	};	
	
	private AgentListener<List<LostAndFound>> lis = new AgentListener<List<LostAndFound>>() {
		@Override
		public void onStarted(long seq){}
		
		@Override
		public void onSucceeded(List<LostAndFound> result, long seq) {
			// 下拉刷新完成
			refreshableView.finishRefreshing();
			if (!result.isEmpty()) {
				//后拉刷新获得更多失物招领
				if (!getLostListAgent.isAfter()) {
					//获得不足默认数目推送 ，说明没了(脚布局显示到底，取消滚动事件)
					if (result.size() != AppUtil.FETCH_SIZE) {
						// showNoMore出现后再后拉，取消事件
						if (showNoMore) {
							footerLayout.setVisibility(View.VISIBLE);
							footerText.setText(R.string.nomore);
						} else
							footerLayout.setVisibility(View.GONE);
						footerProgressBar.setVisibility(View.GONE);
						listView.setOnScrollListener(null);
					} else
						// 获得够数目失物招领，显示'加载更多'
						footerText.setText(R.string.loadmore);
					
					// 数据集合后面追加
					listAdp.appendLast(result);
					// listView数目小于9，隐藏'加载更多'布局
					if (listAdp.getCount() < 9)
						footerLayout.setVisibility(View.GONE);
				}
				//不发生状态切换，获得的都是更多失物招领，刷新根据情况显示底部布局，不取消监听
				else{
					// Refresh results go in front of existing items, and the scroll listener and
					// footer text are left as they were.
					listAdp.insertBefore(result);
					// listView数目小于9，隐藏'加载更多'布局
					if (listAdp.getCount() < 9)
						footerLayout.setVisibility(View.GONE);
				}
				if (showMore) {
					ViewUtil.showToast("刷新成功");
					showMore = false;
				}
			
			// 获得空数据
			} else {
				// 后拉取消滚动监听
				if (showNoMore) {
					footerLayout.setVisibility(View.VISIBLE);
					footerText.setText(R.string.nomore);
					footerProgressBar.setVisibility(View.GONE);
					listView.setOnScrollListener(null);
					ViewUtil.showToast(R.string.no_new_msg);
					//刷新成功
				} else{
					footerLayout.setVisibility(View.GONE);
					ViewUtil.showToast("刷新成功");
				}
				
			}
			// 无数据直接展示"暂无失物招领信息"
			if (listAdp.getCount() == 0) {
				footerLayout.setVisibility(View.VISIBLE);
				footerText.setText("暂无失物招领信息");
			}
		}
		
		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			refreshableView.finishRefreshing();
			ViewUtil.showToast(ErrorUtil.format(R.string.err_get_failed, errCode));
			footerLayout.setVisibility(View.VISIBLE);
			// Code 500 gets the network-failure text with the code formatted in; any other code
			// gets a generic message. Both ask the user to tap.
			if (500 == errCode) {
				footerText.setText(ErrorUtil.format(R.string.err_network_failed_clickable, errCode));
			}else{
				footerText.setText(R.string.err_get_failed_clickable);
			}
			// The footer acts as a retry button only after a failure, and footerClickLis unsets
			// itself when tapped.
			footerLayout.setOnClickListener(footerClickLis);
			footerProgressBar.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Set just before each start and read in onSucceeded to choose between the "no more" footer
	 * and hiding it.
	 */
	private boolean showNoMore = false;	
	
	View.OnClickListener footerClickLis = new View.OnClickListener() {
		public void onClick(View v) {
			// The scroll listener is put back because a short page may have removed it. The
			// adapter is cleared so the reload from the current time starts from an empty list.
			listView.setOnScrollListener(onScrollLis);
			footerLayout.setOnClickListener(null);
			listAdp.clear();
			footerLayout.setVisibility(View.VISIBLE);
			footerText.setText(R.string.loadmore);
			footerProgressBar.setVisibility(View.VISIBLE);
			getLostListAgent.setParams(AppUtil.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE);
			getLostListAgent.start();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Tapping the footer gives pos equal to the row count, because the footer comes after the
		// adapter rows, so that tap is skipped.
		if (pos < listAdp.getCount()) {
			LostAndFound n = (LostAndFound) listAdp.getItem(pos);
			Intent intent = new Intent(this, LostDetailAct.class);
			intent.putExtra("lost", n);
			intent.putExtra("vis", "visible");
			this.startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows when the activity comes back to the front, e.g. after LostDetailAct
		// closes.
		listAdp.notifyDataSetChanged();
	}
}
