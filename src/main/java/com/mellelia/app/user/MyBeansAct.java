/*
 * Shows the current user's usable coin count. onCreate registers the listener and immediately
 * starts GetCoinLogAgent with the user id from AppUtil. A non-null result fills in the count and
 * makes the rules and log buttons visible, while a failure shows an error text and a toast. A
 * single click handler dispatches on the view id for the back area, the rules button and the log
 * button.
 */
package com.mellelia.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.scan.GetCoinLogAgent;
import com.mellelia.app.card.BeansOrderAct;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

public class MyBeansAct extends BaseActivity implements View.OnClickListener {
	private LinearLayout backArea;
	private Button pointsRuleBtn;
	private Button pointsLogBtn;
	private TextView usableBeans;

	private GetCoinLogAgent coinsAgent = new GetCoinLogAgent();
	private SignupUser user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_bean_act);
		backArea = ViewUtil.find(this, R.id.back_area, LinearLayout.class);
		usableBeans = ViewUtil.find(this, R.id.usableBeans, TextView.class);
		pointsRuleBtn = ViewUtil.find(this, R.id.beansRuleBtn, Button.class);
		pointsLogBtn = ViewUtil.find(this, R.id.beansLogBtn, Button.class);

		backArea.setOnClickListener(this);
		pointsRuleBtn.setOnClickListener(this);
		pointsLogBtn.setOnClickListener(this);

		// add listener
		coinsAgent.addListener(lis);
		coinsAgent.setParams(AppUtil.getUserId());
		coinsAgent.start();
	}

	@Override
	public void onClick(View v) {
		// The ids match the three views given this listener in onCreate; any other id falls
		// through to default and does nothing.
		switch (v.getId()) {
		case R.id.back_area:
			finish();
			break;
		case R.id.beansRuleBtn:
			Intent ruleIntent = new Intent();
			ruleIntent.setClass(this, BeansRuleAct.class);
			// The rules screen receives ArticleType.coinsRule under "articleType".
			ruleIntent.putExtra("articleType", ArticleType.coinsRule);
			startActivity(ruleIntent);
			break;
		case R.id.beansLogBtn:
			Intent logIntent = new Intent();
			logIntent.setClass(this, BeansOrderAct.class);
			startActivity(logIntent);
			break;
		default:
			break;
		}

	}

	private AgentListener<SignupUser> lis = new AgentListener<SignupUser>() {

		@Override
		public void onStarted(long seq) {
		}

		@Override
		public void onSucceeded(SignupUser result, long seq) {
			// A null result leaves the display as it was and keeps both buttons in their layout
			// state.
			if (result != null) {
				user = result;
				pointsRuleBtn.setVisibility(View.VISIBLE);
				pointsLogBtn.setVisibility(View.VISIBLE);
				// Appending "" passes a String to setText; an int argument would instead be taken
				// as a string resource id.
				usableBeans.setText(result.getUsableCoins() + "");
			}
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			// The count text is replaced by the failure string, and the toast carries the error
			// code.
			usableBeans.setText(R.string.err_get_failed);
			ViewUtil.showToast(ErrorUtil.format(R.string.err_points_failed, errCode));
		}

	};
}
