/*
 * Searches lost-and-found posts by keyword. The right button trims the input, clears the old
 * results and starts two agents, one for a page of matches and one for the total count.
 * Scroll-to-bottom fetches the next page with the last item's publish time and the stored
 * keywords. A short or empty page removes the scroll listener to stop paging. Results are always
 * appended, and after a failure the footer becomes a retry that clears the list and searches again
 * from the current time.
 */
package com.mellelia.app.lostandfound;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.adapter.LostSearchAdapter;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.SearchLostCountAgent;
import com.mellelia.app.agent.SearchLostListAgent;
import com.mellelia.app.model.LostAndFound;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

import java.util.List;

public class LostAndFoundSearchAct  extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private LostSearchAdapter listAdp;
	private SearchLostListAgent searchLostListAgent = new SearchLostListAgent();
	private SearchLostCountAgent searchLostCountAgent = new SearchLostCountAgent();
	private View footer;
	private TextView footerText;
	private ProgressBar footerProgressBar;
	private RelativeLayout footerLayout;
	private EditText edit;
	private TextView searchCount;
	/**
	 * Holds the keywords of the last accepted search. Scroll paging and retry reuse them, so they
	 * keep to that query even if the text box is edited afterwards.
	 */
	private String keywords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lost_search_act);
		ViewUtil.find(this, R.id.titleToolbar, LinearLayout.class).setBackgroundColor(getResources().getColor(R.color.lost_found));
		ViewUtil.find(this, R.id.backBtn, Button.class).setOnClickListener(MainAct.CLOSEME_LISTENER);
		ViewUtil.find(this, R.id.backBtn, Button.class).setBackgroundDrawable(getResources().getDrawable(R.drawable.common_back));
		listView = ViewUtil.find(this, R.id.listView, ListView.class);
		footer = getLayoutInflater().inflate(R.layout.cell_list_footer, null);
		listAdp = new LostSearchAdapter(this, R.layout.cell_lost_list);
		listView.setOnScrollListener(onScrollLis);
		listView.setOnItemClickListener(this);
		listView.addFooterView(footer);
		footerText = ViewUtil.find(this, R.id.footerText, TextView.class);
		footerProgressBar = ViewUtil.find(this, R.id.footerProgressBar, ProgressBar.class);
		footerLayout = ViewUtil.find(this, R.id.footerLayout, RelativeLayout.class);
		// The footer and the count label stay hidden until a search runs.
		footerLayout.setVisibility(View.GONE);
		edit = ViewUtil.find(this, R.id.edit, EditText.class);
		searchCount = ViewUtil.find(this, R.id.searchCount, TextView.class);
		searchCount.setVisibility(View.GONE);
		
		listView.setAdapter(listAdp);
		searchLostListAgent.addListener(lis);
		searchLostCountAgent.addListener(searchLostCountAgentLis);
		final Button rightBtn = ViewUtil.find(this, R.id.rightBtn, Button.class);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input that is empty or only whitespace starts no search and only shows a prompt
				// toast.
				if (edit.getText() != null && !StringUtil.isEmpty(edit.getText().toString().trim()))
				{
					searchCount.setText("");
					searchCount.setVisibility(View.GONE);
					keywords = edit.getText().toString().trim();
					listAdp.clear();
					// Put back because an earlier search may have ended paging by removing it.
					listView.setOnScrollListener(onScrollLis);
					searchLostListAgent.setParams(AppUtil.getCurrentTime().getTime(), keywords, false, AppUtil.FETCH_SIZE);
					searchLostListAgent.start();
					// The count agent runs alongside the list agent, and its result only fills in
					// the count label.
					searchLostCountAgent.setParams(AppUtil.getCurrentTime().getTime(), keywords, false);
					searchLostCountAgent.start();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
				}
				else
					ViewUtil.showToast("请输入关键字");
			}
		});
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		listAdp.notifyDataSetChanged();
	}

	/**
	 * Becomes true on the first scroll-triggered page. The result listener reads it to choose
	 * between the "no more" footer and hiding the footer.
	 */
	private boolean showNoMore = false;

	AbsListView.OnScrollListener onScrollLis = new AbsListView.OnScrollListener() {
		
		boolean isLastRow = false;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// totalItemCount includes the footer, so the flag needs at least one data row scrolled
			// fully into view at the bottom.
			if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 1) {
				isLastRow = true;
			}
		}

	
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// Fires once the scroll comes to rest (state 0) at the bottom. The flag is cleared so
			// each stop sends only one request.
			if (isLastRow && scrollState == 0) {
				isLastRow = false;
				if (!listAdp.isEmpty()) {
					searchLostListAgent.setParams(((LostAndFound) listAdp.getLast()).getPublishTime(), keywords, false, AppUtil.FETCH_SIZE);
				}
				else {
					searchLostListAgent.setParams(AppUtil.getCurrentTime().getTime(), keywords, false, AppUtil.FETCH_SIZE);
				}
				searchLostListAgent.start();
				showNoMore = true; 
			}
		}
	};
	
	private AgentListener<Integer> searchLostCountAgentLis = new AgentListener<Integer>() {
		@Override
		public void onStarted(long seq){}
		
		@Override
		public void onSucceeded(Integer result, long seq) {
			// A null or zero count leaves the label hidden, as the search click hid it. An empty
			// list of matches is reported by the list listener instead.
			if (result != null && result != 0)
			{
			searchCount.setVisibility(View.VISIBLE);
			searchCount.setText("共找到" + result + "个相关物品");
			}
		}
			
		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			
		}
	};

	private AgentListener<List<LostAndFound>> lis = new AgentListener<List<LostAndFound>>() {
		@Override
		public void onStarted(long seq){
			// The footer appears as soon as a list request starts, so loading shows before results
			// arrive.
			footerLayout.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onSucceeded(List<LostAndFound> result, long seq) {

			if (!result.isEmpty()) {
				// A page shorter than FETCH_SIZE marks the end of the matches. The footer is
				// updated and the scroll listener removed before the rows are appended.
				if (result.size() != AppUtil.FETCH_SIZE) {
					if(showNoMore){
						footerLayout.setVisibility(View.VISIBLE);
						footerText.setText(R.string.nomore);
					}
					else
						footerLayout.setVisibility(View.GONE);
					footerProgressBar.setVisibility(View.GONE);
					listView.setOnScrollListener(null);
				}
				listAdp.appendLast(result);
			} else {
				if(showNoMore){
					footerLayout.setVisibility(View.VISIBLE);
					footerText.setText(R.string.nomore);
				}
				else
					footerLayout.setVisibility(View.GONE);
				footerProgressBar.setVisibility(View.GONE);
				listView.setOnScrollListener(null);
				// An empty page shows this toast whether or not the "no more" footer is displayed.
				ViewUtil.showToast(R.string.no_new_msg);
			}
			// When there are no matches at all, the message goes into the count label, not the
			// footer.
			if (listAdp.getCount() == 0) {
				searchCount.setVisibility(View.VISIBLE);
				searchCount.setText("暂无失物招领信息");
			}
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			ViewUtil.showToast(ErrorUtil.format(R.string.err_get_failed, errCode));
			footerLayout.setVisibility(View.VISIBLE);
			if (500 == errCode) {
				footerText.setText(ErrorUtil.format(R.string.err_network_failed_clickable, errCode));
			}else{
				footerText.setText(R.string.err_get_failed_clickable);
			}
			// The footer becomes tappable only after a failure, and the click handler removes
			// itself.
			footerLayout.setOnClickListener(footerClickLis);
			footerProgressBar.setVisibility(View.GONE);
		}
	};


	View.OnClickListener footerClickLis = new View.OnClickListener() {
		public void onClick(View v) {
			listView.setOnScrollListener(onScrollLis);
			footerLayout.setOnClickListener(null);
			// The list is cleared before the restart from the current time, so earlier pages are
			// not kept alongside the reload.
			listAdp.clear();
			footerLayout.setVisibility(View.VISIBLE);
			footerText.setText(R.string.loadmore);
			footerProgressBar.setVisibility(View.VISIBLE);
			searchLostListAgent.setParams(AppUtil.getCurrentTime().getTime(), keywords, false, AppUtil.FETCH_SIZE);
			searchLostListAgent.start();
		}
	};



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Skips taps on the footer row, whose position equals the adapter's count.
		if (pos < listAdp.getCount()) {
			LostAndFound n = (LostAndFound) listAdp.getItem(pos);
			Intent intent = new Intent(this, LostDetailAct.class);
			intent.putExtra("lost", n);
			intent.putExtra("vis", "visible");
			this.startActivity(intent);
		}
	}

}
