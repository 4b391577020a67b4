/*
 * Shows the user's usable coin balance. onCreateView inflates the layout, wires the rule and log
 * buttons, then starts GetCoinLogAgent with the current user id. On success the listener makes
 * both buttons visible and fills the usable figure; on failure it writes the failure text into the
 * usable and total fields and shows a toast with the error code.
 */
package com.mellelia.app.user;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.scan.GetCoinLogAgent;
import com.mellelia.app.common.ContentArticleAct;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

public class MyCoinsFrag extends Fragment{

	private View rootView;
	
	private GetCoinLogAgent coinsAgent = new GetCoinLogAgent();
	
	private String pointsTime = null;
	
	/**
	 * Raw AgentListener, so the result arrives as Object and is cast to SignupUser below.
	 */
	private AgentListener lis = new AgentListener() {

		@Override
		public void onStarted(long seq) {
			
		}

		@Override
		public void onSucceeded(Object result, long seq) {
			if(result != null){
				ViewUtil.find(rootView, R.id.pointsRuleBtn, Button.class).setVisibility(View.VISIBLE);
				ViewUtil.find(rootView, R.id.pointsLogBtn, Button.class).setVisibility(View.VISIBLE);
				SignupUser user = (SignupUser)result;
				// Concatenating with an empty string turns the count into text; passing a bare int
				// to setText would be taken as a string resource id.
				ViewUtil.find(rootView, R.id.usablePoints, TextView.class).setText(user.getUsableCoins() + "");
				Log.e("", "积分" + user.getUsablePoints());
				Log.e("", user.getTotalPoints() + "");				
			}
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			// Both figure fields are overwritten with the failure text; the buttons keep whatever
			// visibility the layout gives them.
			ViewUtil.find(rootView, R.id.usablePoints, TextView.class).setText(R.string.err_get_failed);
			ViewUtil.find(rootView, R.id.totalPoints, TextView.class).setText(R.string.err_get_failed);
			ViewUtil.showToast(ErrorUtil.format(R.string.err_points_failed, errCode));
		}
	};
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.user_coins_frag, container, false);
		
		ViewUtil.find(rootView, R.id.pointsRuleBtn, Button.class).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCoinsFrag.this.getActivity(), ContentArticleAct.class);
				// ArticleType.coinsRule is passed under "articleType" for ContentArticleAct to
				// read.
				intent.putExtra("articleType", ArticleType.coinsRule);
				startActivity(intent);
				
			}
		});
		ViewUtil.find(rootView, R.id.pointsLogBtn, Button.class).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCoinsFrag.this.getActivity(), CoinsLogAct.class);
				startActivity(intent);
			}
		});
		// The listener is added before start so the agent's callbacks reach it; rootView is
		// already assigned, which those callbacks rely on.
		coinsAgent.addListener(lis);
		coinsAgent.setParams(AppUtil.getUserId());
		coinsAgent.start();
		return rootView;
	}
}
