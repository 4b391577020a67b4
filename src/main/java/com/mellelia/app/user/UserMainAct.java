/*
 * Hosts the user section as one activity that holds a bottom radio toolbar of five tabs and a
 * fragment container. Checking a tab pops the back stack, recolours the tab labels, switches the
 * header text and button groups, and replaces the container with a new fragment for that tab.
 * onCreate checks the tab named by the "userBtnId" intent extra, or the info tab when that extra
 * is absent or zero. The checked-change callback then loads the first fragment.
 */
package com.mellelia.app.user;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.util.ViewUtil;

public class UserMainAct extends Activity implements RadioGroup.OnCheckedChangeListener {
	
	/**
	 * The five tab ids. changeBtnColorToDeselect walks them to give the chosen tab the user colour
	 * and the rest grey.
	 */
	private int[] btnIds = {
			R.id.userInfoBtn,R.id.userPointsBtn,R.id.userCoinsBtn,R.id.userPrizeBtn,R.id.userICCardBtn
	};
	
	private Fragment frag;
	
	private RadioButton headerBtn;
	
	private Button reloadBtn;
	
	private RadioGroup commonGroup;
	private RadioGroup myPrizeGroup;
	
	private RadioButton notExchangeBtn;
	private RadioButton redeemedBtn;
	
	/**
	 * A new instance starts at 0 and this is incremented only inside onCreate's check. The initial
	 * tab selection therefore runs on every onCreate.
	 */
	private int count = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_act);
		ViewUtil.initUserMainTitleBar(this);
		ViewUtil.find(this, R.id.backBtn, Button.class).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// CLEAR_TOP takes the user back to an existing MainAct and removes the activities
				// above it.
				Intent intent = new Intent(UserMainAct.this, MainAct.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		reloadBtn = ViewUtil.find(this, R.id.reloadBtn, Button.class);
		ViewUtil.find(this, R.id.bottomToolbar, RadioGroup.class).setBackgroundColor(getResources().getColor(R.color.user));
		ViewUtil.find(this, R.id.bottomToolbar, RadioGroup.class).setOnCheckedChangeListener(this);
		
		headerBtn = (RadioButton) findViewById(R.id.titleBtn);
		commonGroup = (RadioGroup) findViewById(R.id.common_group);
		myPrizeGroup =  (RadioGroup) findViewById(R.id.my_prize_group);
		notExchangeBtn = (RadioButton) findViewById(R.id.not_exchange_btn);
		redeemedBtn = (RadioButton) findViewById(R.id.redeemed_btn);
		
		if(count == 0){
			int btnId = getIntent().getIntExtra("userBtnId", 0);
			if(btnId != 0){
				// Checking the button fires onCheckedChanged, which builds and shows that tab's
				// fragment. With the IC card id from UserInfoFrag, the IC card page opens
				// directly.
				ViewUtil.find(this, btnId, RadioButton.class).setChecked(true);
			}else {
				ViewUtil.find(this, R.id.userInfoBtn, RadioButton.class).setChecked(true);
			}
			count++;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent current, but the tab extra is read only in onCreate. A new intent alone
		// does not change the selected tab.
		setIntent(intent);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int viewId) {
		// Each tab change clears the back stack and resets the reload button to the placeholder.
		// Only the prize tab then sets a real reload drawable.
		getFragmentManager().popBackStack();
		reloadBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.placeholder));
		switch (viewId) {
		case R.id.userInfoBtn:
			changeBtnColorToDeselect(R.id.userInfoBtn);
			commonGroup.setVisibility(View.VISIBLE);
			myPrizeGroup.setVisibility(View.GONE);
			headerBtn.setText(R.string.main_user);
			frag = new UserInfoFrag();
			getFragmentManager().beginTransaction().replace(R.id.container, frag).commit();
			break;
		case R.id.userPointsBtn:
			changeBtnColorToDeselect(R.id.userPointsBtn);
			commonGroup.setVisibility(View.VISIBLE);
			myPrizeGroup.setVisibility(View.GONE);
			headerBtn.setText(R.string.user_points);
			frag = new MyPointsFrag();
			getFragmentManager().beginTransaction().replace(R.id.container, frag).commit();
			break;
		case R.id.userCoinsBtn:
			changeBtnColorToDeselect(R.id.userCoinsBtn);
			commonGroup.setVisibility(View.VISIBLE);
			myPrizeGroup.setVisibility(View.GONE);
			headerBtn.setText(R.string.user_coins);
			frag = new MyCoinsFrag();
			getFragmentManager().beginTransaction().replace(R.id.container, frag).commit();
			break;
		case R.id.userPrizeBtn:
			changeBtnColorToDeselect(R.id.userPrizeBtn);
			// The prize tab swaps the common button group for the prize group; every other tab
			// shows the common group.
			commonGroup.setVisibility(View.GONE);
			myPrizeGroup.setVisibility(View.VISIBLE);
			reloadBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.reload_user_btn));
			headerBtn.setText("我的奖品");
			frag = new MyPrizeListFrag();
			getFragmentManager().beginTransaction().replace(R.id.container, frag).commit();
			break;
		case R.id.userICCardBtn:
			changeBtnColorToDeselect(R.id.userICCardBtn);
			commonGroup.setVisibility(View.VISIBLE);
			myPrizeGroup.setVisibility(View.GONE);
			headerBtn.setText(R.string.user_iccard);
			frag = new ICCardFrag();
			getFragmentManager().beginTransaction().replace(R.id.container, frag).commit();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The id in skipBtnId gets the user colour and each other id in btnIds turns grey, so exactly
	 * one tab looks selected.
	 */
	private void changeBtnColorToDeselect(int skipBtnId){
		for (int btnId : btnIds) {
			if(btnId!=skipBtnId){
				((RadioButton)findViewById(btnId)).setTextColor(getResources().getColor(R.color.deep_gray));
			}else{
				((RadioButton)findViewById(btnId)).setTextColor(getResources().getColor(R.color.user));
			}
		}
	}
}
