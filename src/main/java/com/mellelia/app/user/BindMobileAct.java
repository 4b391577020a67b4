/*
 * Hosts the bind-mobile fragment: it shows the bind_mobile_act layout, lets the back area finish
 * the activity, and puts a new BindMobilFrag into the container with the intent's user as its
 * argument. Every key press also stores 1 under "myInfo" in preferences before normal key
 * handling.
 */
package com.mellelia.app.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.mellelia.app.R;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.util.PrefUtils;
import com.mellelia.app.util.ViewUtil;

public class BindMobileAct extends FragmentActivity {
	private LinearLayout backArea;
    private SignupUser signupUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_mobile_act);
		backArea = ViewUtil.find(this, R.id.back_area, LinearLayout.class);
        // Read as a Parcelable and stored below as a Serializable, so SignupUser has to be both.
        signupUser = getIntent().getParcelableExtra("user");
		backArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getFragmentManager().popBackStack();
		Bundle bundle = new Bundle();
        bundle.putSerializable("user",signupUser);
		Fragment fragment = new BindMobilFrag();
		fragment.setArguments(bundle);
		// replace removes any fragment already in the container before adding this one.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs for every key code, not just back, and before the default handling.
		PrefUtils.putInt(getApplicationContext(), "myInfo", 1);
		return super.onKeyDown(keyCode, event);
	}
}
