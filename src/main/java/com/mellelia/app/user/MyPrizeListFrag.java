/*
 * Shows the user's prize win records in a pull-to-refresh list that switches between two
 * PrizeListAdapter instances, chosen from a popup menu. One shared GetRedeemedWinlogListAgent does
 * every fetch. Each trigger (resume, menu choice, scroll to the bottom, pull, footer tap) sets the
 * agent's parameters from the current adapter's first or last win time and then starts it. The
 * agent's listener disables the menu area through the handler while a fetch runs, adds the result
 * to curModel at the end or the start depending on the agent's isAfter flag, and sets the footer
 * to hidden, no-more, empty or a tappable error. Tapping a row opens the detail screen, and the
 * receive state it returns is written back into that row.
 */
package com.mellelia.app.user;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.adapter.MenuAdapter;
import com.mellelia.app.adapter.PrizeListAdapter;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.scan.GetRedeemedWinlogListAgent;
import com.mellelia.app.enums.ReceiveStateType;
import com.mellelia.app.model.wrap.WinlogWrap;
import com.mellelia.app.richscan.ScanMainAct;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ContextUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.RefreshableView;
import com.mellelia.app.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class MyPrizeListFrag extends Fragment implements
		AdapterView.OnItemClickListener {

	/* views */
	private View rootView;
	/**
	 * Tapping this area opens the type menu; it is disabled from a fetch's onStarted until its
	 * onSucceeded or onFailed.
	 */
	private LinearLayout unfoldArrowsArea;
	private ListView listView;
	private ImageView try_luck;
	private RefreshableView refreshableView;

	private TextView prizeTypeTx;

	private View footer;
	private RelativeLayout footerLayout;
	private ProgressBar footerProgressBar;
	private TextView footerText;

	private PopupWindow popWindow;

	/* data */
	private PrizeListAdapter curModel = null;

	/**
	 * The two adapters differ only in the constructor's last argument (false, true), and curModel
	 * always points at one of them; its isRedeemedMode() is passed as the last parameter of every
	 * fetch.
	 */
	private PrizeListAdapter notExchangeModel = null;
	private PrizeListAdapter redeemedModel = null;

	/**
	 * A single agent serves both adapters, so a result is always applied to whichever adapter is
	 * current when it arrives.
	 */
	private GetRedeemedWinlogListAgent redeemedWinlogListAgent = new GetRedeemedWinlogListAgent();

	/**
	 * Set to true by fetches the user starts (pull, scroll to the end, footer tap) so that an
	 * empty result shows the no-new-log toast; it is cleared by a non-empty result or once the
	 * toast has shown.
	 */
	private boolean notHaveTip = false;

	/**
	 * @Description get view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.my_prize_list_frag, container,
				false);

		// These two views are looked up through getActivity() rather than rootView.
		unfoldArrowsArea = ViewUtil.find(getActivity(),
				R.id.unfold_arrows_area, LinearLayout.class);

		prizeTypeTx = ViewUtil.find(getActivity(), R.id.prize_type_tx,
				TextView.class);

		unfoldArrowsArea.setOnClickListener(menuBtnLis);

		/* data */

		notExchangeModel = new PrizeListAdapter(container.getContext(),
				R.layout.prize_list_item, false);
		redeemedModel = new PrizeListAdapter(container.getContext(),
				R.layout.prize_list_item, true);

		// The list starts on the first menu option's adapter.
		curModel = notExchangeModel;

		/* footer */
		footer = inflater.inflate(R.layout.cell_list_footer, null);

		refreshableView = (RefreshableView) rootView
				.findViewById(R.id.refreshable_view);

		listView = (ListView) rootView.findViewById(R.id.prize_list);
		listView.setOnScrollListener(onScrollLis);
		listView.setOnItemClickListener(this);
		// The footer takes a list position after the data rows, which is why onItemClick checks
		// position against the adapter count.
		listView.addFooterView(footer);

		footerText = ViewUtil.find(footer, R.id.footerText, TextView.class);
		footerProgressBar = ViewUtil.find(footer, R.id.footerProgressBar,
				ProgressBar.class);
		footerLayout = ViewUtil
				.find(footer, R.id.footerLayout, RelativeLayout.class);

		listView.setAdapter(curModel);

		refreshableView
				.setOnRefreshListener(
						new RefreshableView.PullToRefreshListener() {
							@Override
							public void onRefresh() {

								notHaveTip = true;

								// With rows present, the refresh asks for records relative to the
								// first row's win time, with the third argument true, so the
								// result is prepended. With no rows, setParams is skipped and
								// start() reuses whatever parameters were set last.
								if (!curModel.isEmpty()) {
									redeemedWinlogListAgent.setParams(AppUtil
											.getUserId(), curModel
											.getItem(0).getWinTime(), true,
											AppUtil.FETCH_SIZE,
											curModel.isRedeemedMode());
								}

								redeemedWinlogListAgent.start();

							}
						}, 3);

		try_luck = ViewUtil.find(rootView, R.id.try_luck, ImageView.class);

		try_luck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), ScanMainAct.class);

				startActivity(intent);
			}
		});

		// Registered only after every view the callbacks touch has been found.
		redeemedWinlogListAgent.addListener(winLogWrapAgentLis);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Every resume empties the current adapter and reloads its first page, counting back from
		// the current time and appending.
		curModel.clear();
		redeemedWinlogListAgent.setParams(AppUtil.getUserId(), AppUtil
				.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE,
				curModel.isRedeemedMode());
		redeemedWinlogListAgent.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// A position equal to the count is the footer row, which is ignored.
		if (position < curModel.getCount()) {

			WinlogWrap n = curModel.getItem(position);

			Intent intent = new Intent(getActivity(), MyPrizeDetailAct.class);
			intent.putExtra("winLogId", n.getWinLogId());

			intent.putExtra("position", position);

			// Request code 100 and the passed position are both read back in onActivityResult.
			startActivityForResult(intent, 100);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// data is null when the detail screen finishes without a result; -1 marks a missing
		// position.
		if (requestCode == 100 && data != null) {
			int position = data.getIntExtra("position", -1);
			ReceiveStateType receiveStateType = (ReceiveStateType) data
					.getSerializableExtra("receiveState");
			if (position != -1 && receiveStateType != null) {

				// The position indexes whichever adapter is current when the result arrives.
				curModel.getItem(position).setReceiveState(receiveStateType);

				curModel.notifyDataSetChanged();
			}
		}
	}

	/* menu listener */
	View.OnClickListener menuBtnLis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 此处弹出下拉文字框，供用户点击
			ListView lv_menu = new ListView(getActivity());
			// The order of these labels maps to cases 0 and 1 in onItemClickListener.
			List<String> menuList = new ArrayList<String>();
			menuList.add("未兑换");
			menuList.add("已兑换");
			MenuAdapter menuAdapter = new MenuAdapter(getActivity(),
					R.layout.menu_list_item);
			menuAdapter.setList(menuList);
			lv_menu.setAdapter(menuAdapter);
			lv_menu.setOnItemClickListener(onItemClickListener);
			// The width is 130 dp converted to pixels. The last argument makes the popup
			// focusable, so touches outside it close it.
			popWindow = new PopupWindow(lv_menu, ViewUtil.dip2px(
					ContextUtil.getInstance(), 130),
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			popWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.popup_menu_bg));
			popWindow.showAsDropDown(unfoldArrowsArea, 0, 16);
		}
	};
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			switch (position) {
			case 0:
				prizeTypeTx.setText("未兑换");

				listView.setAdapter(notExchangeModel);
				curModel = notExchangeModel;
				break;
			case 1:
				prizeTypeTx.setText("已兑换");
				listView.setAdapter(redeemedModel);
				curModel = redeemedModel;
				break;
			}

			// The footer is set from the rows already cached: more than 8 shows no-more, 0 shows
			// the empty text with no click action, and 1 to 8 hides it. For example, an adapter
			// holding 5 rows gets a hidden footer.
			if (curModel.getCount() > 8) {
				footerLayout.setVisibility(View.VISIBLE);
				footerText.setText(R.string.nomore);

			} else if (curModel.getCount() == 0) {
				footerLayout.setVisibility(View.VISIBLE);
				footerText.setText("您还没有记录");
				footerLayout.setOnClickListener(null);
			} else {
				footerLayout.setVisibility(View.GONE);
			}

			// Switching always fetches. An empty adapter loads its first page from now, and a
			// filled one loads the page after its last win time.
			if (curModel.isEmpty()) {
				redeemedWinlogListAgent.setParams(AppUtil.getUserId(), AppUtil
						.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE,
						curModel.isRedeemedMode());
				redeemedWinlogListAgent.start();
			} else {
				redeemedWinlogListAgent.setParams(AppUtil.getUserId(), curModel
						.getLast().getWinTime(), false, AppUtil.FETCH_SIZE,
						curModel.isRedeemedMode());
				redeemedWinlogListAgent.start();

			}
			popWindow.dismiss();
		}

	};

	AbsListView.OnScrollListener onScrollLis = new AbsListView.OnScrollListener() {

		// Set when the last item, footer included, is visible and the list has more than one item
		// (at least one data row plus the footer). For example, first 3 plus 5 visible equals a
		// total of 8. It is cleared only when the fetch fires.
		boolean isLastRow = false;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 1) {
				isLastRow = true;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Paging waits until scrolling has stopped at the bottom, so one fling triggers one
			// fetch.
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				isLastRow = false;
				notHaveTip = true;

				if (!curModel.isEmpty()) {
					redeemedWinlogListAgent.setParams(AppUtil.getUserId(),
							curModel.getLast().getWinTime(), false,
							AppUtil.FETCH_SIZE, curModel.isRedeemedMode());
				} else {
					redeemedWinlogListAgent.setParams(AppUtil.getUserId(),
							AppUtil.getCurrentTime().getTime(), false,
							AppUtil.FETCH_SIZE, curModel.isRedeemedMode());
				}

				redeemedWinlogListAgent.start();
			}

		}
	};

	/**
	 * Handler() binds to the looper of the thread that constructs the fragment, so the enable and
	 * disable calls run there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 disables the menu area during a fetch so the adapter cannot be switched
			// mid-load, and message 2 re-enables it.
			switch (msg.what) {
			case 1:
				unfoldArrowsArea.setEnabled(false);
				break;
			case 2:
				unfoldArrowsArea.setEnabled(true);
				break;
			}

		}
	};
	/* win log listener */
	private AgentListener<List<WinlogWrap>> winLogWrapAgentLis = new AgentListener<List<WinlogWrap>>() {

		@Override
		public void onStarted(long seq) {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}

		@Override
		public void onSucceeded(List<WinlogWrap> result, long seq) {
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
			refreshableView.finishRefreshing();

			if (result != null && !result.isEmpty()) {

				notHaveTip = false;
				ViewUtil.showToast("获取了" + result.size() + "条记录");

				// A paging result goes at the end. This footer check uses the count before
				// appending: a full page or 8 or fewer rows hides the footer, and otherwise it
				// shows no-more and removes the scroll listener, so scrolling no longer pages.
				if (!redeemedWinlogListAgent.isAfter()) {

					if (result.size() == AppUtil.FETCH_SIZE
							|| curModel.getCount() <= 8) {
						footerLayout.setVisibility(View.GONE);
					} else {
						footerLayout.setVisibility(View.VISIBLE);
						footerText.setText(R.string.nomore);
						footerProgressBar.setVisibility(View.GONE);
						listView.setOnScrollListener(null);
						footerLayout.setOnClickListener(null);
					}

					curModel.appendLast(result);
				} else {
					// Refresh results go at the top.
					curModel.insertBefore(result);

				}

				// The footer state is recomputed from the final row count; a full page or a
				// refresh keeps paging enabled.
				if (curModel.getCount() > 8
						&& result.size() < AppUtil.FETCH_SIZE && !redeemedWinlogListAgent.isAfter()) {
					footerLayout.setVisibility(View.VISIBLE);
					footerText.setText(R.string.nomore);
					footerProgressBar.setVisibility(View.GONE);
					listView.setOnScrollListener(null);
					footerLayout.setOnClickListener(null);
				} else if (curModel.getCount() == 0) {
					footerProgressBar.setVisibility(View.GONE);
					footerLayout.setVisibility(View.VISIBLE);
					footerText.setText("您还没有记录");
					footerLayout.setOnClickListener(null);
				} else {
					footerLayout.setVisibility(View.GONE);
					footerProgressBar.setVisibility(View.GONE);
				}

			} else {
				// An empty or null result changes the footer only for paging fetches; a refresh
				// that finds nothing leaves the footer as it was.
				if (!redeemedWinlogListAgent.isAfter()) {

					if (curModel.getCount() > 8) {
						footerLayout.setVisibility(View.VISIBLE);
						footerText.setText(R.string.nomore);
						footerProgressBar.setVisibility(View.GONE);
						listView.setOnScrollListener(null);
						footerLayout.setOnClickListener(null);
					} else if (curModel.getCount() == 0) {
						footerProgressBar.setVisibility(View.GONE);
						footerLayout.setVisibility(View.VISIBLE);
						footerText.setText("您还没有记录");
						footerLayout.setOnClickListener(null);
					} else {
						footerProgressBar.setVisibility(View.GONE);
						footerLayout.setVisibility(View.GONE);
					}
				}

				// The toast appears only for fetches the user started, because onResume and menu
				// switches never set notHaveTip.
				if (notHaveTip) {
					ViewUtil.showToast(R.string.no_new_log);
					notHaveTip = false;
				}
			}
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
			refreshableView.finishRefreshing();

			ViewUtil.showToast(ErrorUtil.format(R.string.err_get_failed,
					errCode));

			// Error code 500 shows the clickable network message; any other code shows the generic
			// failure text.
			if (500 == errCode) {
				footerText.setText(ErrorUtil.format(
						R.string.err_network_failed_clickable, errCode));
			} else {
				footerText.setText(R.string.err_get_failed);
			}

			footerLayout.setVisibility(View.VISIBLE);
			// After a failure, tapping the footer retries through footerClickLis.
			footerLayout.setOnClickListener(footerClickLis);
			footerProgressBar.setVisibility(View.GONE);
		}
	};

	/* footer listener */
	View.OnClickListener footerClickLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			notHaveTip = true;
			// Retries the paging fetch, from the last row's win time or from now when the adapter
			// is empty, with the no-new-log toast enabled.
			if (curModel.isEmpty()) {
				redeemedWinlogListAgent.setParams(AppUtil.getUserId(), AppUtil
						.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE,
						curModel.isRedeemedMode());
				redeemedWinlogListAgent.start();
			} else {
				redeemedWinlogListAgent.setParams(AppUtil.getUserId(), curModel
						.getLast().getWinTime(), false, AppUtil.FETCH_SIZE,
						curModel.isRedeemedMode());
				redeemedWinlogListAgent.start();
			}
		}
	};
}
