package com.mellelia.app.circle;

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

/**
 * Paged, pull-to-refresh list of Tips with a footer row for load state. One GetTipsListAgent
 * serves three triggers: the first load and reload (before current time), scrolling to the bottom
 * (before the last item's publish time) and pull-to-refresh (after the first item's, isAfter
 * true). One listener routes results by isAfter: older pages are appended, newer ones put in
 * front. A short or empty older page ends paging by showing "nomore" and removing the scroll
 * listener. A failure makes the footer a retry that clicks the activity's reload button.
 */
public class TipsFrag extends Fragment implements AdapterView.OnItemClickListener {

	private View rootView;

	private View footer;

	private ListView listView;
	private RefreshableView refreshableView;

	private RelativeLayout footerLayout;
	private TextView footerText;
	private ProgressBar footerProgressBar;

	private TipsListAdapter tipsAdapter = null;
	private GetTipsListAgent getTipsListAgent = new GetTipsListAgent();

	AbsListView.OnScrollListener onScrollLis = new AbsListView.OnScrollListener() {
		// Set in onScroll and cleared in onScrollStateChanged, so a load starts only once the list
		// comes to rest at the bottom. With 10 first visible, 5 visible and 15 total the flag is
		// set; totalItemCount counts the footer, so an empty list gives 1 and never triggers.
		boolean isLastRow = false;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 1) {
				Log.e("firstVisibleItem===" + firstVisibleItem + "+visibleItemCount===" + visibleItemCount, "totalItemCount===" + totalItemCount);
				isLastRow = true;
			}
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { //停止滚动且最后一行可见
				Log.e("", "最后一行且停止滚动时，执行加载");
				isLastRow = false;
				// The page key is the last item's publish time, or the current time when nothing
				// is loaded yet.
				if (!TipsFrag.this.tipsAdapter.isEmpty()) {
					TipsFrag.this.getTipsListAgent.setParams(TipsFrag.this.tipsAdapter.getLast().getPublishTime(), false, AppUtil.FETCH_SIZE);
				} else {
					TipsFrag.this.getTipsListAgent.setParams(AppUtil.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE);
				}
				TipsFrag.this.getTipsListAgent.start();
			}
		}

	};

	View.OnClickListener footerClickLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Delegates to the reload button whose listener is set in onCreateView, so retry also
			// resets the list.
			ViewUtil.find(getActivity(), R.id.reloadBtn, Button.class).performClick();
		}
	};

	private AgentListener<List<Tips>> getTipsAgentLis = new AgentListener<List<Tips>>() {

		@Override
		public void onStarted(long seq) {
		}

		@Override
		public void onSucceeded(List<Tips> result, long seq) {
			// Called for every result, including bottom loads where no refresh was in progress.
			refreshableView.finishRefreshing();

			if (!result.isEmpty()) {
				ViewUtil.showToast("获取了" + result.size() + "条小贴士");
				if (!getTipsListAgent.isAfter()) {
					// A page smaller than FETCH_SIZE marks the end; if FETCH_SIZE were 20 and 7
					// items came back, they are appended and paging stops.
					if (result.size() != AppUtil.FETCH_SIZE) {
						footerText.setText(R.string.nomore);
						footerProgressBar.setVisibility(View.GONE);
						listView.setOnScrollListener(null);
					}
					tipsAdapter.appendLast(result);
				} else {
					tipsAdapter.insertBefore(result);
				}
			} else {
				// An empty newer page leaves the footer alone; only the older direction can end
				// paging.
				if (!getTipsListAgent.isAfter()) {
					footerText.setText(R.string.nomore);
					footerProgressBar.setVisibility(View.GONE);
					listView.setOnScrollListener(null);
				}
				ViewUtil.showToast(R.string.no_new_msg);
			}
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			refreshableView.finishRefreshing();
			ViewUtil.showToast(ErrorUtil.format(R.string.err_get_failed, errCode));
			// Status 500 shows the network text with its code, others a clickable-failure text;
			// either way the footer becomes a retry.
			if (500 == errCode)
				footerText.setText(ErrorUtil.format(R.string.err_network_failed, errCode));
			else
				footerText.setText(R.string.err_get_failed_clickable);
			footerLayout.setOnClickListener(footerClickLis);
			footerProgressBar.setVisibility(View.GONE);
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.simple_refresh_list_frag, container, false);

		footer = inflater.inflate(R.layout.cell_list_footer, null);

		refreshableView = (RefreshableView) rootView.findViewById(R.id.refreshable_view);
		listView = ViewUtil.find(rootView, R.id.list_view, ListView.class);

		tipsAdapter = new TipsListAdapter(container.getContext(), R.layout.cell_tips_list);
		listView.setOnScrollListener(onScrollLis);
		listView.setOnItemClickListener(this);
		// The footer is added before setAdapter, which older platform versions require for footer
		// views.
		listView.addFooterView(footer);

		footerText = ViewUtil.find(rootView, R.id.footerText, TextView.class);
		footerProgressBar = ViewUtil.find(rootView, R.id.footerProgressBar, ProgressBar.class);
		footerLayout = ViewUtil.find(rootView, R.id.footerLayout, RelativeLayout.class);

		listView.setAdapter(tipsAdapter);

		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			public void onRefresh() {
				// With an empty list the agent starts with whichever params were set last.
				if (!tipsAdapter.isEmpty()) {
					getTipsListAgent.setParams(tipsAdapter.getItem(0).getPublishTime(), true, AppUtil.FETCH_SIZE);
				}
				getTipsListAgent.start();
			}
		}, 6);

		getTipsListAgent.addListener(getTipsAgentLis);
		// The first load asks for up to FETCH_SIZE items older than the current time.
		getTipsListAgent.setParams(AppUtil.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE);
		getTipsListAgent.start();

		ViewUtil.find(getActivity(), R.id.reloadBtn, Button.class).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reload undoes the end-of-list state: it puts back the scroll listener, drops the
				// footer retry, clears the items and fetches from the current time.
				listView.setOnScrollListener(TipsFrag.this.onScrollLis);
				footerLayout.setOnClickListener(null);
				tipsAdapter.clear();
				footerText.setText(R.string.loadmore);
				footerProgressBar.setVisibility(View.VISIBLE);
				getTipsListAgent.setParams(AppUtil.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE);
				getTipsListAgent.start();
			}
		});

		return rootView;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Rows are rebound on resume, so changes made while TipsDetailAct was open show up.
		tipsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// A position equal to the count is the footer row, which is ignored here.
		if (pos < tipsAdapter.getCount()) {
			Tips t = tipsAdapter.getItem(pos);
			Intent intent = new Intent(getActivity(), com.mellelia.app.circle.TipsDetailAct.class);
			intent.putExtra("tips", t);
			startActivity(intent);
		}
	}

}
