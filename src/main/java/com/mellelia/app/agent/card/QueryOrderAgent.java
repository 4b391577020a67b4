/*
 * Looks up one order by its order number under the current session and returns the server's reply
 * as an untyped result.
 */
package com.mellelia.app.agent.card;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.agent.AbstractAgent;
import com.mellelia.app.rpc.NFCCardService;
import com.mellelia.app.util.AppUtil;

public class QueryOrderAgent extends AbstractAgent {

	private String orderNum;

	/**
	 * No check is made on the order number.
	 */
	public void setParams(String orderNum) {
		this.orderNum = orderNum;
	}

	@Override
	protected Object doExecute() throws HttpRPCException {
		NFCCardService nfcCardService = HttpRPC.getService(
				NFCCardService.class, AppUtil.getServerAddr());
		return nfcCardService.queryOrder(AppUtil.getSessionId(), orderNum);
	}

}
