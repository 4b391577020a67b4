/*
 * Hosts four notice-related fragments behind a bottom radio toolbar. Each time a button is
 * checked, the activity creates a new fragment and swaps it into the container, then recolors the
 * buttons so only the chosen one is highlighted. Checking the first button in onCreate triggers
 * the same listener, so the notice list is shown from the start.
 */
package com.mellelia.app.notice;

import static com.mellelia.app.util.ViewUtil.find;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mellelia.app.R;

public class NoticeMainAct extends Activity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * These must match the toolbar's buttons; changeBtnColorToDeselect recolors only the ids
	 * listed here.
	 */
	private int[] btnIds = new int[]{R.id.noticeBtn, R.id.lostBtn, R.id.investBtn, R.id.prevueBtn};
	private Fragment frag = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_act);
		find(this, R.id.bottomToolbar, RadioGroup.class).setOnCheckedChangeListener(this);
		find(this, R.id.noticeBtn, RadioButton.class).setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int viewId) {
		// Any back-stack entry is discarded first so that the new tab's fragment replaces the
		// container cleanly.
		getFragmentManager().popBackStack();
		switch (viewId) {
		case R.id.noticeBtn:
			changeBtnColorToDeselect(R.id.noticeBtn);
			frag = new NoticeFrag();
			getFragmentManager().beginTransaction().replace(R.id.container, frag).commit();
			break;
		case R.id.lostBtn:
            changeBtnColorToDeselect(R.id.lostBtn);
            frag = new LostFrag();
            getFragmentManager().beginTransaction().replace(R.id.container, frag).commit();
			break;
		case R.id.investBtn:
			changeBtnColorToDeselect(R.id.investBtn);
			frag = new InvestFrag(); 
			getFragmentManager().beginTransaction().replace(R.id.container, frag).commit();
			break;
		case R.id.prevueBtn:
			changeBtnColorToDeselect(R.id.prevueBtn);
			frag = new PrevueFrag(); 
			getFragmentManager().beginTransaction().replace(R.id.container, frag).commit();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The button whose id is skipBtnId gets the notice color, and every other listed button gets
	 * deep gray.
	 */
	private void changeBtnColorToDeselect(int skipBtnId) {
		for (int btnId : btnIds) {
			if (btnId != skipBtnId){
				((RadioButton)findViewById(btnId)).setTextColor(getResources().getColor(R.color.deep_gray));
			} else {
				((RadioButton)findViewById(btnId)).setTextColor(getResources().getColor(R.color.notice));
			}
		}
		
	}
}
