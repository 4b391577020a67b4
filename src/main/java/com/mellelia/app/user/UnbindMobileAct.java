/*
 * Shows the bound mobile number of the SignupUser passed as the "user" extra and, after a yes/no
 * confirmation, sends that number to RemoveMobleBindAgent to remove the binding. While the agent
 * runs, a non-cancelable spinner blocks the screen. On success it clears the stored mobile through
 * AppUtil and shows a dialog whose button closes the activity; on failure it shows a toast and
 * stays open.
 */
package com.mellelia.app.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.RemoveMobleBindAgent;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

/**
 * Unbind mobile activity
 */
public class UnbindMobileAct extends BaseActivity {

	private RemoveMobleBindAgent removeMobleBindAgent = new RemoveMobleBindAgent();

	private Button unBindBtn;

	private ProgressDialog pd4logout;
	/* views */
	private LinearLayout backArea;
	private TextView mobileTx;

	private SignupUser user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unbind_mobile_act);

		// The extra is required, since user.getMobile() is read below without a null check.
		user = (SignupUser) getIntent().getSerializableExtra("user");

		/* views */
		backArea = ViewUtil.find(this, R.id.back_area, LinearLayout.class);
		backArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				UnbindMobileAct.this.finish();
			}
		});
		mobileTx = ViewUtil.find(this, R.id.mobile_tx, TextView.class);

		unBindBtn = ViewUtil.find(this, R.id.unBindBtn, Button.class);

		// An empty mobile leaves the text view with its layout's default text.
		if (!StringUtil.isEmpty(user.getMobile())) {
			mobileTx.setText(user.getMobile());
		}

		// dialog
		pd4logout = ViewUtil.initProgressDialog(this, R.string.logout_waiting);

		removeMobleBindAgent.addListener(removeBindAgentLis);

		unBindBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(UnbindMobileAct.this)
						.setTitle("确认解除绑定")
						.setMessage("您确定要解除手机绑定吗？")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Sends the same number shown on screen, only after the
										// user confirms.
										removeMobleBindAgent
												.setParams(user.getMobile());
										removeMobleBindAgent.start();
									}
								})
						.setNegativeButton("否",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}
								}).show();

			}
		});
	}

	/* listener */

	private AgentListener<Object> removeBindAgentLis = new AgentListener<Object>() {

		@Override
		public void onStarted(long seq) {
			// started
			pd4logout = new ProgressDialog(UnbindMobileAct.this, R.style.waitDialog);
			pd4logout.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd4logout.setCanceledOnTouchOutside(false);
			pd4logout.setMessage("请等待...");// 设置进度条的提示消息
			// Neither the back key nor an outside touch closes this dialog, so only onSucceeded or
			// onFailed dismisses it.
			pd4logout.setCancelable(false);
			pd4logout.show();
		}

		@Override
		public void onSucceeded(Object result, long seq) {

			pd4logout.dismiss();
			// The stored mobile is cleared before the success dialog, even if the user never taps
			// its button.
			AppUtil.setUserMobile(null);
			
			// dialog

			new AlertDialog.Builder(UnbindMobileAct.this)
					.setTitle("系统提示")
					.setMessage(R.string.moble_unbound_success)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The screen closes only after the user acknowledges the
									// success dialog.
									UnbindMobileAct.this.finish();
								}
							}).show();
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			pd4logout.dismiss();

			// Code 500 shows the network message and any other code the generic failure message,
			// both with the code. The activity stays open, so the user can tap unbind again.
			if (errCode == 500) {
				ViewUtil.showToast(ErrorUtil.format(
						R.string.err_network_failed, errCode));
			} else {
				ViewUtil.showToast(ErrorUtil.format(
						R.string.operator_failed, errCode));
			}
		}
	};

}
