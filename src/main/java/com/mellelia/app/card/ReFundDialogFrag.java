/*
 * Collects a phone number for refunding an order. onCreateView pre-fills the field from the
 * device's line number with any +86 prefix removed. sureBtn sends orderNum and the number through
 * refundCashAgent, but only if isMobileNO accepts the number. A progress dialog shows while the
 * agent runs. On success, clickHandler receives message 2 and the dialog closes.
 */
package com.mellelia.app.card;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitavio.util.StringUtil;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.card.RefundCashAgent;
import com.mellelia.app.util.ViewUtil;

public class ReFundDialogFrag extends DialogFragment {

	@Bind(R.id.editText)
	EditText editText;
	@Bind(R.id.sureBtn)
	Button sureBtn;
	@Bind(R.id.cancelBtn)
	Button cancelBtn;

	private RefundCashAgent refundCashAgent = new RefundCashAgent();
	private String orderNum;
	View root;
	Handler clickHandler;
	ProgressDialog pd;

	/**
	 * Must be set before a refund succeeds, because onSucceeded sends message 2 through it.
	 */
	public void setClickHandler(Handler clickHandler) {
		this.clickHandler = clickHandler;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.root = inflater.inflate(R.layout.refund_dialog, container);
		ButterKnife.bind(this, root);
		TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		String tel = tm.getLine1Number();
		if (!StringUtil.isEmpty(tel)) {
			// Removes everything up to and including +86; for example, "+8613800000000" becomes
			// "13800000000".
			if (tel.startsWith("+86")) {
				tel = tel.substring(tel.indexOf("+86") + 3);
			}
			editText.setText(tel);
		}
		// pd is created here, after the listener is registered, and must exist before any refund
		// starts, because onStarted shows it.
		refundCashAgent.addListener(refundCashAgentLis);
		pd = ViewUtil.initProgressDialog(getActivity(), "请等待...");
		return root;
	}

	AgentListener refundCashAgentLis = new AgentListener() {

		@Override
		public void onStarted(long seq) {
			pd.show();
		}

		@Override
		public void onSucceeded(Object result, long seq) {
			pd.dismiss();
			ViewUtil.showToast("退款已受理");
			clickHandler.sendEmptyMessage(2);
			getDialog().dismiss();
		}

		// A failure only hides the progress dialog; the user gets no message, and the dialog stays
		// open for another try.
		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			pd.dismiss();
		}

	};

	@OnClick(R.id.cancelBtn)
	public void cancelBtnClick() {
		getDialog().dismiss();
	}

	@OnClick(R.id.sureBtn)
	public void sureBtnClick() {
		String content = editText.getText().toString();
		if (isMobileNO(content)) {
			refundCashAgent.setParams(orderNum, content);
			refundCashAgent.start();
		} else {
			ViewUtil.showToast("请输入正确的手机号");
		}
	}

	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobiles) {
		// matches() tests the whole string, so "13800000000" passes, while a 10-digit number or
		// one still carrying +86 fails.
		String telRegex = "[1]\\d{10}";// 第1位为数字1，后面10位为0～9的数字，共11位。

		if (StringUtil.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
}
