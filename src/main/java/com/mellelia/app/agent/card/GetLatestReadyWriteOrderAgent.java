/*
 * Asks the server for a user's latest order that is ready to be written to a card, sending the
 * session id read at run time and the user id stored by setParams.
 */
package com.mellelia.app.agent.card;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.agent.AbstractAgent;
import com.mellelia.app.model.UserOrders;
import com.mellelia.app.rpc.NFCCardService;
import com.mellelia.app.util.AppUtil;

public class GetLatestReadyWriteOrderAgent extends AbstractAgent<UserOrders> {

	private String userId;

	public void setParams(String userId) {
		this.userId = userId;
	}

	@Override
	protected UserOrders doExecute() throws HttpRPCException {
		NFCCardService nfcCardService = HttpRPC.getService(
				NFCCardService.class, AppUtil.getServerAddr());
		return nfcCardService.getLatestReadyWriteOrder(AppUtil.getSessionId(),
				userId);
	}

}
