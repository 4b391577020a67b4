/*
 * Shows a paged list of Prevue items in a pull-to-refresh list. Pages come from
 * GetPrevueListAgent, and images come afterwards from GetPrevueBitmapAgent. The first page loads
 * when the view is created, keyed on the current time. Scrolling to the bottom and stopping asks
 * for older items after the last row's modify time; pulling down asks for newer items after the
 * first row's. The lis listener appends or prepends each page and queues its items in
 * fetchImageList, which getImageLis drains one request at a time. Tapping an item asks for
 * confirmation, marks it read, logs points for a signed-in user and opens its link.
 */
package com.mellelia.app.notice;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.adapter.PrevueListAdapter;
import com.mellelia.app.agent.AddUserPointsLogAgent;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetPrevueBitmapAgent;
import com.mellelia.app.agent.GetPrevueListAgent;
import com.mellelia.app.enums.PointsRuleType;
import com.mellelia.app.model.Prevue;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.RefreshableView;
import com.mellelia.app.util.RefreshableView.PullToRefreshListener;
import com.mellelia.app.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PrevueFrag extends Fragment implements OnItemClickListener {
	private View rootView;
	private ListView listView;
	private View footer;
	private PrevueListAdapter listAdp = null;
	private TextView footerText;
	private ProgressBar footerProgressBar;
	private RelativeLayout footerLayout;
	
	private RefreshableView refreshableView;
	private GetPrevueListAgent getPrevueListAgent = new GetPrevueListAgent();
	private GetPrevueBitmapAgent getPrevueBitmapAgent = new GetPrevueBitmapAgent();
	private AddUserPointsLogAgent addPointsLogAgent = new AddUserPointsLogAgent();
	/**
	 * Queue of items whose images are still to be fetched; lis fills it and getImageLis takes from
	 * its head.
	 */
	private List<Prevue> fetchImageList = new ArrayList<Prevue>();

	/**
	 * Attached to the footer only after a failed load; it clicks the reload button so both retries
	 * behave the same way.
	 */
	OnClickListener footerClickLis = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ViewUtil.find(rootView, R.id.reloadBtn, Button.class).performClick();
		}
	};

	OnScrollListener onScrollLis = new OnScrollListener() {
		// Set by onScroll when the last row shows and cleared here, so a load starts only once
		// scrolling has stopped at the bottom.
		boolean isLastRow = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (isLastRow && (scrollState == OnScrollListener.SCROLL_STATE_IDLE)) {
				Log.e("", "最后一行且停止滚动时，执行加载");
				isLastRow = false;
				// For an older page, the last row's modify time is the cursor and false selects
				// older items; an empty adapter falls back to the current time, as on the first
				// load.
				if (!listAdp.isEmpty()) {
					getPrevueListAgent.setParams(listAdp.getLast().getModifyTime(), false, AppUtil.FETCH_SIZE);
				} else {
					getPrevueListAgent.setParams(AppUtil.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE);
				}
				getPrevueListAgent.start();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// totalItemCount includes the footer, so the count must exceed one. For example, first
			// 10 plus 10 visible equals a total of 20, which marks the last row.
			if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount > 1) {
				Log.e("totalItemCount===" + totalItemCount, "visibleItemCount===" + visibleItemCount);
				isLastRow = true;
			}
		}
	};
	
	private AgentListener<Object> addPointsLogLis = new AgentListener<Object>() {
		@Override
		public void onStarted(long seq) {
		}

		@Override
		public void onSucceeded(Object result, long seq) {
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			// A failed points log is only reported; the link still opens.
			ViewUtil.showToast(ErrorUtil.format(R.string.err_save_points_failed, errCode));
		}
	};

	private AgentListener<List<Prevue>> lis = new AgentListener<List<Prevue>>() {
		@Override
		public void onStarted(long seq) {
		}

		@Override
		public void onSucceeded(List<Prevue> result, long seq) {
			// Stops the pull animation for loads in both directions.
			refreshableView.finishRefreshing();
			if (!result.isEmpty()) {
				fetchImageList.clear();
				fetchImageList.addAll(result);
				ViewUtil.showToast("获取了" + result.size() + "条新信息");
				// isAfter reflects the request just answered: false means a scroll load of older
				// items, true a pull-down for newer ones.
				if (!getPrevueListAgent.isAfter()) {
					// A short page ends the older items. With FETCH_SIZE 10, a page of 7 shows "no
					// more" and detaches the scroll listener so no further loads fire.
					if (result.size() != AppUtil.FETCH_SIZE) {
						footerText.setText(R.string.nomore);
						footerProgressBar.setVisibility(View.GONE);
						listView.setOnScrollListener(null);
					}
					listAdp.appendLast(result);
				} else {
					listAdp.insertBefore(result);
				}

				for (Prevue p : result) {
					fetchImageList.add(p);
				}
				// Images load one at a time: this starts the first fetch, and each result in
				// getImageLis starts the next one from the queue.
				Prevue prevue = fetchImageList.remove(0);
				getPrevueBitmapAgent.setParams(prevue);
				getPrevueBitmapAgent.start();
			} else {
				// An empty older page also ends paging; an empty refresh only reports that nothing
				// is new.
				if (!getPrevueListAgent.isAfter()) {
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
			// Code 500 gets the network message; any other code asks the user to tap the footer to
			// retry.
			if (500 == errCode) {
				footerText.setText(ErrorUtil.format(R.string.err_network_failed, errCode));	
			} else {
				footerText.setText(R.string.err_get_failed_clickable);
			}
			// Turns the footer into a retry button through footerClickLis.
			footerLayout.setOnClickListener(footerClickLis);
			footerProgressBar.setVisibility(View.GONE);
			ViewUtil.showToast(ErrorUtil.format(R.string.err_get_failed_clickable, errCode));
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.simple_titled_list_frag, parent, false);
		ViewUtil.find(rootView, R.id.backBtn, Button.class).setOnClickListener(MainAct.CLOSEME_LISTENER);
		ViewUtil.find(rootView, R.id.titleBtn, RadioButton.class).setText(R.string.notice_prevue);
		// Inflated without a parent because addFooterView attaches it to the list.
		footer =  inflater.inflate(R.layout.cell_list_footer, null); // 列表加载提示
		refreshableView = (RefreshableView)rootView.findViewById(R.id.refreshable_view);
		listView = (ListView) rootView.findViewById(R.id.list_view);
		listAdp = new PrevueListAdapter(parent.getContext(), R.layout.cell_prevue_list);
		listView.setOnScrollListener(onScrollLis);
		listView.setOnItemClickListener(this);
		// Added before setAdapter, which older platform ListView versions require for footers.
		listView.addFooterView(footer);
	
		footerText = ViewUtil.find(rootView, R.id.footerText, TextView.class);
		footerProgressBar = ViewUtil.find(rootView, R.id.footerProgressBar, ProgressBar.class);
		footerLayout = ViewUtil.find(rootView, R.id.footerLayout, RelativeLayout.class);
		
		listView.setAdapter(listAdp);
		refreshableView.setOnRefreshListener(new PullToRefreshListener() {
			@Override
			public void onRefresh() {
				// Newer items are requested after the first row's modify time; true selects the
				// newer direction.
				if (!listAdp.isEmpty()) {
					getPrevueListAgent.setParams(listAdp.getItem(0).getModifyTime(), true, AppUtil.FETCH_SIZE);
				}
				getPrevueListAgent.start();
				
			}
		}, 2);
		// Listeners are registered before the first start so that its result reaches lis.
		addPointsLogAgent.addListener(addPointsLogLis);
		getPrevueBitmapAgent.addListener(getImageLis);
		getPrevueListAgent.addListener(lis);
		// First load: one page of items older than now.
		getPrevueListAgent.setParams(AppUtil.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE);
		getPrevueListAgent.start();
		// 为了自动加载，重新设置scrollListener 
		ViewUtil.find(rootView, R.id.reloadBtn, Button.class).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reload restores paging after "no more" or a failure. It reattaches the scroll
				// listener, drops the footer retry handler, clears the rows and refetches from the
				// current time.
				listView.setOnScrollListener(onScrollLis);
				footerLayout.setOnClickListener(null);
				listAdp.clear();
				footerText.setText(R.string.loadmore);
				footerProgressBar.setVisibility(View.VISIBLE);
				getPrevueListAgent.setParams(AppUtil.getCurrentTime().getTime(), false, AppUtil.FETCH_SIZE);
				getPrevueListAgent.start();
			}
		});
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Makes rows rebind when the fragment returns to the screen.
		listAdp.notifyDataSetChanged();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The footer row's position equals the item count, so tapping it does nothing.
		if ( pos < listAdp.getCount()) {
			final Prevue i = listAdp.getItem(pos);
			new AlertDialog.Builder(getActivity())
			.setTitle("确认")
			.setMessage("即将跳转到视频页面，播放视频将会产生流量费用，是否确定打开？")
			.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The item is marked read before its link is checked, so an item with no URL
					// is still marked read.
					AppUtil.getDBHelper().setReadStateReadedById(i.getId());
					if (!StringUtil.isEmpty(AppUtil.getUserId())) {
						// Points are logged under the prevue rule with the user and item ids;
						// without a user id, a toast says no points were earned.
						addPointsLogAgent.setParams(PointsRuleType.prevue.name(), AppUtil.getUserId(), i.getId());
						addPointsLogAgent.start();
					} else {
						ViewUtil.showToast(R.string.no_points_got);
					}
					String url = i.getLinkURL();
					if(StringUtil.isEmpty(url)){
						 new AlertDialog.Builder(getActivity())
							.setTitle("提示")
							.setMessage("视频地址不存在，请尝试其他的视频")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
					}else{
						// ACTION_VIEW with the parsed URL lets the system choose an app to open
						// the link.
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						startActivity(intent);
						dialog.dismiss();
					}
				}
			}).setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}
	}
	
	AgentListener<Bitmap> getImageLis = new AgentListener<Bitmap>() {
		@Override
		public void onStarted(long seq) {
		}

		@Override
		public void onSucceeded(Bitmap result, long seq) {
			// The agent's current item identifies which row the bitmap belongs to; this depends on
			// only one image fetch running at a time.
			Prevue prevue = getPrevueBitmapAgent.getPrevue();
			listAdp.setBitmap(prevue.getId(), result);
			Log.e("预告的id+",  "");
			if(!fetchImageList.isEmpty()){
				Prevue pe;
				// Skips queued items that have no picture, stopping at the last item, so the check
				// below decides whether that item is fetched. For example, the queue [A without
				// picture, B with picture] removes A, then B, and fetches B.
				do{
					 pe = fetchImageList.remove(0);
				}while(pe.getPicture() == null && fetchImageList.size() > 0);
				if(pe.getPicture() != null){
					getPrevueBitmapAgent.setParams(pe);
					getPrevueBitmapAgent.start();
				}
			}
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			ViewUtil.showToast(ErrorUtil.format(R.string.err_get_pic_failed, errCode));
			// A failed image advances the queue the same way, so one failure does not stop the
			// remaining fetches.
			if(!fetchImageList.isEmpty()){
				Prevue pe;
				do{
					 pe = fetchImageList.remove(0);
				}while(pe.getPicture() == null && fetchImageList.size() > 0);
				if(pe.getPicture() != null){
					getPrevueBitmapAgent.setParams(pe);
					getPrevueBitmapAgent.start();
				}
			}
		}
	};
}
