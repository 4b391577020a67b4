/*
 * Sends the given user object to the server to update the avatar under the current session.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

/**
 * 更新用户头像
 */
public class UpdateHeadPicAgent extends AbstractAgent<Object>{

	private SignupUser user;

	public void setParams(SignupUser user){
		this.user = user;
	}

	@Override
	protected Object doExecute() throws HttpRPCException {
		UserService userService = HttpRPC.getService(UserService.class, AppUtil.getServerAddr());
        userService.updateHeadPic(AppUtil.getSessionId(), user);
		// The result type is Object and nothing is returned, so callers get null once the call
		// completes.
		return null;
	}
}
