/*
 * Runs the phone-number step of registration. The first tap on phoneBt validates the number and
 * asks the server for a verification code. A true result opens the code pane and turns phoneBt
 * into a code check, which on success hands the number to RegisterAct and moves it to step 2.
 * Editing the number to a different one collapses the pane back to the first state. A 60-second
 * countdown on codeBt limits resends, and a keyboard-driven resize hides or shows the header image
 * through a Handler.
 */
package com.mellelia.app.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mitavio.util.Validator;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.CheckVerificationCodeAgent;
import com.mellelia.app.agent.SendMessageForResetPassAgent;
import com.mellelia.app.common.ContentArticleAct;
import com.mellelia.app.common.ResizeLayout;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.enums.VerificationType;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

public class RegistStepOneFrag extends Fragment {
	@Bind(R.id.img)
	ImageView img;

	@Bind(R.id.phoneEdTx)
	EditText phoneEdTx;

	@Bind(R.id.texterror)
	TextView textError;

	@Bind(R.id.codeError)
	TextView codeError;


	@Bind(R.id.codeEdTx)
	EditText codeEdTx;

	@Bind(R.id.codeBt)
	Button codeBt;

	@Bind(R.id.phoneBt)
	Button phoneBt;

	@Bind(R.id.codePane)
	LinearLayout codePane;

	@Bind(R.id.agreementText)
	TextView agreementText;

	@Bind(R.id.scroll)
	ScrollView scroll;

	@Bind(R.id.resizeLayout)
	ResizeLayout resizeLayout;


	private InputMethodManager imm;

	/**
	 * MSG_RESIZE is the only message InputHandler acts on. BIGGER and SMALLER travel in arg1 to
	 * say whether the layout grew or shrank.
	 */
	private final static int MSG_RESIZE = 1;
	private final static int BIGGER = 1;
	private final static int SMALLER = 2;
	/**
	 * The same agent instance serves the first send from sendLis and every resend from codeBt, so
	 * the single listener added in initAgentListener handles both.
	 */
	private SendMessageForResetPassAgent sendMessageForResetPassAgent = new SendMessageForResetPassAgent();

	private CheckVerificationCodeAgent checkVerificationCodeAgent = new CheckVerificationCodeAgent();


	/**
	 * Trimmed phone text read on each sendLis click. It becomes phoneNum when the pane opens, and
	 * later it is the number checked and passed to RegisterAct.
	 */
	private String editStr;

	private InputHandler mHandler = new InputHandler();

	/**
	 * Number the code pane is open for, and empty while the pane is hidden. The text watcher
	 * compares edits against it, and codeBt resends to it.
	 */
	private String phoneNum;

	private View root;


	private ProgressDialog pd;
	/**
	 * Fixed 98x35 dp params reused for codeBt. The bottom margin is set to 20 dp when codeError
	 * shows and back to 5 dp when the pane hides.
	 */
	private LinearLayout.LayoutParams bottomParam;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.regist_frag_1, container, false);
		// Views must be bound before init and initUIModel, because both attach listeners to the
		// bound fields.
		ButterKnife.bind(this, root);
		init();
		initUIModel();
		initAgentListener();
		return root;
	}

	View.OnClickListener sendLis = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Drops a tap that AppUtil reports as too soon after the previous one, so one double
			// tap does not send two requests.
			if (AppUtil.isFastClick()) {
				return;
			}
			editStr = phoneEdTx.getText().toString().trim();
			if (!TextUtils.isEmpty(editStr)) {
				if(Validator.isValidMobile(editStr)){
					textError.setVisibility(View.GONE);

					phoneBt.setSelected(false);
					sendMessageForResetPassAgent.setParams(editStr);
					sendMessageForResetPassAgent.start();

				}else{
					textError.setVisibility(View.VISIBLE);
					textError.setText(R.string.verify_mobile_incorrect);
				}
			} else {
				textError.setVisibility(View.VISIBLE);
				textError.setText(R.string.mobile_empty);
			}
		}
	};

	private void init() {

		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		agreementText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), ContentArticleAct.class);
				it.putExtra("articleType", ArticleType.license);
				startActivity(it);
			}
		});

		// The message goes through mHandler instead of changing img directly. For example, h 700
		// against oldh 1200, as when a keyboard opens, sends SMALLER and hides img. Equal or
		// larger heights send BIGGER.
		resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				int change = BIGGER;
				if (h < oldh) {
					change = SMALLER;
				}
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}
		});

		// Resends to phoneNum rather than the current text, and restarts the countdown at once
		// without waiting for the agent's result.
		codeBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				sendMessageForResetPassAgent.setParams(phoneNum);
				sendMessageForResetPassAgent.start();
				runCount();
			}
		});

		// Kept disabled until a countdown from runCount reaches its end branch.
		codeBt.setEnabled(false);

		bottomParam = new LinearLayout.LayoutParams(
				ViewUtil.dip2px(getActivity(), 98),
				ViewUtil.dip2px(getActivity(), 35));

		phoneBt.setOnClickListener(sendLis);


	}

	private void initUIModel() {
		phoneEdTx.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Returning false leaves the touch unconsumed, so the EditText still handles it
				// normally after taking focus.
				phoneEdTx.requestFocus();
				return false;
			}
		});


		phoneEdTx.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

				String newstr = editable.toString().trim();
				// The pane collapses only when one is open for a number, the new text is non-empty
				// and differs from that number. Clearing the field entirely keeps the pane open.
				if (!TextUtils.isEmpty(phoneNum)
						&& !TextUtils.isEmpty(newstr)
						&& !newstr.equals(phoneNum)) {
					hideCodePane();

				}
			}
		});


	}

	private void initAgentListener() {

		sendMessageForResetPassAgent.addListener(new AgentListener<Boolean>() {

			@Override
			public void onStarted(long taskId) {
				// The first start creates the dialog through ViewUtil, and later starts re-show
				// that same instance.
				if (pd == null) {
					pd = ViewUtil.initProgressDialog(
							getActivity(), "正在发送中...");
				} else {
					pd.show();
				}
			}

			@Override
			public void onSucceeded(Boolean result, long taskId) {

				pd.dismiss();
				// A null result only dismisses the dialog. False leaves the pane closed and shows
				// a toast.
				if (result != null) {
					if (result) {
						showCodePane();
					} else {
						ViewUtil.showToast("手机号已注册，请更换手机号");
					}
				}
			}

			@Override
			public void onFailed(String errMsg, int errCode, long taskId) {
				pd.dismiss();

				// Code 500 gets the network-failure toast, and 100151 writes an inline message
				// under the phone field. Any other code shows the formatted error but still opens
				// the code pane.
				if (errCode == 500) {
					ViewUtil.showToast(ErrorUtil.format(
							R.string.err_network_failed, errCode));
				} else if (errCode == 100151) {

					textError.setVisibility(View.VISIBLE);
					textError.setText("该手机号已经被注册");
				} else {
					ViewUtil.showToast(
							ErrorUtil.format(errMsg, errCode));
					showCodePane();
				}
			}
		});

		checkVerificationCodeAgent
				.addListener(new AgentListener<Boolean>() {

					@Override
					public void onStarted(long taskId) {
						// A new dialog is built on every start, which replaces the pd that the
						// send listener reuses.
						pd = ViewUtil.initProgressDialog(getActivity(),
								"正在验证...");
						pd.show();
					}

					@Override
					public void onSucceeded(Boolean result, long taskId) {
						pd.dismiss();
						// On true, editStr is stored on RegisterAct before initView(2), because
						// step two reads the number back through getPhone.
						if (result) {
							ViewUtil.showToast("验证成功");
							((RegisterAct) getActivity())
									.setPhone(editStr);
							((RegisterAct) getActivity())
									.initView(2);

						} else {
							codeError.setVisibility(View.VISIBLE);
							codeError.setText(R.string.verify_mobile_error);
							bottomParam.bottomMargin = ViewUtil
									.dip2px(getActivity(), 20);
							codeBt.setLayoutParams(bottomParam);

						}
					}

					@Override
					public void onFailed(String errMsg, int errCode,
							long taskId) {
						pd.dismiss();
						if (errCode == 500) {
							ViewUtil.showToast(ErrorUtil.format(
									R.string.err_network_failed, errCode));
						} else {
							ViewUtil.showToast(
									ErrorUtil.format(errMsg, errCode));
						}
					}
				});

	}

	/**
	 * Returns to the number-entry state. Clearing phoneNum stops the watcher from comparing, and
	 * sendLis is restored on phoneBt. Clearing isCounting makes the next countdown tick take the
	 * reset branch.
	 */
	void hideCodePane() {
		phoneNum = "";
		img.setImageResource(R.drawable.regist_phone);
		codePane.setVisibility(View.GONE);
		phoneBt.setText("发送验证码");
		phoneBt.setOnClickListener(sendLis);

		isCounting = false;

		codeEdTx.setError(null);
		codeEdTx.setText(null);

		bottomParam.bottomMargin = ViewUtil.dip2px(getActivity(), 5);
		codeBt.setLayoutParams(bottomParam);

	}

	/**
	 * Records the confirmed number, swaps phoneBt's listener to the code check and starts the
	 * countdown. Later taps on phoneBt no longer send SMS until hideCodePane restores sendLis.
	 */
	void showCodePane() {
		img.setImageResource(R.drawable.xinfeng);
		codeEdTx.setError(null);
		codeEdTx.setText(null);
		phoneNum = editStr;
		codePane.setVisibility(View.VISIBLE);
		phoneBt.setSelected(true);
		phoneBt.setText("下一步");
		phoneBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String codeStr = codeEdTx.getText().toString().trim();
				if(!TextUtils.isEmpty(codeStr)){
					
					// Checks the trimmed code against editStr for the registration verification
					// type. An empty code is handled in the else branch without a request.
					checkVerificationCodeAgent
						.setParams(VerificationType.registMobile,
								editStr, codeEdTx.getText()
										.toString().trim());
					checkVerificationCodeAgent.start();
				}
				else{
					codeError.setVisibility(View.VISIBLE);
					codeError.setText("请输入验证码");
					bottomParam.bottomMargin = ViewUtil
							.dip2px(getActivity(), 20);
					codeBt.setLayoutParams(bottomParam);
				}
			}
		});

		codeBt.setEnabled(false);
		runCount();
	}


	/**
	 * Shows img only for BIGGER. Every other message, or a SMALLER value, falls through untouched
	 * or hides img.
	 */
	class InputHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				if (msg.arg1 == BIGGER) {
					img.setVisibility(View.VISIBLE);
				} else {
					img.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}


	Handler countHandler = new Handler();

	/**
	 * Seconds remaining, reset to 60 by each runCount.
	 */
	int count = 60;

	/**
	 * The countdown runs while this is true. hideCodePane and onDestroyView clear it to end the
	 * countdown early.
	 */
	boolean isCounting;

	/**
	 * The first tick runs immediately and shows 59, and each later tick posts itself one second
	 * on. The tick that finds count at 0, about 60 seconds after the start, re-enables codeBt with
	 * the yellow background. Clearing isCounting makes that happen at the next tick instead.
	 */
	private void runCount() {
		codeBt.setEnabled(false);
		codeBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_gray_btn));
		count = 60;
		isCounting = true;
		countHandler.post(new Runnable() {
			public void run() {
				// stop ticking once the fragment is no longer attached
				if (!isAdded())
					return;
				if (isCounting && count > 0) {
					count--;
					codeBt.setText(count + "秒后重发");
					countHandler.postDelayed(this, 1000);
				} else {
					isCounting = false;
					codeBt.setText("重发验证码");
					codeBt.setEnabled(true);
					codeBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_yellow_btn));
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the flag stops any pending tick from reposting itself.
		isCounting = false;
	}

}
