/*
 * Requests a cash refund for an order, sending the order number, a mobile phone number and the
 * current session id; the result is always null, so only an exception signals failure.
 */
package com.mellelia.app.agent.card;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.agent.AbstractAgent;
import com.mellelia.app.rpc.NFCCardService;
import com.mellelia.app.util.AppUtil;

public class RefundCashAgent extends AbstractAgent {

	private String orderNum;
	private String mobilePhone;

	public void setParams(String orderNum, String mobilePhone) {
		this.orderNum = orderNum;
		this.mobilePhone = mobilePhone;
	}

	@Override
	protected Object doExecute() throws HttpRPCException {
		NFCCardService nfcCardService = HttpRPC.getService(
				NFCCardService.class, AppUtil.getServerAddr());
		nfcCardService
				.refundCash(AppUtil.getSessionId(), orderNum, mobilePhone);
		return null;
	}

}
