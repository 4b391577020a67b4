/*
 * CircleDetailAct is an activity for one site that uses a bottom radio toolbar to switch between a
 * business-circle map fragment and a coupon-store fragment. Each tab change replaces the fragment
 * in the container and sets the title to the site name followed by a suffix. The tab that starts
 * checked comes from the isCoupon extra, and because the change listener is registered first,
 * checking it loads the first fragment.
 */
package com.mellelia.app.circle;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.agent.AddEveryDayPointsLogAgent;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.model.Site;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

public class CircleDetailAct extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private Site site;

	private TextView headerBtn;

	private AddEveryDayPointsLogAgent addEveryDayPointsLogAgent = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_detail_act);

		ViewUtil.initCommonTitleBar(this, R.string.main_business, R.color.business, null, 0);

		RadioGroup rg = ViewUtil.find(this, R.id.bottomToolbar, RadioGroup.class);
		// This must come before the setChecked calls below, so that the first selection fires
		// onCheckedChanged and loads a fragment.
		rg.setOnCheckedChangeListener(this);

		headerBtn = ViewUtil.find(this, R.id.title, TextView.class);
		Intent intent = getIntent();
		// The site must be read before a button is checked, because onCheckedChanged uses
		// site.getName().
		site = (Site) getIntent().getSerializableExtra("site");
		// When the extra is missing, the coupon tab is chosen.
		boolean b = intent.getBooleanExtra("isCoupon", true);
		if (b)
			ViewUtil.find(this, R.id.couponBtn, RadioButton.class).setChecked(b);
		else
			ViewUtil.find(this, R.id.storeBtn, RadioButton.class).setChecked(true);
	}

	/**
	 * The tab buttons that changeBtnColorToDeselect recolours.
	 */
	private int[] btnIds = new int[] { R.id.storeBtn, R.id.couponBtn };

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Pops the top back-stack entry, if there is one, before the fragment is swapped.
		getFragmentManager().popBackStack();

		// @formatter:off
		if (checkedId == R.id.storeBtn) {
			changeBtnColorToDeselect(R.id.storeBtn);
			headerBtn.setText(site.getName() + ":商圈信息");
			// Each switch builds a new fragment instance, and CircleBusinessFrag reads the site
			// from this activity's intent by itself.
			getFragmentManager().beginTransaction().replace(R.id.fram_container, new CircleBusinessFrag()).commit();
		} else if (checkedId == R.id.couponBtn) {
			changeBtnColorToDeselect(R.id.couponBtn);
			headerBtn.setText(site.getName() + ":优惠券");
			getFragmentManager().beginTransaction().replace(R.id.fram_container, new CouponStoreFrag()).commit();
		}
		// @formatter:on
	}

	/**
	 * Colours the button skipBtnId with the circle colour and every other tab button deep gray.
	 */
	private void changeBtnColorToDeselect(int skipBtnId) {
		for (int btnId : btnIds) {
			if (btnId != skipBtnId)
				((RadioButton) findViewById(btnId)).setTextColor(getResources().getColor(R.color.deep_gray));
			else
				((RadioButton) findViewById(btnId)).setTextColor(getResources().getColor(R.color.circle));
		}

	}

	/**
	 * Handles results from the daily points log agent: a success is ignored, and a failure shows a
	 * toast with the error code.
	 */
	@SuppressWarnings("unused")
	private AgentListener<Boolean> addEveryDayPointsLogLis = new AgentListener<Boolean>() {
		@Override
		public void onStarted(long seq) {
		}

		@Override
		public void onSucceeded(Boolean result, long seq) {
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			ViewUtil.showToast(ErrorUtil.format(R.string.err_save_points_failed, errCode));
		}
	};

}
