/*
 * Offers two ways to bind a card by launching NFCBindAct or HandBindAct for a result. When either
 * one returns one of the two success codes, this screen passes that code and its intent to its own
 * caller and closes. Any other result leaves it open.
 */
package com.mellelia.app.card;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.util.ViewUtil;

public class CardBindMainAct extends BaseActivity {

	@Bind(R.id.bindBtn1)
	Button bindBtn1;

	@Bind(R.id.bindBtn2)
	Button bindBtn2;

	/**
	 * Success result codes from the child screens; onActivityResult forwards only these two.
	 */
	public static final int CARDBINDED_SUCCESS = 1220;
	public static final int HANDBINDED_SUCCESS = 1221;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.card_bind_main_act);

		ViewUtil.initCommonTitleBar(this, R.string.card, R.color.card, null, 0);

		ButterKnife.bind(this);
	}


	@OnClick(R.id.bindBtn1)
	public void bindBtn1Click() {
		Intent intent = new Intent(this, NFCBindAct.class);
		// The request codes 99 and 10 are never checked later; only the result code decides what
		// happens.
		startActivityForResult(intent, 99);
	}

	@OnClick(R.id.bindBtn2)
	public void bindBtn2Click() {
		Intent intent = new Intent(this, HandBindAct.class);
		startActivityForResult(intent, 10);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == HANDBINDED_SUCCESS || resultCode == CARDBINDED_SUCCESS) {
			// Passing data on unchanged lets the caller read whatever the child screen put into
			// the intent.
			setResult(resultCode, data);
			finish();
		}
	}
}
