/*
 * Hosts a three-step registration flow: a header of three step buttons with labels above a
 * container that holds one step fragment at a time. initView(step) restyles the header and swaps
 * in that step's fragment. Finished steps show regist_right with register_blue text, the current
 * step shows its numbered drawable with the login colour, and later steps are gray. onCreate
 * begins at step 1, and the back key closes the activity. The phone number is held on the
 * activity, so it outlives each fragment replacement.
 */
package com.mellelia.app.login;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.util.ViewUtil;

public class RegisterAct extends FragmentActivity {
	@Bind(R.id.btns1)
	Button btns1;
	@Bind(R.id.btns2)
	Button btns2;
	@Bind(R.id.btns3)
	Button btns3;
	@Bind(R.id.textConfirm)
	TextView textConfirm;
	@Bind(R.id.textSetpwd)
	TextView textSetpwd;
	@Bind(R.id.textDone)
	TextView textDone;
	/**
	 * Set and read only through the public accessors below.
	 */
	private String phone;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_act);
		// Must run after setContentView so the @Bind fields resolve against the inflated layout;
		// initView(1) below needs them non-null.
		ButterKnife.bind(this);
		ViewUtil.find(this, R.id.title_text, TextView.class).setText("注册");
		ViewUtil.find(this, R.id.titleToolbar, LinearLayout.class).setBackgroundColor(getResources().getColor(R.color.login));
		// The back arrow uses MainAct's shared close listener rather than stepping back through
		// the fragments.
		ViewUtil.find(this, R.id.back_area, LinearLayout.class).setOnClickListener(MainAct.CLOSEME_LISTENER);
		initView(1);
	}

	/**
	 * Values other than 1, 2 or 3 match no case, so neither the header nor the fragment changes.
	 * Each valid call puts a new fragment instance in R.id.container, so state held by the
	 * previous step's fragment is not carried over. For example, initView(2) marks step 1 done,
	 * highlights step 2 and grays step 3.
	 */
	public void initView(int i) {
		switch (i) {
			case 1:
				btns1.setBackgroundDrawable(getResources().getDrawable(R.drawable.regist_1));
				textConfirm.setTextColor(getResources().getColor(R.color.login));
				btns2.setBackgroundDrawable(getResources().getDrawable(R.drawable.regist_2_gray));
				textSetpwd.setTextColor(getResources().getColor(R.color.register_gray));
				btns3.setBackgroundDrawable(getResources().getDrawable(R.drawable.regist_3_gray));
				textDone.setTextColor(getResources().getColor(R.color.register_gray));
				// The transaction is not added to the back stack, so back does not return to an
				// earlier step.
				getSupportFragmentManager().beginTransaction().replace(R.id.container, new RegistStepOneFrag()).commit();
				break;
			case 2:
				btns1.setBackgroundDrawable(getResources().getDrawable(R.drawable.regist_right));
				textConfirm.setTextColor(getResources().getColor(R.color.register_blue));
				btns2.setBackgroundDrawable(getResources().getDrawable(R.drawable.regist_2));
				textSetpwd.setTextColor(getResources().getColor(R.color.login));
				btns3.setBackgroundDrawable(getResources().getDrawable(R.drawable.regist_3_gray));
				textDone.setTextColor(getResources().getColor(R.color.register_gray));
				getSupportFragmentManager().beginTransaction().replace(R.id.container, new RegistStepSecondFrag()).commit();
				break;
			case 3:
				btns1.setBackgroundDrawable(getResources().getDrawable(R.drawable.regist_right));
				textConfirm.setTextColor(getResources().getColor(R.color.register_blue));
				btns2.setBackgroundDrawable(getResources().getDrawable(R.drawable.regist_right));
				textSetpwd.setTextColor(getResources().getColor(R.color.register_blue));
				btns3.setBackgroundDrawable(getResources().getDrawable(R.drawable.regist_3));
				textDone.setTextColor(getResources().getColor(R.color.login));
				getSupportFragmentManager().beginTransaction().replace(R.id.container, new RegistStepThirdFrag()).commit();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes the whole activity; other keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
