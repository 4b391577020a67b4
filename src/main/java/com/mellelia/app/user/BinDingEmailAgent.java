/*
 * Collects an email address, checks it, and has an agent send a verification code there for
 * rebinding. A click on the next button trims the input: an empty value or one failing isEmail
 * shows an error line, and a valid one goes to the agent, which is started. The agent reports
 * through lis1, attached once in onCreate, which drives a progress dialog and shows the result.
 * The view fields are set in onCreate, so the listeners rely on it having run first.
 */
package com.mellelia.app.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.SendVerificationCodeToEmailForRebindEmailAgent;
import com.mellelia.app.util.PrefUtils;
import com.mellelia.app.util.ViewUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BinDingEmailAgent extends BaseActivity
{
	private String mail;

	private TextView errorText;

	private EditText mobileEdit;

	private Button next;

	private ProgressDialog pd;

	private ImageView backBtn;

	private SendVerificationCodeToEmailForRebindEmailAgent forRebindEmailAgent = new SendVerificationCodeToEmailForRebindEmailAgent();

	private OnClickListener nextStep = new OnClickListener()
	{
		public void onClick(View v)
		{
			mail = mobileEdit.getText().toString().trim();
			if (StringUtil.isEmpty(mail))
			{
				errorText.setVisibility(View.VISIBLE);
				errorText.setText(getResources().getString(R.string.mail_empty));
			} else if (isEmail(mail))
			{
				errorText.setVisibility(View.GONE);
				forRebindEmailAgent.setParams(mail);
				forRebindEmailAgent.start();
			} else
			{
				errorText.setVisibility(View.VISIBLE);
				errorText.setText(getResources().getString(R.string.verify_email_incorrect));
			}
		}
	};

	/**
	 * Shows the progress dialog on start unless it is already visible, and dismisses it on every
	 * success or failure callback.
	 */
	private AgentListener<Boolean> lis1 = new AgentListener<Boolean>()
	{
		public void onStarted(long api)
		{
			if (!pd.isShowing())
			{
				pd.show();
			}
		}

		public void onSucceeded(Boolean result, long key)
		{
			pd.dismiss();
			// A null result only dismisses the dialog, with no message shown.
			if (result != null)
			{
				if (result == false)
				{
					new AlertDialog.Builder(BinDingEmailAgent.this).setCancelable(false).setTitle("提示")
							.setMessage("邮件发送失败").setPositiveButton("确定", null).show();
					ViewUtil.find(BinDingEmailAgent.this, R.id.gotoNextBtn, Button.class).setEnabled(true);
				} else
				{
					mobileEdit.getText().toString().trim();
					// Clears the field; the success dialog cannot be cancelled, and its confirm
					// button closes the activity.
					mobileEdit.setText(null);
					AlertDialog alertDialog = new AlertDialog.Builder(BinDingEmailAgent.this).setCancelable(false)
							.setTitle("提示").setMessage("邮件发送成功，请注意查收").setPositiveButton("确定", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									finish();

								}
							}).create();
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.show();
				}
			}
		}

		// Appends the agent's message to the failure text and enables the next button again for a
		// retry.
		public void onFailed(String message, int errCode, long key)
		{
			pd.dismiss();
			new AlertDialog.Builder(BinDingEmailAgent.this).setTitle("提示").setMessage("邮件发送失败," + message)
					.setPositiveButton("确定", null).show();
			ViewUtil.find(BinDingEmailAgent.this, R.id.gotoNextBtn, Button.class).setEnabled(true);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding_email);
		errorText = (TextView) findViewById(R.id.errorText);
		mobileEdit = ViewUtil.find(this, R.id.mobileEdTx, EditText.class);
		next = ViewUtil.find(this, R.id.gotoNextBtn, Button.class);
		next.setOnClickListener(nextStep);
		forRebindEmailAgent.addListener(lis1);
		pd = ViewUtil.initProgressDialog(this, R.string.send_waiting);
		// Non-cancelable, so the back key cannot dismiss it while a request is pending.
		pd.setCancelable(false);
		backBtn = (ImageView) findViewById(R.id.back_btn_email);
		backBtn.setOnClickListener(backBtnonClick);
	}

	private OnClickListener backBtnonClick = new OnClickListener()
	{

		@Override
		public void onClick(View arg0)
		{
			finish();

		}
	};

	private boolean isEmail(String string)
	{
		String regEx1 = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p;
		Matcher m;
		p = Pattern.compile(regEx1);
		m = p.matcher(string);
		if (m.matches())
			return true;
		else
			return false;
	}

	/**
	 * Stores 1 under myInfo through PrefUtils on every key press, not just back, then lets the
	 * base class handle the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		PrefUtils.putInt(this.getApplicationContext(), "myInfo", 1);
		return super.onKeyDown(keyCode, event);
	}
}
