/*
 * Checks the new password locally, then sends it through ResetPassWordAgent and reacts to the
 * agent's events. The button handler validates and starts the agent, and the single listener
 * registered in onCreate shows a blocking progress dialog on start. On the outcome it either
 * confirms and moves to the login screen or shows an inline error, and every error, local or
 * remote, goes to the same errorMsg line.
 */
package com.mellelia.app.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.ResetPassWordAgent;
import com.mellelia.app.enums.VerificationType;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

/**
 * 忘记密码最后一步：为"val"（手机号或邮箱，"isMobile"区分）设置新密码，成功后回到登录
 */
public class ResetPassModifyAct extends BaseActivity {
	private EditText newPass;
	private EditText retypePassword;
	private TextView errorMsg;
	private ProgressDialog pd;
	private String val;
	private boolean isMobile;
	private ResetPassWordAgent resetPassWordAgent = new ResetPassWordAgent();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_newpassword_act);
		ViewUtil.initCommonTitleBar(this, R.string.user_reset_pasword, R.color.login, null, 0);
		val = getIntent().getStringExtra("val");
		// A missing extra defaults to false, which selects the email reset type below.
		isMobile = getIntent().getBooleanExtra("isMobile", false);
		newPass = ViewUtil.find(this, R.id.newPass, EditText.class);
		retypePassword = ViewUtil.find(this, R.id.retypePassword, EditText.class);
		errorMsg = ViewUtil.find(this, R.id.pwdErrorMsg, TextView.class);
		errorMsg.setVisibility(View.INVISIBLE);
		pd = ViewUtil.initProgressDialog(this, R.string.update_waiting);
		// Not cancelable, so the user cannot dismiss the wait dialog while the request runs.
		pd.setCancelable(false);
		resetPassWordAgent.addListener(resetLis);
		ViewUtil.find(this, R.id.sureBtn, Button.class).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are trimmed before checking, so surrounding spaces count toward
				// neither the length nor the match.
				String pass = newPass.getText().toString().trim();
				String again = retypePassword.getText().toString().trim();
				if (pass.isEmpty()) {
					showError(getString(R.string.verify_pass_empty));
				} else if (pass.length() < 6 || pass.length() > 40) {
					showError(getString(R.string.pwd_should_be_6_to_40_char));
				} else if (!pass.equals(again)) {
					showError(getString(R.string.pwd_don_match));
				} else {
					resetPassWordAgent.setParams(isMobile ? VerificationType.mobileReset : VerificationType.emailReset, val, pass);
					resetPassWordAgent.start();
				}
			}
		});
	}

	private void showError(String msg) {
		errorMsg.setVisibility(View.VISIBLE);
		errorMsg.setText(msg);
	}

	private AgentListener<Boolean> resetLis = new AgentListener<Boolean>() {
		public void onStarted(long seq) {
			pd.show();
		}

		public void onSucceeded(Boolean result, long seq) {
			pd.dismiss();
			// A null or false result is treated as a failed reset, the same as an error.
			if (result != null && result) {
				// The dialog cannot be cancelled, so the only way on is the confirm button, which
				// opens login and closes this screen.
				new AlertDialog.Builder(ResetPassModifyAct.this).setCancelable(false).setTitle(R.string.prompt)
						.setMessage("密码重置成功，请用新密码登录")
						.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(ResetPassModifyAct.this, LoginAct.class));
								finish();
							}
						}).show();
			} else {
				showError(getString(R.string.verify_pass_reset_fail));
			}
		}

		public void onFailed(String errMsg, int errCode, long seq) {
			pd.dismiss();
			// Code 500 gets the network message with the code formatted in; every other code gets
			// the generic reset failure text.
			if (errCode == 500) {
				showError(ErrorUtil.format(R.string.err_network_failed, errCode));
			} else {
				showError(getString(R.string.verify_pass_reset_fail));
			}
		}
	};
}
