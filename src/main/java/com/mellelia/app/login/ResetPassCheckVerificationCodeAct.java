/*
 * Second screen of password reset. The user enters the code that was sent to the phone number or
 * email in the val extra, and isMobile selects which. Next sends the code to
 * CheckVerificationCodeAgent. A true result opens ResetPassModifyAct with the same val and
 * isMobile, while false or failure shows an error line. Resend asks for confirmation and then
 * starts the matching send agent. On mobile it also disables itself and runs a 60-second MyCount
 * countdown that re-enables it. A shared progress dialog covers each send.
 */
package com.mellelia.app.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.CheckVerificationCodeAgent;
import com.mellelia.app.agent.SendEmailForResetPassAgent;
import com.mellelia.app.agent.SendMobileForResetPassAgent;
import com.mellelia.app.enums.VerificationType;
import com.mellelia.app.util.ViewUtil;

public class ResetPassCheckVerificationCodeAct extends BaseActivity {
	/**
	 * Prompt markup; it is rendered into R.id.textView only in onCreate.
	 */
	private String html;
	/**
	 * Found only on the mobile path, so MyCount must start only when isMobile is true.
	 */
	private TextView tick;
	/**
	 * The resend button stays disabled until this timer's onFinish, so a new timer starts only
	 * after the previous one has ended.
	 */
	private MyCount mc;
	private Button reSendBtn;
	private EditText validateCodeEdit;
	/**
	 * Phone number or email from the intent; used as send target and check key, and passed on to
	 * ResetPassModifyAct.
	 */
	private String val;
	/**
	 * Defaults to false when the extra is absent, which selects the email path.
	 */
	private boolean isMobile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_email_verifycation_act);
		ViewUtil.initCommonTitleBar(this, 0, R.color.login, null, 0);
		ViewUtil.find(this, R.id.mailPswErrorMsg, TextView.class).setVisibility(View.INVISIBLE);
		reSendBtn = ViewUtil.find(this, R.id.reSendBtn, Button.class);
		val = getIntent().getStringExtra("val");
		isMobile = getIntent().getBooleanExtra("isMobile", false);
		if (isMobile) {
			// A code was just sent, so resend starts disabled and gray until MyCount finishes.
			reSendBtn.setEnabled(false);
			reSendBtn.setBackgroundColor(getResources().getColor(R.color.list_gray));
			ViewUtil.find(this, R.id.title, TextView.class).setText(R.string.user_mobile_reset_pasword);
			html = "我们已发送了<font color='#95BE3E'>验证码</font>到您的手机";
			tick = ViewUtil.find(this, R.id.tick, TextView.class);
			tick.setVisibility(View.VISIBLE);
			mc = new MyCount(60000, 1000);
			mc.start();
		} else {
			ViewUtil.find(this, R.id.title, TextView.class).setText(R.string.user_email_reset_pasword);
			html = "我们已发送了<font color='#95BE3E'>验证码</font>到您的邮箱";
		}

		ViewUtil.find(this, R.id.textView, TextView.class).setText(Html.fromHtml(html));
		ViewUtil.find(this, R.id.validateCode, TextView.class).setText(val);
		ViewUtil.find(this, R.id.button, Button.class).setOnClickListener(nextStep);
		reSendBtn.setOnClickListener(reSendLis);
		validateCodeEdit = ViewUtil.find(this, R.id.editText, EditText.class);
		// The phone input type gives a numeric keypad for entering the code.
		validateCodeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		// Listeners are registered once per activity: lis for the check, lis1 for email sends and
		// lis2 for SMS sends.
		checkVerificationCodeAgent.addListener(lis);
		sendEmailForResetPassAgent.addListener(lis1);
		sendMobileForResetPassAgent.addListener(lis2);
		pd = ViewUtil.initProgressDialog(this, R.string.send_waiting);
		// Not cancelable, so it stays up until a send listener's onSucceeded or onFailed dismisses
		// it.
		pd.setCancelable(false);
	}

	/**
	 * Uses the outer reSendBtn and tick, so tick must be looked up before start().
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			reSendBtn.setEnabled(true);
			reSendBtn.setBackgroundColor(getResources().getColor(R.color.orange_btn));
			tick.setText("如果您未接收到短信，请点击\"重新发送验证码\"");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left by integer division; with 59999 ms remaining, 59999 / 1000
			// gives 59.
			tick.setText(Html.fromHtml("接收短信大约需要<font color='#F22121'>" + millisUntilFinished / 1000 + "</font>秒"));
		}
	}

	/**
	 * Each agent is created with the activity and reused; setParams is called before every
	 * start().
	 */
	private SendEmailForResetPassAgent sendEmailForResetPassAgent = new SendEmailForResetPassAgent();
	private SendMobileForResetPassAgent sendMobileForResetPassAgent = new SendMobileForResetPassAgent();
	private CheckVerificationCodeAgent checkVerificationCodeAgent = new CheckVerificationCodeAgent();
	private ProgressDialog pd;

	private View.OnClickListener nextStep = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Trimmed, so input of only spaces counts as empty and shows the error without calling
			// the agent.
			String validateCode = validateCodeEdit.getText().toString().trim();
			if (StringUtil.isEmpty(validateCode)) {
				TextView mailErrorMsg = ViewUtil.find(ResetPassCheckVerificationCodeAct.this, R.id.mailPswErrorMsg, TextView.class);
				mailErrorMsg.setVisibility(View.VISIBLE);
				mailErrorMsg.setText(R.string.verify_code_empty);
			} else {
				// The verification type must match how the code was sent: mobileReset for SMS,
				// emailReset for email.
				if (isMobile) {
					checkVerificationCodeAgent.setParams(VerificationType.mobileReset, val, validateCode);
				} else {
					checkVerificationCodeAgent.setParams(VerificationType.emailReset, val, validateCode);
				}
				checkVerificationCodeAgent.start();
			}
		}
	};
	private View.OnClickListener reSendLis = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (isMobile) {
				// Parameters are set before the dialog opens, so start() in the positive button
				// uses them; cancelling leaves the agent set up but not started.
				sendMobileForResetPassAgent.setParams(val);
				new AlertDialog.Builder(ResetPassCheckVerificationCodeAct.this).setCancelable(false)
						.setTitle("确认手机号码")
						.setMessage(Html.fromHtml("我们将发送验证码短信到这个号码：<br/>" + val))
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Disables resend and restarts the 60-second countdown before the
								// SMS agent starts.
								reSendBtn.setEnabled(false);
								reSendBtn.setBackgroundColor(getResources().getColor(R.color.list_gray));
								html = "我们已发送了<font color='#95BE3E'>验证码</font>到您的手机";
								tick = ViewUtil.find(ResetPassCheckVerificationCodeAct.this, R.id.tick, TextView.class);
								tick.setVisibility(View.VISIBLE);
								mc = new MyCount(60000, 1000);
								mc.start();
								sendMobileForResetPassAgent.start();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			} else {
				sendEmailForResetPassAgent.setParams(val);
				new AlertDialog.Builder(ResetPassCheckVerificationCodeAct.this).setCancelable(false)
						.setTitle("确认邮箱")
						.setMessage(Html.fromHtml("我们将发送验证码邮件到这个邮箱：<br/>" + val))
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The email path starts the agent with no countdown, so resend
								// stays enabled.
								sendEmailForResetPassAgent.start();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}
		}
	};

	private AgentListener<Boolean> lis = new AgentListener<Boolean>() {
		public void onStarted(long seq) {
		}

		public void onSucceeded(Boolean result, long seq) {
			// A null result changes nothing on screen.
			if (result != null) {
				if (!result) {
					TextView mailErrorMsg = ViewUtil.find(ResetPassCheckVerificationCodeAct.this, R.id.mailPswErrorMsg, TextView.class);
					mailErrorMsg.setVisibility(View.VISIBLE);
					mailErrorMsg.setText(R.string.verify_code_incorrect);
				} else {
					Intent intent = new Intent(ResetPassCheckVerificationCodeAct.this, ResetPassModifyAct.class);
					intent.putExtra("val", val);
					intent.putExtra("isMobile", isMobile);
					// Finishing first removes this screen, so back from the modify screen does not
					// return here.
					finish();
					startActivity(intent);
				}
			}
		}

		// Every failure is shown as an incorrect code, whatever errMsg or errCode say.
		public void onFailed(String errMsg, int errCode, long seq) {
			TextView mailErrorMsg = ViewUtil.find(ResetPassCheckVerificationCodeAct.this, R.id.mailPswErrorMsg, TextView.class);
			mailErrorMsg.setVisibility(View.VISIBLE);
			mailErrorMsg.setText(R.string.verify_code_incorrect);
		}
	};
	/**
	 * Email send result: the progress dialog opens on start and closes on every outcome. False or
	 * failure shows a send-failure alert, and true shows a success alert.
	 */
	private AgentListener<Boolean> lis1 = new AgentListener<Boolean>() {
		public void onStarted(long seq) {
			pd.show();
		}

		public void onSucceeded(Boolean result, long seq) {
			pd.dismiss();
			if (result != null) {
				if (!result) {
					new AlertDialog.Builder(ResetPassCheckVerificationCodeAct.this).setCancelable(false)
							.setTitle("提示").setMessage("邮件发送失败").setPositiveButton("确定", null).show();
				} else {
					// The success button's handler is empty, so pressing it only closes the
					// dialog; touching outside does not.
					AlertDialog alertDialog = new AlertDialog.Builder(ResetPassCheckVerificationCodeAct.this).setCancelable(false).setTitle("提示").setMessage("邮件发送成功，请注意查收").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create();
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.show();
				}
			}
		}

		public void onFailed(String errMsg, int errCode, long seq) {
			pd.dismiss();
			// Unlike the alert for a false result, this failure alert can be cancelled with back.
			new AlertDialog.Builder(ResetPassCheckVerificationCodeAct.this).setTitle("提示").setMessage("邮件发送失败").setPositiveButton("确定", null).show();
		}
	};
	/**
	 * Same flow as lis1 for the SMS send; it leaves the countdown alone, since the countdown was
	 * already started when the user confirmed.
	 */
	private AgentListener<Boolean> lis2 = new AgentListener<Boolean>() {
		public void onStarted(long seq) {
			pd.show();
		}

		public void onSucceeded(Boolean result, long seq) {
			pd.dismiss();
			if (result != null) {
				if (!result) {
					new AlertDialog.Builder(ResetPassCheckVerificationCodeAct.this).setCancelable(false)
							.setTitle("提示").setMessage("手机短信发送失败").setPositiveButton("确定", null).show();
				} else {
					AlertDialog alertDialog = new AlertDialog.Builder(ResetPassCheckVerificationCodeAct.this).setCancelable(false).setTitle("提示").setMessage("手机短信发送成功，请注意查收").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create();
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.show();
				}
			}
		}

		// A failed SMS send does not re-enable resend; the button waits for the running countdown
		// to finish.
		public void onFailed(String errMsg, int errCode, long seq) {
			pd.dismiss();
			new AlertDialog.Builder(ResetPassCheckVerificationCodeAct.this).setTitle("提示").setMessage("手机短信发送失败").setPositiveButton("确定", null).show();
		}
	};
}
