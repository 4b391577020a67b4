/*
 * A fragment that lists the current user's own feedback. init builds the list, footer, error page
 * and agent listener. It runs from onCreateView only for a signed-in user, and otherwise on the
 * first localRefresh; ifInit keeps it from running twice. Each load goes through
 * getMineFeedbackAgent, whose listener fills the adapter, sets the footer state, and shows the
 * error page when the list ends up empty. Tapping the error page, or the footer after a failure,
 * restarts the same agent, and onDetach stops it.
 */
package com.mellelia.app.feedback;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.R;
import com.mellelia.app.adapter.FeedbackMineListAdapter;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetMineFeedBackAgent;
import com.mellelia.app.model.Feedback;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

import java.util.List;

public class FeedbackMine extends Fragment{

    private View rootView;
    private FeedbackMineListAdapter listAdapter;
    private ListView listView;
    private TextView footerText;
    private ProgressBar footerProgressBar;
    private RelativeLayout footerLayout;
    private View footer;
    private View errorPage = null;
    private FrameLayout frameContainer = null;
    private GetMineFeedBackAgent getMineFeedbackAgent = new GetMineFeedBackAgent();
    /**
     * Set at the start of init and never reset, so the listener and error page are added only once
     * per fragment.
     */
    boolean ifInit = false;
	LayoutInflater mInflater;
	ViewGroup mContainer;
    
    public void onDetach() {
    	super.onDetach();
    	// Stops the agent when the fragment leaves its activity.
    	getMineFeedbackAgent.stop();
    }
    
    private void init(){
    	ifInit = true;
    	// Inflated with mContainer only for layout parameters (attachToRoot false), then added to
    	// the frame and hidden until a load comes back empty.
    	errorPage = mInflater.inflate(R.layout.common_error_page, mContainer, false);
    	frameContainer = (FrameLayout) ViewUtil.find(rootView, R.id.fram_container, FrameLayout.class);
    	frameContainer.addView(errorPage);
    	errorPage.setVisibility(View.GONE);
    				
    	listView = (ListView) rootView.findViewById(R.id.listView);
        listAdapter = new FeedbackMineListAdapter(getActivity(),R.layout.cell_feedback_mine_item);
        footer = mInflater.inflate(R.layout.cell_list_footer, null);
        if(listView.getFooterViewsCount() >0)
        	listView.removeFooterView(footer);
        // The footer is added before setAdapter, the order ListView needs on older Android
        // versions.
        listView.addFooterView(footer);
        listView.setAdapter(listAdapter);
        
        footerText = ViewUtil.find(rootView, R.id.footerText, TextView.class);		
        footerProgressBar= ViewUtil.find(rootView, R.id.footerProgressBar, ProgressBar.class) ;
        footerLayout= ViewUtil.find(rootView, R.id.footerLayout, RelativeLayout.class);
        
        getMineFeedbackAgent.addListener(getMineFeedBackListAgentLis);	
    	Log.e("初始化","方法");
		getMineFeedbackAgent.start();
		
		errorPage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getMineFeedbackAgent.start();
				
			}
		});
    }	
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		{
			mInflater = inflater;
			mContainer = container;
			rootView = inflater.inflate(R.layout.feedback_circle, container, false);	
	    	// An anonymous user gets only the bare layout; init waits for localRefresh.
	    	if(!StringUtil.isEmpty(AppUtil.getUserId())){
	    		init();
	    	}
		}
		return rootView;
	}
	
	/**
	 * With an adapter, it clears the list and reloads. Without one, it builds everything on the
	 * first call, or just reloads if init has already run.
	 */
	public void localRefresh() {
		Log.e("本地刷新","刷新");
		if(listAdapter != null)
		{
			listAdapter.clear();
			getMineFeedbackAgent.start();
			Log.e("本地刷新","刷新1");
		}
		else {
			if(!ifInit)
				init();
			else
				getMineFeedbackAgent.start();
			Log.e("本地刷新","刷新2");
		}
	}
	
    private AgentListener<List<Feedback>> getMineFeedBackListAgentLis = new  AgentListener<List<Feedback>>() {
		@Override
		public void onSucceeded(final List<Feedback> result, long seq) {
			listView.setVisibility(View.VISIBLE);
			errorPage.setVisibility(View.GONE);	
			Log.e("本地刷新","刷新3"+result.size());
			// A non-empty result fills the adapter and hides the footer. An empty one leaves the
			// footer showing the no-more text.
			if(!result.isEmpty()){
				footerLayout.setVisibility(View.GONE);
				footerProgressBar.setVisibility(View.GONE);
				listAdapter.setList(result);
			}else {
				footerLayout.setVisibility(View.VISIBLE);
				footerText.setText(R.string.nomore);
				footerProgressBar.setVisibility(View.GONE);
			}
			
			// localRefresh clears the adapter before loading, so an empty result after a refresh
			// reaches this branch. Here the error page replaces the list and the footer text is
			// overwritten.
			if(listAdapter.getCount() == 0){
				listView.setVisibility(View.GONE);
				errorPage.setVisibility(View.VISIBLE);
				ViewUtil.find(errorPage, R.id.tips_info, TextView.class).setText("点击右上角按钮为武汉地铁出谋划策:)");
				footerLayout.setVisibility(View.VISIBLE);
				footerText.setText("暂无我的建言献策信息");
			}
		}
		
		@Override
		public void onStarted(long seq) {
			footerLayout.setVisibility(View.VISIBLE);	
		}
		@Override
		public void onFailed(String errMsg, int errCode, long seq) {	
			footerLayout.setVisibility(View.VISIBLE);
			// Code 500 gets the clickable network message; any other code gets the generic failure
			// text.
			if(500 == errCode)
				footerText.setText(ErrorUtil.format(R.string.err_network_failed_clickable,errCode));
			else {
				footerText.setText(R.string.err_get_failed);
			}				
			// The footer becomes clickable only after a failure.
			footerLayout.setOnClickListener(footerClickLis);
			footerProgressBar.setVisibility(View.GONE);
		}
	};
    View.OnClickListener footerClickLis= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The click handler is removed before retrying, so one tap starts exactly one reload,
			// and the footer is clickable again only if that reload fails too.
			footerLayout.setOnClickListener(null);
			listAdapter.clear();
			footerLayout.setVisibility(View.VISIBLE);
			footerText.setText(R.string.loadmore);
			footerProgressBar.setVisibility(View.VISIBLE);
			getMineFeedbackAgent.start();
		}
	};

}
