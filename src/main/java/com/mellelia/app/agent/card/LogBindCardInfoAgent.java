/*
 * Uploads a card-read record to the server for logging; unlike the other agents it sends no
 * session id and always yields null, so a caller learns only success or failure.
 */
package com.mellelia.app.agent.card;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.agent.AbstractAgent;
import com.mellelia.app.model.ReadCardInfo;
import com.mellelia.app.rpc.NFCCardService;
import com.mellelia.app.util.AppUtil;

public class LogBindCardInfoAgent extends AbstractAgent {

	private ReadCardInfo readCardInfo;

	public void setParams(ReadCardInfo readCardInfo) {
		this.readCardInfo = readCardInfo;
	}

	@Override
	protected Object doExecute() throws HttpRPCException {
		NFCCardService nfcCardService = HttpRPC.getService(
				NFCCardService.class, AppUtil.getServerAddr());
		nfcCardService.logBindCardInfo(readCardInfo);
		return null;
	}
}
