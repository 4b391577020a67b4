/*
 * Asks UserService to unbind the IC card from the user id set through setParams, sending AppUtil's
 * session id; the Boolean the server returns becomes the agent's result.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

public class ICCardUnboundAgent extends AbstractAgent<Boolean> {

	private String userId;

	public void setParams(String userId) {
		this.userId = userId;
	}

	@Override
	protected Boolean doExecute() throws HttpRPCException {
		UserService service = HttpRPC.getService(UserService.class, AppUtil.getServerAddr());
		return service.unBindIcCard(AppUtil.getSessionId(), userId);

	}
}
