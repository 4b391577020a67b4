/*
 * Fetches the latest bound card info that the server holds for the user given to setParams,
 * sending the current session id with the request.
 */
package com.mellelia.app.agent.card;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.agent.AbstractAgent;
import com.mellelia.app.model.ReadCardInfo;
import com.mellelia.app.rpc.NFCCardService;
import com.mellelia.app.util.AppUtil;

public class GetLatestBindCardInfoAgent extends AbstractAgent<ReadCardInfo> {

	private String userId;

	public void setParams(String userId) {
		this.userId = userId;
	}

	/**
	 * A new service proxy is built on each run from the current server address.
	 */
	@Override
	protected ReadCardInfo doExecute() throws HttpRPCException {
		NFCCardService nfcCardService = HttpRPC.getService(
				NFCCardService.class, AppUtil.getServerAddr());
		return nfcCardService.getLatestBindCardInfo(AppUtil.getSessionId(),
				userId);
	}

}
