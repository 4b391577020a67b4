/*
 * Shows a paged list of notices, newest first, with pull-to-refresh at the top and load-more at
 * the bottom. One GetNoticeListNewAgent serves both, and every result arrives in the single
 * listener lis. Each request is set by setParams(time, after, size): after=true asks for notices
 * newer than the time and the result is inserted at the top, while after=false asks for older ones
 * and they are appended. Three flags, shared by the refresh callback, the scroll listener and lis,
 * decide when the footer says there is no more, when a success toast appears and when a bottom
 * load is due. A failed load turns the footer into a retry button that clears the list and starts
 * again from the current time.
 */
package com.mellelia.app.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.adapter.NoticeListAdapter;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetNoticeListNewAgent;
import com.mellelia.app.model.Notice;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.RefreshableView;
import com.mellelia.app.util.SharedPreferencesUtil;
import com.mellelia.app.util.ViewUtil;

import java.util.List;

public class NoticeMainActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private RefreshableView refreshableView;
	private ListView listView;
	private View footer;
	private TextView footerText;
	private ProgressBar footerProgressBar;
	private RelativeLayout footerLayout;
	private GetNoticeListNewAgent listAgent = new GetNoticeListNewAgent();
	private NoticeListAdapter curModel;
	private SharedPreferencesUtil<String> SharedPreferencesUtil;
	/**
	 * Becomes true after any refresh or bottom load; until then, a short or empty first page hides
	 * the footer rather than showing the no-more text.
	 */
	private boolean showNoMore = false;
	private boolean isLastRow = false;
	/**
	 * Set by a pull-to-refresh so that the next non-empty result shows one success toast, after
	 * which it is cleared.
	 */
	private boolean showMore = false;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_main);

		ViewUtil.initCommonTitleBar(this, R.string.main_notice,
				R.color.notice, null, 0);

		curModel = new NoticeListAdapter(this, R.layout.cell_notice_list);
		footer = getLayoutInflater().inflate(R.layout.cell_list_footer, null);
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		listView = (ListView) findViewById(R.id.list_view);
		listView.setOnScrollListener(onScrollLis);
		listView.setOnItemClickListener(this);
		// The footer row follows the last notice, so its position equals curModel.getCount(), and
		// onItemClick relies on that.
		listView.addFooterView(footer);
		footerText = ViewUtil.find(this, R.id.footerText, TextView.class);
		footerProgressBar = ViewUtil.find(this, R.id.footerProgressBar,
				ProgressBar.class);
		footerLayout = ViewUtil.find(this, R.id.footerLayout,
				RelativeLayout.class);
		listView.setAdapter(curModel);
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				// Cleared so that a bottom-reached flag left from an earlier scroll does not start
				// an older-page load when scrolling next stops.
				isLastRow = false;
				// The refresh asks for notices newer than the first (newest) loaded one; an empty
				// list starts from the current time.
				if (!curModel.isEmpty()) {
					listAgent.setParams(
							curModel.getItem(0).getPublishTime(), true,
							AppUtil.FETCH_SIZE);
				} else {
					listAgent.setParams(
							AppUtil.getCurrentTime().getTime(),
							false, AppUtil.FETCH_SIZE);
				}
				listAgent.start();

				// From here on, reaching the end shows the no-more footer instead of hiding it,
				// and the next non-empty result toasts once.
				showNoMore = true;
				showMore = true;
			}
		}, 12);
		listView.setOnItemClickListener(this);
		listAgent.addListener(lis);
		listAgent.setParams(AppUtil.getCurrentTime().getTime(),
				false, AppUtil.FETCH_SIZE);
		listAgent.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		curModel.notifyDataSetChanged();
	}

	private AgentListener<List<Notice>> lis = new AgentListener<List<Notice>>() {
		@Override
		public void onStarted(long seq) {
		}

		@Override
		public void onSucceeded(List<Notice> result, long seq) {
			refreshableView.finishRefreshing();
			if (!result.isEmpty()) {
				if (listAgent.isAfter()) {
					curModel.insertBefore(result);
					if (curModel.getCount() < 9) {
						footerLayout.setVisibility(View.GONE);
					}
				} else {
					// A page shorter than FETCH_SIZE means the older end was reached, so paging
					// stops by removing the scroll listener; the footer shows the no-more text
					// only after a user-triggered load.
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
					if (curModel.getCount() < 9) {
						footerLayout.setVisibility(View.GONE);

					}
				}
				if (showMore) {
					ViewUtil.showToast("刷新成功");
					showMore = false;
				}

			} else {
				// For an empty result after a user load, an older-direction request marks the end
				// of the list just as a short page does, while a newer-direction refresh only
				// reports that nothing is new.
				if (showNoMore) {
					if (!listAgent.isAfter()) {
						footerLayout.setVisibility(View.VISIBLE);
						footerText.setText(R.string.nomore);

						footerProgressBar.setVisibility(View.GONE);
						listView.setOnScrollListener(null);
					}
					ViewUtil.showToast(R.string.no_new_msg);

				} else {
					footerLayout.setVisibility(View.GONE);
					ViewUtil.showToast("刷新成功");
				}
			}

			// No notices at all
			if (curModel.getCount() == 0) {
				footerLayout.setVisibility(View.VISIBLE);
				footerText.setText("暂无公告信息");
			}
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			refreshableView.finishRefreshing();
			ViewUtil.showToast(ErrorUtil.format(
					R.string.err_get_failed, errCode));
			footerLayout.setVisibility(View.VISIBLE);
			// Error 500 gets its own clickable message, and every failure leaves the footer
			// clickable for a retry.
			if (500 == errCode) {
				footerText
						.setText(ErrorUtil.format(
								R.string.err_network_failed_clickable,
								errCode));
			} else {
				footerText.setText(R.string.err_get_failed_clickable);
			}
			footerLayout.setOnClickListener(footerClickLis);
			footerProgressBar.setVisibility(View.GONE);
		}
	};

	// footer点击
	View.OnClickListener footerClickLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Restores the paging that a short page may have removed, then reloads from scratch,
			// so the list is cleared before the new first page arrives.
			listView.setOnScrollListener(onScrollLis);
			footerLayout.setOnClickListener(null);
			curModel.clear();
			footerLayout.setVisibility(View.VISIBLE);
			footerText.setText(R.string.loadmore);
			footerProgressBar.setVisibility(View.VISIBLE);

			listAgent.setParams(AppUtil.getCurrentTime().getTime(), false,
					AppUtil.FETCH_SIZE);
			listAgent.start();
		}
	};

	// 列表滚动到底部时加载更多
	AbsListView.OnScrollListener onScrollLis = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// totalItemCount includes the footer, so more than 1 row means at least one notice is
			// loaded; for example, first visible 0 plus 10 visible equals a total of 10, which
			// sets the flag.
			if ((firstVisibleItem + visibleItemCount == totalItemCount)
					&& (totalItemCount > 1)) {
				isLastRow = true;
			}

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The load fires only when scrolling stops at the bottom, and the flag is cleared
			// first so that one stop starts one request.
			if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
				isLastRow = false;

				if (!curModel.isEmpty()) {
					listAgent.setParams(curModel.getLast()
							.getPublishTime(), false, AppUtil.FETCH_SIZE);
				} else {
					listAgent.setParams(
							AppUtil.getCurrentTime().getTime(),
							false, AppUtil.FETCH_SIZE);
				}

				listAgent.start();

				showNoMore = true;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// A pos equal to the count is the footer row, which is skipped.
		if (pos < curModel.getCount()) {
			Notice n = curModel.getItem(pos);
			Intent intent = new Intent(context, NoticeDetailAct.class);
			intent.putExtra("notice", n);
			intent.putExtra("vis", "visible");
			startActivity(intent);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
