/*
 * Sends the given user object to the server to update its id and real name under the current
 * session id.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

public class UpdateIdAndRealNameAgent extends AbstractAgent<Object>{

	private SignupUser user;

	public void setParams(SignupUser user){
		this.user = user;
	}

	@Override
	protected Object doExecute() throws HttpRPCException {
		UserService service = HttpRPC.getService(UserService.class, AppUtil.getServerAddr());
		service.updateIdAndRealName(AppUtil.getSessionId(), user);
		// Returns null once the remote call completes without throwing.
		return null;
	}

}
