/*
 * Shows the points rule layout with its title set and a back button that closes through the shared
 * MainAct listener, then pops this activity's fragment back stack on creation.
 */
package com.mellelia.app.user;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;

import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.util.ViewUtil;

public class PointsRuleAct extends Activity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.points_rule_act);
		ViewUtil.find(this, R.id.backBtn, Button.class).setOnClickListener(MainAct.CLOSEME_LISTENER);
		ViewUtil.find(this, R.id.titleBtn, RadioButton.class).setText(R.string.points_rules);
		getFragmentManager().popBackStack();
	}
}
