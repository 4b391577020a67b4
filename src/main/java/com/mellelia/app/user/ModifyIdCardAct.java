/*
 * Lets the user edit the ID-card number and real name of the SignupUser passed in the "user"
 * intent extra. onCreate fills both fields from that user, and the save button runs checkError
 * before copying the field text into the user and starting UpdateIdAndRealNameAgent. The agent's
 * callbacks then show a progress dialog, report the outcome and close the screen on success. The
 * listener is registered in onCreate, before any start call, so every request reports back to it.
 */
package com.mellelia.app.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mitavio.util.Validator;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.UpdateIdAndRealNameAgent;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.PrefUtils;
import com.mellelia.app.util.ViewUtil;

public class ModifyIdCardAct extends BaseActivity {

	private LinearLayout backArea ;
	private EditText idCardEt;
	private EditText nameEt;
	private Button saveBtn;
	private TextView errorText;
	private TextView errorTextName;

	/**
	 * agent
	 */
	private UpdateIdAndRealNameAgent updateIdAndRealNameAgent = new UpdateIdAndRealNameAgent();
	/**
	 * user
	 */
	private SignupUser user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_idcard_act);

		backArea = ViewUtil.find(this, R.id.back_area, LinearLayout.class);
		errorText = (TextView) findViewById(R.id.errorTextID);
		errorTextName = (TextView)findViewById(R.id.errorTextName);
		backArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		idCardEt = ViewUtil.find(this, R.id.idCard, EditText.class);
		nameEt = ViewUtil.find(this, R.id.name, EditText.class);
		saveBtn = ViewUtil.find(this, R.id.save_btn, Button.class);
		
		// The screen depends on the caller passing a SignupUser under "user"; the prefill and the
		// save step both read and write this one object.
		user = (SignupUser) getIntent().getSerializableExtra("user");
		// Only non-empty stored values are copied in, so a user without an ID number or name sees
		// blank fields.
		if(!StringUtil.isEmpty(user.getIdCardNum())){
			idCardEt.setText(user.getIdCardNum());
		}
		if(!StringUtil.isEmpty(user.getRealName())){
			nameEt.setText(user.getRealName());
		}

		// add listener
		updateIdAndRealNameAgent.addListener(agentListener);

		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkError()) {
					user.setIdCardNum(idCardEt.getText().toString());
					user.setRealName(nameEt.getText().toString());
					updateIdAndRealNameAgent.setParams(user);
					updateIdAndRealNameAgent.start();
				}
			}
		});
	}
	/**
	 * Both fields are optional, because an empty trimmed value skips its check. A non-empty ID
	 * number must pass Validator.isValidIDCard, and a non-empty name must be 2 to 40 characters
	 * long, so "A" is rejected and "Li Na" (5) passes. The ID check runs first and the method
	 * returns at the first failure, so each call sets at most one error message.
	 */
	public boolean checkError() {
		String idcard = idCardEt.getText().toString().trim();
		if (!StringUtil.isEmpty(idcard)) {
			if (!Validator.isValidIDCard(idcard)) {
				errorText.setVisibility(View.VISIBLE);
				errorText.setText(getResources().getString(
						R.string.verify_idcard_incorrect));
				return false;
			}
		}
		
		String realName = nameEt.getText().toString().trim();
		if (!StringUtil.isEmpty(realName)) {
			int len = realName.length();
			if (len < 2 || len > 40) {
				errorTextName.setVisibility(View.VISIBLE);
				errorTextName.setText(getResources().getString(
						R.string.verify_realname_unaccept));
				return false;
			}
		}
		
		return true;
	}
	
	ProgressDialog pd;
	/**
	 * This is a field initializer, so the listener exists before onCreate registers it. onStarted
	 * builds a new dialog on each run and stores it in pd, which both end callbacks dismiss.
	 */
	private AgentListener<Object> agentListener = new AgentListener<Object>() {

		@Override
		public void onStarted(long seq) {
			pd = ViewUtil.initProgressDialog(ModifyIdCardAct.this, "正在修改...");
			pd.show();
		}

		@Override
		public void onSucceeded(Object result, long seq) {
			pd.dismiss();
			ViewUtil.showToast("修改成功");
			finish();
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			pd.dismiss();
			// Error code 500 selects the network-failure text, and any other code gets the generic
			// failure text; both are formatted with the code.
			if (errCode == 500) {
				ViewUtil.showToast(ErrorUtil.format(R.string.err_network_failed, errCode));
			} else {
				ViewUtil.showToast(ErrorUtil.format(R.string.err_get_failed, errCode));
			}
		}
	};
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press, not only back, stores 1 under "myInfo" before the default key handling
        // runs.
        PrefUtils.putInt(getApplicationContext(), "myInfo", 1);
        return super.onKeyDown(keyCode, event);
    }
}
