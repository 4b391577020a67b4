/*
 * Changes the signed-in user's password. onCreate inflates the layout, binds the error views
 * through ButterKnife, creates the progress dialog once and registers modifyAgentLis on
 * ModifyPasswordAgent. A click on the modify button runs checkoutInfo. If it passes, the click
 * sends the user id from AppUtil together with the trimmed old and new passwords. The listener
 * then confirms success in a dialog or puts the server's message under the field it concerns.
 */
package com.mellelia.app.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mellelia.app.BaseAppcompatActivity;
import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.ModifyPasswordAgent;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.PrefUtils;
import com.mellelia.app.util.ViewUtil;

public class ModifyPasswordAct extends BaseAppcompatActivity implements View.OnClickListener {
	
	private ProgressDialog pd;

	@Bind(R.id.errorText)TextView errorText;
	@Bind(R.id.errorText_two)TextView errorTextTwo;
	@Bind(R.id.errorText_three)TextView errorTextThree;
    
	/**
	 * agent
	 */
	private ModifyPasswordAgent modifyPasswordAgent = new ModifyPasswordAgent();

	/**
	 * 原始密码
	 */
	private EditText oldPwd = null;

	/**
	 * 新密码
	 */
	private EditText newPwd = null;

	/**
	 * 再次输入新密码
	 */
	private EditText againNewPwd = null;

	/**
	 * 修改密码按钮
	 */
	private Button modifyBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_password_modify_act);
		ViewUtil.find(this, R.id.back_area, LinearLayout.class).setOnClickListener(MainAct.CLOSEME_LISTENER);
		// Binding has to follow setContentView, because the @Bind fields are looked up among the
		// views that the layout created.
		ButterKnife.bind(this);

		// This one dialog is reused for every request; onStarted only shows it.
		pd = ViewUtil.initProgressDialog(ModifyPasswordAct.this, R.string.update_waiting);
		oldPwd = ViewUtil.find(this, R.id.oldPwd, EditText.class);
		newPwd = ViewUtil.find(this, R.id.newPwd, EditText.class);
		againNewPwd = ViewUtil.find(this, R.id.againNewPwd, EditText.class);
		modifyBtn = ViewUtil.find(this, R.id.modifyBtn, Button.class);
		modifyBtn.setOnClickListener(this);

		// add listener

		modifyPasswordAgent.addListener(modifyAgentLis);
	}

	/**
	 * Checks the three fields from top to bottom and returns false at the first problem, writing
	 * the message under the field it concerns. The new password and its confirmation must each be
	 * 6 to 40 characters after trimming, and they must be equal. For example, new "abc123" with
	 * confirmation "abc124" passes both length checks and fails the final comparison with
	 * pwd_different.
	 */
	public boolean checkoutInfo() {
		String oldPasswordValue = oldPwd.getText().toString().trim();
		String newPasswordValue = newPwd.getText().toString().trim();
		String againValue = againNewPwd.getText().toString().trim();

		if (oldPasswordValue.isEmpty()) {
			errorText.setVisibility(View.VISIBLE);
			errorText.setText(getResources().getString(R.string.input_old_pwd));
			return false;
		}
		if (newPasswordValue.isEmpty()) {
			errorTextTwo.setVisibility(View.VISIBLE);
			errorTextTwo.setText(getResources().getString(R.string.input_new_pwd));
			return false;
		}
		if (newPasswordValue.length() < 6 || newPasswordValue.length() > 40) {
			errorTextTwo.setVisibility(View.VISIBLE);
			errorTextTwo.setText(getResources().getString(R.string.pwd_length));
			return false;
		}
		if (againValue.isEmpty()) {
			errorTextThree.setVisibility(View.VISIBLE);
			errorTextThree.setText(getResources().getString(R.string.again_input_pwd));
			return false;
		}
		if (againValue.length() < 6 || againValue.length() > 40) {
			errorTextThree.setVisibility(View.VISIBLE);
			errorTextThree.setText(getResources().getString(R.string.pwd_length));
			return false;
		}
		if (!againValue.equals(newPasswordValue)) {
			errorTextThree.setVisibility(View.VISIBLE);
			errorTextThree.setText(getResources().getString(R.string.pwd_different));
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (checkoutInfo()) {
			// The values are read again and trimmed the same way as in checkoutInfo, so the
			// passwords sent are exactly the ones that were validated.
			String oldPasswordValue = oldPwd.getText().toString().trim();
			String newPasswordValue = newPwd.getText().toString().trim();
			
			modifyPasswordAgent.setParams(AppUtil.getUserId(), oldPasswordValue, newPasswordValue);
			modifyPasswordAgent.start();
		}
	}

	/**
	 * 修改密码
	 */
	private AgentListener<Object> modifyAgentLis = new AgentListener<Object>() {

		@Override
		public void onStarted(long seq) {
			pd.show();
		}

		@Override
		public void onSucceeded(Object result, long seq) {
			pd.dismiss();
			// With a null result the progress dialog is dismissed and nothing else is shown. Only
			// a non-null result opens the confirmation dialog, whose button closes the activity.
			if (result != null) {
				new AlertDialog.Builder(ModifyPasswordAct.this).setTitle(R.string.prompt).setMessage(R.string.modify_pwd_success)
						.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).show();
			}

		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			pd.dismiss();
			// Failures are routed by code: 500 shows a formatted network toast, 100166 puts the
			// server's message under the old-password field, and every other code puts it under
			// the confirmation field.
			if (errCode == 500) {
				ViewUtil.showToast(ErrorUtil.format(R.string.err_network_failed, errCode));
			} else if (errCode == 100166) {//旧密码错误
				errorText.setVisibility(View.VISIBLE);
				errorText.setText(errMsg);
			} else {
				errorTextThree.setVisibility(View.VISIBLE);
				errorTextThree.setText(errMsg);
			}

		}
	};
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Every key press stores 1 under "myInfo" before the default key handling runs.
    	PrefUtils.putInt(getApplicationContext(), "myInfo", 1);
        return super.onKeyDown(keyCode, event);
    }
}
