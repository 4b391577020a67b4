/*
 * Loads the text of one points rule and shows it as HTML in a web view. The rule arrives as the
 * "pointsRule" intent extra, and its id is handed to a content agent that is started at once. On
 * success the agent's result is rendered into the web view, the progress bar is hidden and the
 * rule is marked read in the local database. On failure the web view is swapped for an error page,
 * and tapping that page starts the same agent again with the same id.
 */
package com.mellelia.app.points;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetPointsRuleContentAgent;
import com.mellelia.app.model.PointsRule;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ContentUtil;
import com.mellelia.app.util.ViewUtil;

public class PointsRuleDetailAct extends BaseActivity {
	/**
	 * Set once in onCreate from the intent, then read by the retry click handler and by the
	 * success callback to mark the rule as read.
	 */
	private PointsRule rule = null;
	private GetPointsRuleContentAgent getContentAgent = new GetPointsRuleContentAgent();
	private LinearLayout errorPage = null;
	private RelativeLayout webviewPage = null;

	private RelativeLayout bottomToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.titled_webview_act);
		// The tappable error area starts hidden, and the container that holds the web view starts
		// visible.
		errorPage = ViewUtil.find(this, R.id.onclick_area, LinearLayout.class);
		webviewPage = ViewUtil.find(this, R.id.container,
				RelativeLayout.class);
		bottomToolbar = ViewUtil.find(this, R.id.bottom_toolbar,
				RelativeLayout.class);
		bottomToolbar.setVisibility(View.GONE);
		errorPage.setVisibility(View.GONE);
		webviewPage.setVisibility(View.VISIBLE);

		ViewUtil.find(this, R.id.title, TextView.class).setText(
				R.string.points_rule_detail);
		ViewUtil.find(this, R.id.title, TextView.class).setTextColor(
				getResources().getColor(R.color.deep_gray));
		ViewUtil.find(this, R.id.backBtn, Button.class).setBackgroundResource(
				R.drawable.my_info_back);
		ViewUtil.find(this, R.id.backBtn, Button.class).setOnClickListener(
				MainAct.CLOSEME_LISTENER);
		ViewUtil.find(this, R.id.titleToolbar, LinearLayout.class)
				.setBackgroundColor(
						getResources().getColor(R.color.my_info_yellow));
		
		getContentAgent.addListener(getContentAgentLis);
		
		// The extra must hold a PointsRule because its id is read straight away as the agent's
		// only parameter.
		rule = (PointsRule) this.getIntent().getSerializableExtra("pointsRule");		
		getContentAgent.setParams(rule.getId());
		getContentAgent.start();
		// tapping the error page retries loading
		errorPage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A retry reuses the same agent instance and the same rule id, so the
						// result comes back through getContentAgentLis again.
						if(rule!=null){
							getContentAgent.setParams(rule.getId());
							getContentAgent.start();
						}
					}
				});
	}

	private AgentListener<PointsRule> getContentAgentLis = new AgentListener<PointsRule>() {

		@Override
		public void onStarted(long seq) {

		}

		@Override
		public void onSucceeded(PointsRule result, long seq) {
			errorPage.setVisibility(View.GONE);
			webviewPage.setVisibility(View.VISIBLE);
			// A null result or an empty description skips rendering entirely, so the progress bar
			// stays visible and the read state is not written.
			if(result!=null&&!result.getDescription().isEmpty()){
				ViewUtil.find(PointsRuleDetailAct.this, R.id.webView, WebView.class)
				.loadDataWithBaseURL(null, ContentUtil.generateContent(result), "text/html", "utf-8", null);
		ViewUtil.find(PointsRuleDetailAct.this, R.id.progressBar, ProgressBar.class).setVisibility(View.GONE);		
		// The read flag is keyed by the name of the intent's rule id, not by anything taken from
		// the result.
		AppUtil.getDBHelper().setReadStateReadedById(rule.getId().name());
			}
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			webviewPage.setVisibility(View.GONE);
			errorPage.setVisibility(View.VISIBLE);	
			// Error code 500 shows a string resource, and any other code shows a fixed inline
			// message. Both go into the error page's tips_info text.
			if(errCode==500){
				ViewUtil.find(errorPage, R.id.tips_info, TextView.class).setText(R.string.err_network_failed_clickable);
			}else{
				ViewUtil.find(errorPage, R.id.tips_info, TextView.class).setText("抱歉，加载失败，请点击这里重试！");
			}

		}

	};

}
