/*
 * Handles the first step of a password reset: a click checks the typed text as a mobile number or
 * an email and starts the matching send agent. One listener serves both agents and shows a
 * blocking progress dialog while a request runs. A true result opens the verification-code screen
 * with the value and its kind, then closes this screen. Any other outcome keeps the user here and
 * puts the reason in the error label.
 */
package com.mellelia.app.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mitavio.util.Validator;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.SendEmailForResetPassAgent;
import com.mellelia.app.agent.SendMobileForResetPassAgent;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

/**
 * 忘记密码第一步：输入绑定的手机号或邮箱，发送验证码后进入ResetPassCheckVerificationCodeAct
 */
public class ResetPassSendEmailAct extends BaseActivity {
	private EditText valEdit;
	private TextView errorMsg;
	/**
	 * The dialog is not cancelable, so the user cannot leave or click again while a send is
	 * running, and the listener must dismiss it on every outcome.
	 */
	private ProgressDialog pd;
	/**
	 * Set on each click before an agent starts, and read later by the listener, which passes both
	 * values to the next screen.
	 */
	private String val;
	private boolean isMobile;
	private SendEmailForResetPassAgent sendEmailForResetPassAgent = new SendEmailForResetPassAgent();
	private SendMobileForResetPassAgent sendMobileForResetPassAgent = new SendMobileForResetPassAgent();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_email_reset_act);
		ViewUtil.initCommonTitleBar(this, R.string.user_reset_pasword, R.color.login, null, 0);
		valEdit = ViewUtil.find(this, R.id.editText, EditText.class);
		errorMsg = ViewUtil.find(this, R.id.mailErrorMsg, TextView.class);
		errorMsg.setVisibility(View.INVISIBLE);
		pd = ViewUtil.initProgressDialog(this, R.string.send_waiting);
		pd.setCancelable(false);
		// Both agents report to this one listener. It tells them apart only through isMobile,
		// which is set just before start().
		sendEmailForResetPassAgent.addListener(sendLis);
		sendMobileForResetPassAgent.addListener(sendLis);
		ViewUtil.find(this, R.id.button, Button.class).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				val = valEdit.getText().toString().trim();
				if (StringUtil.isEmpty(val)) {
					showError("请输入手机号或邮箱");
				} else if (Validator.isValidMobile(val)) {
					// The mobile check runs first, so text that passes both checks is sent as a
					// mobile number.
					isMobile = true;
					sendMobileForResetPassAgent.setParams(val);
					sendMobileForResetPassAgent.start();
				} else if (Validator.isValidEmail(val)) {
					isMobile = false;
					sendEmailForResetPassAgent.setParams(val);
					sendEmailForResetPassAgent.start();
				} else {
					showError("请输入正确的手机号或邮箱");
				}
			}
		});
	}

	private void showError(String msg) {
		errorMsg.setVisibility(View.VISIBLE);
		errorMsg.setText(msg);
	}

	/**
	 * 验证码发出后进入校验页；false表示该手机号/邮箱未注册
	 */
	private AgentListener<Boolean> sendLis = new AgentListener<Boolean>() {
		public void onStarted(long seq) {
			pd.show();
		}

		public void onSucceeded(Boolean result, long seq) {
			pd.dismiss();
			// A null result counts as false, so it shows the not-registered message instead of
			// moving on.
			if (result != null && result) {
				Intent intent = new Intent(ResetPassSendEmailAct.this, ResetPassCheckVerificationCodeAct.class);
				intent.putExtra("val", val);
				intent.putExtra("isMobile", isMobile);
				startActivity(intent);
				// finish() removes this screen, so pressing back on the code screen skips it.
				finish();
			} else {
				showError(getString(isMobile ? R.string.verify_mobile_notexist : R.string.verify_email_notexist));
			}
		}

		public void onFailed(String errMsg, int errCode, long seq) {
			pd.dismiss();
			// Code 500 gets the app's own network-failure text formatted with the code. Any other
			// code shows the agent's message with its code.
			if (errCode == 500) {
				showError(ErrorUtil.format(R.string.err_network_failed, errCode));
			} else {
				showError(ErrorUtil.format(errMsg, errCode));
			}
		}
	};
}
