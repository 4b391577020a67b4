/*
 * Shows the user's usable and total points and the date they were counted up to. onCreateView
 * wires the rule and log buttons and starts GetUserPointsAgent with the current user id. The
 * listener fills the figures and date on success, or writes the failure text and shows a toast on
 * failure. The success step also records pointsTime, which the log button passes on to
 * PointsLogAct.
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
import com.mellelia.app.agent.GetUserPointsAgent;
import com.mellelia.app.common.ContentArticleAct;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

import java.text.SimpleDateFormat;

public class MyPointsFrag extends Fragment{

	private View rootView;
	
	private GetUserPointsAgent pointsAgent = new GetUserPointsAgent();
	
	/**
	 * Null until a successful load; the log button is set visible in the same success step that
	 * assigns it.
	 */
	private String pointsTime = null;
	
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
				// Kept as the toString() text of the points time for the log screen, while the
				// display below uses its own pattern.
				pointsTime = user.getPointsTime().toString();
				// The pattern gives a four-digit year and two-digit month and day, each followed
				// by a Chinese unit character, and is shown after the prefix below.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
				String date = sdf.format(user.getPointsTime());
				ViewUtil.find(rootView, R.id.updateTime, TextView.class).setText("截止到" + date);
				ViewUtil.find(rootView, R.id.updateTime, TextView.class).setVisibility(View.VISIBLE);
				// Integer.toString is needed because setText with a bare int would look up a
				// string resource.
				ViewUtil.find(rootView, R.id.usablePoints, TextView.class).setText(Integer.toString(user.getUsablePoints()));
				ViewUtil.find(rootView, R.id.totalPoints, TextView.class).setText(Integer.toString(user.getTotalPoints()));
				Log.e("", "积分" + user.getUsablePoints());
				Log.e("", user.getTotalPoints() + "");				
			}
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			ViewUtil.find(rootView, R.id.usablePoints, TextView.class).setText(R.string.err_get_failed);
			ViewUtil.find(rootView, R.id.totalPoints, TextView.class).setText(R.string.err_get_failed);
			ViewUtil.showToast(ErrorUtil.format(R.string.err_points_failed, errCode));
		}
	};
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.user_points_frag, container, false);
		
		ViewUtil.find(rootView, R.id.pointsRuleBtn, Button.class).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyPointsFrag.this.getActivity(), ContentArticleAct.class);
				intent.putExtra("articleType", ArticleType.pointsRule);
				startActivity(intent);
				
			}
		});
		ViewUtil.find(rootView, R.id.pointsLogBtn, Button.class).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyPointsFrag.this.getActivity(), PointsLogAct.class);
				// Sends the text stored by the success callback, or null if no success has run.
				intent.putExtra("pointsTime", pointsTime);
				startActivity(intent);
			}
		});
		pointsAgent.addListener(lis);
		pointsAgent.setParams(AppUtil.getUserId());
		pointsAgent.start();
		return rootView;
	}
}
