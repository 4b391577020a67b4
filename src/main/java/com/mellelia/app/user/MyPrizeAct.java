/*
 * Shows the user's prize records in a list that holds either unredeemed or redeemed entries. Each
 * kind has its own adapter, and curModel points at the one on screen. A single
 * GetRedeemedWinlogListAgent serves both kinds: each load sets the user, a win-time anchor, a
 * direction flag, the page size and curModel's redeemed mode, then starts the agent.
 * winLogWrapAgentLis then appends older pages to curModel or puts newer ones at the top. Loads
 * come from onResume, pull-to-refresh, reaching the list bottom, switching the type menu and
 * tapping the footer after a failure.
 */
package com.mellelia.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.MainAct;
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

/**
 * 我的奖品
 */
public class MyPrizeAct extends BaseActivity implements AdapterView.OnItemClickListener {
	
	//列表视图
	private ListView listView;

	// 列表底部
	private View footer;

	// 列表底部
	private RelativeLayout footerLayout;
	// 列表底部文本
	private TextView footerText;

	// 列表底部进度条
	private ProgressBar footerProgressBar;

	// 下拉刷新
	private RefreshableView refreshableView;
	
	//奖品类型下拉框
	private LinearLayout unfoldArrowsArea;
	
	//奖品类型
	private TextView prizeTypeTx;
	
	//弹出菜单
	private PopupWindow popWindow;
	
	//当前model
	private PrizeListAdapter curModel = null;
	
	//未兑换model
	private PrizeListAdapter notExchangeModel = null;
	
	//已兑换model
	private PrizeListAdapter redeemedModel = null;
	
	//发送请求的线程
    private GetRedeemedWinlogListAgent redeemedWinlogListAgent = new GetRedeemedWinlogListAgent();
    
    private ImageView try_luck;//去抽奖
	
    /**
     * Builds both adapters, starts on the unredeemed one, and wires the list, footer,
     * pull-to-refresh and try-luck button. No data is fetched here; onResume, which runs next,
     * performs the first load.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_prize_act);

		// 返回
		ViewUtil.find(this, R.id.back_area, LinearLayout.class).setOnClickListener(MainAct.CLOSEME_LISTENER);
		//奖品类型下拉框
		unfoldArrowsArea = ViewUtil.find(this, R.id.unfold_arrows_area, LinearLayout.class);
		//奖品类型
		prizeTypeTx = ViewUtil.find(this, R.id.prize_type_tx, TextView.class);
		//绑定下拉框
		unfoldArrowsArea.setOnClickListener(menuBtnLis);
		
		// The two adapters differ only in this flag, and every request passes
		// curModel.isRedeemedMode() to the agent.
		notExchangeModel = new PrizeListAdapter(this, R.layout.prize_list_item, false);
		
		redeemedModel = new PrizeListAdapter(this, R.layout.prize_list_item, true);
		
		curModel = notExchangeModel;

		// 初始化列表底栏
		footer = getLayoutInflater().inflate(R.layout.cell_list_footer, null);

		// 初始化刷新控件
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);

		listView = (ListView) findViewById(R.id.prize_list);

		listView.setOnScrollListener(onScrollLis);
		listView.setOnItemClickListener(this);

		// 初始化底栏视图
		listView.addFooterView(footer);
		footerText = ViewUtil.find(footer, R.id.footerText, TextView.class);
		footerProgressBar = ViewUtil.find(footer, R.id.footerProgressBar, ProgressBar.class);
		footerLayout = ViewUtil.find(footer, R.id.footerLayout, RelativeLayout.class);

		// The footer is added before the adapter is set, which ListView needs on older platform
		// versions, so the footer sits at position getCount() of curModel.
		listView.setAdapter(curModel);

		// 下拉刷新接口实现
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				// Marks this as a user-triggered load so that an empty answer shows the
				// no-new-records toast.
				notHaveTip = true;
				// With rows present, this asks for entries after the first row's win time with the
				// after flag set, so results go to the top. With no rows, the agent reuses the
				// parameters of the previous load.
				if (!curModel.isEmpty()) {
					// 从第一条往前取新数据
					redeemedWinlogListAgent.setParams(AppUtil.getUserId(), curModel.getItem(0).getWinTime(), true, AppUtil.FETCH_SIZE, curModel.isRedeemedMode());
				}	
				redeemedWinlogListAgent.start();
			}
		}, 3);
		
		//去抽奖
		try_luck = ViewUtil.find(this, R.id.try_luck, ImageView.class);
		try_luck.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyPrizeAct.this, ScanMainAct.class);
				MyPrizeAct.this.startActivity(intent);
			}
		});

		// The agent reports start, success and failure of every load to winLogWrapAgentLis.
		redeemedWinlogListAgent.addListener(winLogWrapAgentLis);
	}

	/**
	 * Whenever the screen returns to the front, the visible adapter is emptied and refilled from
	 * the current time; the other adapter keeps its rows. This also runs after the detail screen
	 * closes, since onActivityResult comes before onResume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		curModel.clear();
		redeemedWinlogListAgent.setParams(AppUtil.getUserId(), AppUtil.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE, curModel.isRedeemedMode());
		redeemedWinlogListAgent.start();
	}

	/**
	 * 点击列表单项
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past the adapter count belong to the footer row, so clicks on the footer
		// do nothing here.
		if (position < curModel.getCount()) {

			// 获取这一行的数据
			final WinlogWrap n = curModel.getItem(position);

			// 打开详情页面
			Intent intent = new Intent(MyPrizeAct.this, MyPrizeDetailAct.class);

			intent.putExtra("winLogId", n.getWinLogId());
			intent.putExtra("position", position);

			// Request code 100 is matched in onActivityResult; the row position goes to the detail
			// screen and back so the right row gets its new receive state.
			startActivityForResult(intent, 100);

		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100)
		{
			// A missing position (-1) or missing receive state leaves the list unchanged.
			int position= data.getIntExtra("position", -1);
			ReceiveStateType receiveState = (ReceiveStateType)data.getSerializableExtra("receiveState");
			if (position != -1 && receiveState != null)
			{
				curModel.getItem(position).setReceiveState(receiveState);
				curModel.notifyDataSetChanged();
			}
		}
	}

	// 下拉菜单
	View.OnClickListener menuBtnLis = new View.OnClickListener() {
		// Builds a fresh two-entry menu and popup on every tap; popWindow holds the latest one,
		// which the menu item listener dismisses.
		@Override
		public void onClick(View v) {
			// 显示框
			ListView listview = new ListView(MyPrizeAct.this);
			List<String> list = new ArrayList<String>();
			list.add("未兑换");
			list.add("已兑换");
			MenuAdapter adapter = new MenuAdapter(MyPrizeAct.this, R.layout.menu_list_item);
			adapter.setList(list);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(onItemClickListener);
			// 弹出下拉框
			popWindow = new PopupWindow(listview, ViewUtil.dip2px(ContextUtil.getInstance(), 130), LayoutParams.WRAP_CONTENT, true);
			popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_menu_bg));
			popWindow.showAsDropDown(unfoldArrowsArea, 0, 16);
		}
	};

	// item点击事件
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Menu position 0 selects unredeemed and 1 selects redeemed; the list adapter and
			// curModel are swapped together so later loads and row clicks use the visible adapter.
			switch (position) {
			// 未兑换
			case 0:
				prizeTypeTx.setText("未兑换");
				listView.setAdapter(notExchangeModel);
				curModel = notExchangeModel;
				break;
			// 已兑换
			case 1:
				prizeTypeTx.setText("已兑换");
				listView.setAdapter(redeemedModel);
				curModel = redeemedModel;
				break;
			default:
				break;
			}
			// The footer first reflects the rows already held: more than 8 shows no more, 0 shows
			// the empty text, and 1 to 8 hides it.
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
			
			// An empty adapter asks for records before now; a filled one asks for records older
			// than its last row, so switching extends a list rather than reloading it.
			if (curModel.isEmpty()) {
				redeemedWinlogListAgent.setParams(AppUtil.getUserId(), AppUtil.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE, curModel.isRedeemedMode());
				redeemedWinlogListAgent.start();
			} else {
				redeemedWinlogListAgent.setParams(AppUtil.getUserId(), curModel.getLast().getWinTime(), false, AppUtil.FETCH_SIZE, curModel.isRedeemedMode());
				redeemedWinlogListAgent.start();
			}
			//popWindow消失
			popWindow.dismiss();
		}
	};

	AbsListView.OnScrollListener onScrollLis = new AbsListView.OnScrollListener() {
		// 是否在最后一行
		boolean isLastRow = false;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// totalItemCount includes the footer, so the check for more than 1 needs at least one
			// data row, and the flag is set once the footer row comes into view.
			if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 1)// 因为有footerView，所以总行数会被计算进去
				//最后一行
				isLastRow = true;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {// 当不滚动时
			// Loads only when scrolling stops with the end reached, and clears the flag so each
			// stop makes one request: older than the last row, or from now when empty.
			if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
				isLastRow = false;
				
				notHaveTip = true;
				
				if (!curModel.isEmpty()) {
					redeemedWinlogListAgent.setParams(AppUtil.getUserId(), curModel.getLast().getWinTime(), false, AppUtil.FETCH_SIZE, curModel.isRedeemedMode());
				} else {
					redeemedWinlogListAgent.setParams(AppUtil.getUserId(), AppUtil.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE, curModel.isRedeemedMode());
				}
				redeemedWinlogListAgent.start();	
				
			}
		}
	};

	/**
	 * Message 1 disables the type dropdown while a request runs and message 2 enables it again, so
	 * the adapter is not switched mid-load. The handler is built with the activity on the main
	 * thread, so the changes run there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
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
	
	/**
	 * Set by pull-to-refresh, scroll loads and footer retry; an empty result then shows the toast
	 * once and clears it, and any non-empty result clears it too.
	 */
	private boolean notHaveTip = false;

	private AgentListener<List<WinlogWrap>> winLogWrapAgentLis = new AgentListener<List<WinlogWrap>>() {

		@Override
		public void onStarted(long seq) {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);

		}

		@Override
		public void onSucceeded(List<WinlogWrap> result, long seq) {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
			refreshableView.finishRefreshing();
			
			
			//这次获取到奖品
			if (result != null && !result.isEmpty()) {
				notHaveTip = false;
				ViewUtil.showToast("获取了" + result.size() + "条记录");
			
				// 向前滑
				if (!redeemedWinlogListAgent.isAfter()) {
					
					// This uses the count before appending: a page shorter than FETCH_SIZE means
					// the older records are used up. With 12 rows shown and 3 returned, the footer
					// says no more and the scroll listener is removed, which ends bottom-of-list
					// loads on this screen.
					if (result.size() != AppUtil.FETCH_SIZE && curModel.getCount() > 8) {
						footerLayout.setVisibility(View.VISIBLE);
						footerText.setText(R.string.nomore);
						footerProgressBar.setVisibility(View.GONE);
						listView.setOnScrollListener(null);
						footerLayout.setOnClickListener(null);
					} else {
						footerLayout.setVisibility(View.GONE);
					}

					// 插入到模型后面
					curModel.appendLast(result);
				} 
				// 向后滑
				else
					// 插入到表头
					curModel.insertBefore(result);

				// The footer is recomputed from the new row count: a short older page with over 8
				// rows shows "no more" and removes the scroll listener, 0 rows shows the empty
				// text, otherwise it is hidden.
				if (result.size() != AppUtil.FETCH_SIZE && !redeemedWinlogListAgent.isAfter() && curModel.getCount() > 8) {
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
			}
			//这次没有获取到
			else {
				//向前滑，这次没有新记录
				if (!redeemedWinlogListAgent.isAfter()) {
					
					// An empty older page means the end: more than 8 rows stops scroll loading
					// behind a no-more footer, 0 rows shows the empty text, and 1 to 8 hides the
					// footer. An empty newer page leaves the footer unchanged.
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
				
				//提示没记录
				if (notHaveTip) {
					ViewUtil.showToast(R.string.no_new_log);
					notHaveTip = false;
				}
			}
		}

		// Re-enables the dropdown, ends any refresh animation and turns the footer into a retry
		// button.
		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
			refreshableView.finishRefreshing();
			ViewUtil.showToast(ErrorUtil.format(R.string.err_get_failed, errCode));
			// 网络错误，点击可重试
			if (500 == errCode)
				footerText.setText(ErrorUtil.format(R.string.err_network_failed_clickable, errCode));
			else 
			{
				footerText.setText(R.string.err_get_failed);
			}
			// The footer is shown and clickable for every error code; the progress bar is hidden.
			footerLayout.setVisibility(View.VISIBLE);
			footerLayout.setOnClickListener(footerClickLis);

			footerProgressBar.setVisibility(View.GONE);
		}

	};

	/**
	 * Retries as a user-triggered load: from now when the adapter is empty, otherwise for records
	 * older than the last row, even if the failed load was a pull-to-refresh for newer ones.
	 */
	View.OnClickListener footerClickLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			notHaveTip = true;
			if (curModel.isEmpty()) {
				redeemedWinlogListAgent.setParams(AppUtil.getUserId(), AppUtil.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE, curModel.isRedeemedMode());
				redeemedWinlogListAgent.start();
			} else {
				redeemedWinlogListAgent.setParams(AppUtil.getUserId(), curModel.getLast().getWinTime(), false, AppUtil.FETCH_SIZE, curModel.isRedeemedMode());
				redeemedWinlogListAgent.start();
			}
		}
	};
}
