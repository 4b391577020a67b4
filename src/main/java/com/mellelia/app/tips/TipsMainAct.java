/*
 * Lists tips with a single GetTipsListAgent serving three requests: the first load,
 * pull-to-refresh (after = true) and the next older page (after = false). The shared
 * getTipsAgentLis uses isAfter() to decide whether results are prepended or appended, then sets
 * the footer state. The flags isLastRow, showMore and showNoMore carry state from the refresh and
 * scroll handlers into that listener. The footer is the only loading and error indicator, and it
 * becomes a tap-to-reload control after a failure.
 */
package com.mellelia.app.tips;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.adapter.TipsListAdapter;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetTipsListAgent;
import com.mellelia.app.model.Tips;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.RefreshableView;
import com.mellelia.app.util.RefreshableView.PullToRefreshListener;
import com.mellelia.app.util.ViewUtil;

import java.util.List;

/**
 * Paged tip list: pull-to-refresh fetches the tips newer than the first loaded one, scrolling to
 * the bottom a page of FETCH_SIZE items older than the last loaded tip.
 */
public class TipsMainAct extends BaseActivity implements 
		AdapterView.OnItemClickListener {
	private ListView listView = null;
	private RelativeLayout footerLayout;
	private TextView footerText;
	private ProgressBar footerProgressBar;
	private View footer;
	private RefreshableView refreshableView;

	private TipsListAdapter tipsAdapter = null;
	private GetTipsListAgent getTipsListAgent = new GetTipsListAgent();
	/**
	 * isLastRow is set by onScroll and consumed by onScrollStateChanged. showMore asks for one
	 * "refresh succeeded" toast. showNoMore decides whether a short page shows "no more" or simply
	 * hides the footer.
	 */
	private boolean isLastRow = false;
	private boolean showMore = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tips_main_act);

		ViewUtil.initCommonTitleBar(this, R.string.circle_tips,
				R.color.tips, null, 0);

		footer = this.getLayoutInflater().inflate(R.layout.cell_list_footer,null);
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		listView = ViewUtil.find(this, R.id.list_view, ListView.class);
		tipsAdapter = new TipsListAdapter(TipsMainAct.this, R.layout.cell_tips_list);
		listView.setOnScrollListener(onScrollLis);
		listView.setOnItemClickListener(this);
		// The footer is added before setAdapter, which ListView on older platform versions
		// requires.
		listView.addFooterView(footer);
		footerText = ViewUtil.find(this, R.id.footerText, TextView.class);
		footerProgressBar = ViewUtil.find(this, R.id.footerProgressBar, ProgressBar.class);
		footerLayout = ViewUtil.find(this, R.id.footerLayout,
				RelativeLayout.class);

		listView.setAdapter(tipsAdapter);
		refreshableView.setOnRefreshListener(new PullToRefreshListener() {
			@Override
			public void onRefresh() {
				isLastRow = false;
				// The refresh asks for tips newer than the first (newest) loaded one; an empty
				// list starts from the current time.
				if (!tipsAdapter.isEmpty()) {
					getTipsListAgent.setParams(((Tips) tipsAdapter.getItem(0)).getPublishTime(),
							true, AppUtil.FETCH_SIZE);
				} else {
					getTipsListAgent.setParams(AppUtil.getCurrentTime().getTime(),
							false, AppUtil.FETCH_SIZE);
				}
				getTipsListAgent.start();
				// After a refresh, a short or empty older page shows "no more" instead of hiding
				// the footer. showMore makes the next successful non-empty result toast once.
				showNoMore = true;
				showMore = true;
			}
		},6 );
		getTipsListAgent.addListener(getTipsAgentLis);
		// The first load passes after = false from the current time with showNoMore still false. A
		// short first page therefore hides the footer rather than announcing there is nothing
		// more.
		getTipsListAgent.setParams(AppUtil.getCurrentTime().getTime(),false, AppUtil.FETCH_SIZE);
		getTipsListAgent.start();

	}

	@Override
	public void onResume() {
		super.onResume();
		tipsAdapter.notifyDataSetChanged();//更新界面 
	}

	/******************** Handler ********************/
	AbsListView.OnScrollListener onScrollLis = new AbsListView.OnScrollListener() {
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// totalItemCount includes the footer row, so > 1 needs at least one tip. For example,
			// with first 4, visible 6 and total 10, the last row is on screen.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 1) {
				isLastRow = true;
			}
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The next page loads only once scrolling settles at the bottom. Clearing isLastRow
			// first stops a second request for the same stop.
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				isLastRow = false;
				if (!tipsAdapter.isEmpty()) {
					getTipsListAgent.setParams(((Tips) tipsAdapter.getLast()).getPublishTime(), false, AppUtil.FETCH_SIZE);
				} else {
					getTipsListAgent.setParams(AppUtil.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE);
				}
				getTipsListAgent.start();
				showNoMore = true;
			}
		}
	};// onScrollLis

	// 重新加载
	View.OnClickListener footerClickLis = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The scroll listener is reinstalled because an end-of-list result removes it. The
			// footer's own click is removed so one tap starts one reload. The list is rebuilt from
			// the current time.
			listView.setOnScrollListener(onScrollLis);
			footerLayout.setOnClickListener(null);
			tipsAdapter.clear();
			footerLayout.setVisibility(View.VISIBLE);
			footerText.setText(R.string.loadmore);
			footerProgressBar.setVisibility(View.VISIBLE);
			getTipsListAgent.setParams(AppUtil.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE);
			getTipsListAgent.start();
		}
	};// footerClickLis

	private boolean showNoMore = false;

	private AgentListener<List<Tips>> getTipsAgentLis = new AgentListener<List<Tips>>() {
		@Override
		public void onStarted(long seq) {
		}

		@Override
		public void onSucceeded(List<Tips> result, long seq) {
			// 数据加载完成，停止刷新
			refreshableView.finishRefreshing();

			if (!result.isEmpty()) {
				if (!getTipsListAgent.isAfter()) {
					// 数量不够后续，无需再加载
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
					}// if size
					
					tipsAdapter.appendLast(result);
					// With fewer than 9 items in the adapter, the footer is hidden even if it was
					// just set.
					if (tipsAdapter.getCount() < 9) {
						footerLayout.setVisibility(View.GONE);
					}
				} else {
					tipsAdapter.insertBefore(result);
					if (tipsAdapter.getCount() < 9) {
						footerLayout.setVisibility(View.GONE);
					}
				}
				if (showMore) {
					ViewUtil.showToast("刷新成功");
					showMore = false;
				}
			}else {
				// An empty refresh only toasts. An empty older page after a refresh marks the end.
				// Otherwise the footer is just hidden.
				if (getTipsListAgent.isAfter()) {
					ViewUtil.showToast(R.string.no_new_msg);
				} else if (showNoMore) {
					footerLayout.setVisibility(View.VISIBLE);
					footerText.setText(R.string.nomore);
					footerProgressBar.setVisibility(View.GONE);
					listView.setOnScrollListener(null);
					ViewUtil.showToast(R.string.no_new_msg);
				}else{
					footerLayout.setVisibility(View.GONE);
				}
			}// !isEmpty
			// Runs after either branch, so an empty list always ends with the footer showing the
			// "no tips" text.
			if (tipsAdapter.getCount() == 0) { // 初始化加载，如果一条数据都没有
				footerLayout.setVisibility(View.VISIBLE);
				footerText.setText("暂无贴士信息");
			}
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			refreshableView.finishRefreshing();
			
			ViewUtil.showToast(ErrorUtil.format(R.string.err_get_failed, errCode));
			footerLayout.setVisibility(View.VISIBLE);
			// An error code of 500 shows the network text formatted with the code. Either way the
			// footer becomes the reload control.
			if(500 == errCode){
				footerText.setText(ErrorUtil.format(R.string.err_network_failed_clickable, errCode));
			}else{
				footerText.setText(R.string.err_get_failed_clickable);
			}
			footerLayout.setOnClickListener(footerClickLis);
			footerProgressBar.setVisibility(View.GONE);
		}
	};// getTipsAgentLis

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int pos, long id) {
	
		// Positions at or past the adapter count belong to the footer and are ignored. The detail
		// screen gets the tip and "visible", which makes it show its bottom toolbar.
		if (pos < tipsAdapter.getCount()) {
			Tips t = tipsAdapter.getItem(pos);
			Intent intent = new Intent(this, TipsDetailAct.class);
			intent.putExtra("tips", t);
			intent.putExtra("vis", "visible");
			startActivity(intent);
		}
	
	
	}


}
