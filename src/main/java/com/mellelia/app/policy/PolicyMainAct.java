/*
 * Shows a policy screen with three tabs, selected through a bottom RadioGroup. Each tab change
 * replaces the content area with a new ContentFrag for one ArticleType. Cached article text from
 * preferences is passed in only when that tab's "getted" preference flag is true. The selected
 * tab's label is coloured and the header text is updated. When the screen opens, a logged-in user
 * is sent through an agent that records the daily policy points, and a user with no id only sees a
 * toast.
 */
package com.mellelia.app.policy;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.agent.AddEveryDayPointsLogAgent;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.common.ContentFrag;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.enums.PointsRuleType;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

public class PolicyMainAct extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private TextView headerBtn;
	/**
	 * These are the tab ids whose text colours changeBtnColorToDeselect resets. Each RadioButton
	 * in the group that should be recoloured must be listed here.
	 */
	private int[] btnIds = { R.id.policyIntroBtn, R.id.policyPriceBtn, R.id.policyServiceBtn };
	/**
	 * Holds the most recently created content fragment, replaced on every tab change.
	 */
	private ContentFrag frag = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.policy_act);
		ViewUtil.initCommonTitleBar(this, R.string.policy_intro, R.color.policy, null, 0);
		ViewUtil.find(this, R.id.bottomToolbar, RadioGroup.class).setOnCheckedChangeListener(this);
		headerBtn = ViewUtil.find(this, R.id.title, TextView.class);
		// The group listener is attached just before this call, so checking the intro button fires
		// onCheckedChanged and loads the first tab's content.
		ViewUtil.find(this, R.id.policyIntroBtn, RadioButton.class).setChecked(true);

		// Points are logged only when a user id exists, and the agent is created fresh each time
		// onCreate runs.
		if (!StringUtil.isEmpty(AppUtil.getUserId())) {
			addEveryDayPointsLogAgent = new AddEveryDayPointsLogAgent();
			addEveryDayPointsLogAgent.addListener(addEveryDayPointsLogLis);
			addEveryDayPointsLogAgent.setParams(PointsRuleType.policy, AppUtil.getUserId());
			addEveryDayPointsLogAgent.start();
		} else {
			ViewUtil.showToast(R.string.no_points_got);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int viewId) {
		// Any back-stack entry is popped before the new fragment replaces the container.
		getFragmentManager().popBackStack();
		// All three flags are re-read from preferences on every tab change, and each defaults to
		// false when the key is absent.
		boolean gettedPolicyIntro=AppUtil.getPreferenceBooleanDefaultFalse("gettedPolicyIntro");
		boolean gettedPolicyPrice=AppUtil.getPreferenceBooleanDefaultFalse("gettedPolicyPrice");
		boolean gettedPolicyService=AppUtil.getPreferenceBooleanDefaultFalse("gettedPolicyService");
		if (viewId == R.id.policyIntroBtn) {
			changeBtnColorToDeselect(R.id.policyIntroBtn);
			headerBtn.setText(R.string.policy_intro);
			// The cache key is "ArticleType" plus the enum name, so for passengerNotice the key is
			// "ArticleTypepassengerNotice".
			String introStr=AppUtil.getPreference("ArticleType"+ArticleType.passengerNotice.name());
			 frag = new ContentFrag(ArticleType.passengerNotice);
			 Bundle bundle = new Bundle();         
			    // Content is passed only when the cached text is non-empty and the matching flag
			    // is true. Otherwise the fragment receives an empty Bundle.
			    if(!StringUtil.isEmpty(introStr)&&gettedPolicyIntro){
			    	bundle.putString("content", introStr);
			    }		    
		    frag.setArguments(bundle);			
			getFragmentManager().beginTransaction().replace(R.id.fram_container, frag).commit();
		} else if (viewId == R.id.policyPriceBtn) {
			changeBtnColorToDeselect(R.id.policyPriceBtn);
			headerBtn.setText(R.string.policy_price);
			String introStr=AppUtil.getPreference("ArticleType"+ArticleType.ticketPolicy.name());
			frag = new ContentFrag(ArticleType.ticketPolicy);
			 Bundle bundle = new Bundle();         
			    if(!StringUtil.isEmpty(introStr)&&gettedPolicyPrice){
			    	bundle.putString("content", introStr);
			    }	
			 frag.setArguments(bundle);
			getFragmentManager().beginTransaction().replace(R.id.fram_container, frag).commit();
		} else if (viewId == R.id.policyServiceBtn) {
			changeBtnColorToDeselect(R.id.policyServiceBtn);
			headerBtn.setText(R.string.policy_service);
			String introStr=AppUtil.getPreference("ArticleType"+ArticleType.servePromise.name());
			frag = new ContentFrag(ArticleType.servePromise);
			 Bundle bundle = new Bundle();         
			    if(!StringUtil.isEmpty(introStr)&&gettedPolicyService){
			    	bundle.putString("content", introStr);
			    }	
			 frag.setArguments(bundle);
			getFragmentManager().beginTransaction().replace(R.id.fram_container, frag).commit();
		}

	}

	/**
	 * The tab whose id equals skipBtnId gets the policy colour, and every other listed tab gets
	 * deep gray. For example, selecting the price tab colours only policyPriceBtn.
	 */
	private void changeBtnColorToDeselect(int skipBtnId) {
		for (int btnId : btnIds) {
			if (btnId != skipBtnId) {
				((RadioButton) findViewById(btnId)).setTextColor(getResources().getColor(R.color.deep_gray));
			} else {
				((RadioButton) findViewById(btnId)).setTextColor(getResources().getColor(R.color.policy));
			}
		}
	}

	/**
	 * This stays null when no user id was found in onCreate.
	 */
	private AddEveryDayPointsLogAgent addEveryDayPointsLogAgent = null;
	private AgentListener<Boolean> addEveryDayPointsLogLis = new AgentListener<Boolean>() {
		@Override
		public void onStarted(long seq) {

		}

		@Override
		public void onSucceeded(Boolean result, long seq) {

		}

		// Only failures give feedback, a toast with the error code formatted into the message. A
		// successful points log is silent.
		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			ViewUtil.showToast(ErrorUtil.format(R.string.err_save_points_failed, errCode));
		}
	};

}
