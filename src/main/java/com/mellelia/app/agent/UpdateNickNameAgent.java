/*
 * Sends the given user object to the server to update the nickname under the current session, then
 * returns that same object.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

/**
 * 更新用户昵称
 */
public class UpdateNickNameAgent extends AbstractAgent{

	private SignupUser user;

	public void setParams(SignupUser user){
		this.user = user;
	}

	@Override
	protected Object doExecute() throws HttpRPCException {
		UserService service = HttpRPC.getService(UserService.class, AppUtil.getServerAddr());
        service.updateNickName(AppUtil.getSessionId(), user);
		// The returned value is the local object passed to setParams, not a copy from the server.
		return user;
	}
}
