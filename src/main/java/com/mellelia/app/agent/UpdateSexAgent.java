/*
 * Updates the user's sex on the server under the current session and hands back the user object it
 * was given.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

/**
 * 更新用户性别
 */
public class UpdateSexAgent extends AbstractAgent<SignupUser>{

	private SignupUser user;

	public void setParams(SignupUser user){
		this.user = user;
	}

	@Override
	protected SignupUser doExecute() throws HttpRPCException {
		UserService service = HttpRPC.getService(UserService.class, AppUtil.getServerAddr());
        service.updateSex(AppUtil.getSessionId(), user);
		// The object returned is the one passed to setParams, unchanged here.
		return user;
	}
}
