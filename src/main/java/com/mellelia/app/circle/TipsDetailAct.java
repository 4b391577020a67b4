/*
 * Detail screen for one Tips item passed in the "tips" intent extra. It loads the item's detail
 * through GetTipsDetailAgent and shows a progress bar in place of the WebView while loading. On
 * success it renders the HTML from ContentUtil, marks the item read in the local database and, for
 * a signed-in user, logs points through AddUserPointsLogAgent. Both listeners are registered in
 * onCreate before the first start, so no callback is missed.
 */
package com.mellelia.app.circle;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;

import com.mitavio.util.StringUtil;
import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.agent.AddUserPointsLogAgent;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetTipsDetailAgent;
import com.mellelia.app.enums.PointsRuleType;
import com.mellelia.app.model.Tips;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ContentUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

public class TipsDetailAct extends Activity {

	/**
	 * Set from the intent extra in onCreate and read again in the success callback, so it must be
	 * non-null before the agent first starts.
	 */
	private Tips t = null;

	private GetTipsDetailAgent getTipsDetailAgent = new GetTipsDetailAgent();
	private AddUserPointsLogAgent addPointsLogAgent = new AddUserPointsLogAgent();

	/**
	 * Errors in logging points only show a toast; the detail view stays as it is.
	 */
	private AgentListener<Object> addPointsLogLis = new AgentListener<Object>() {

		@Override
		public void onStarted(long seq) {

		}

		@Override
		public void onSucceeded(Object result, long seq) {

		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			ViewUtil.showToast(ErrorUtil.format(R.string.err_save_points_failed, errCode));
		}

	};

	private AgentListener<Tips> getAgentLis = new AgentListener<Tips>() {

		@Override
		public void onStarted(long seq) {
			findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
			((WebView) findViewById(R.id.webView)).setVisibility(View.INVISIBLE);
		}

		@Override
		public void onSucceeded(Tips result, long seq) {
			findViewById(R.id.progressBar).setVisibility(View.GONE);
			((WebView) findViewById(R.id.webView)).loadDataWithBaseURL(null, ContentUtil.generateContent(result), "text/html", "utf-8", null);
			((WebView) findViewById(R.id.webView)).setVisibility(View.VISIBLE);

			// The read flag is set by the id of the item from the intent, not by the fetched
			// result.
			AppUtil.getDBHelper().setReadStateReadedById(TipsDetailAct.this.t.getId());

			// Points are only requested when a user id is present; guests get the no_points_got
			// toast instead.
			if (!StringUtil.isEmpty(AppUtil.getUserId())) {
				if (result != null && !StringUtil.isEmpty(TipsDetailAct.this.t.getId())) {
					//add points!
					TipsDetailAct.this.addPointsLogAgent.setParams(PointsRuleType.tips.name(), AppUtil.getUserId(), TipsDetailAct.this.t.getId());
					TipsDetailAct.this.addPointsLogAgent.start();
				}
			} else {
				ViewUtil.showToast(R.string.no_points_got);
			}
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			findViewById(R.id.progressBar).setVisibility(View.GONE);
			ViewUtil.showToast(ErrorUtil.format(R.string.err_get_failed, errCode));
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.titled_webview_act);
		ViewUtil.initCircleDetailTitleBar(this);
		ViewUtil.find(this, R.id.backBtn, Button.class).setOnClickListener(MainAct.CLOSEME_LISTENER);
		ViewUtil.find(this, R.id.reloadBtn, Button.class).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View sender) {
				// Reload reuses the params set in onCreate, so it fetches the same id again.
				getTipsDetailAgent.start();
			}
		});

		// The starting intent must carry a Tips under "tips"; TipsFrag.onItemClick supplies it.
		t = (Tips) getIntent().getSerializableExtra("tips");
		((RadioButton) ViewUtil.find(this, R.id.titleBtn, RadioButton.class)).setText(R.string.circle_tips);

		addPointsLogAgent.addListener(addPointsLogLis);

		getTipsDetailAgent.addListener(getAgentLis);
		getTipsDetailAgent.setParams(t.getId());
		getTipsDetailAgent.start();

	}
}
