/*
 * Looks up one registered user by id through UserService, sending the current session id from
 * AppUtil along with the id stored by setParams, and returns the server's SignupUser unchanged.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

/**
 * 根据用户Id获取用户信息
 */
public class GetSignupUserByIdAgent extends AbstractAgent<SignupUser> {

	private String userId;

	public GetSignupUserByIdAgent() {
		super();
	}

	public void setParams(String userId) {
		this.userId = userId;
	}

	@Override
	protected SignupUser doExecute() throws HttpRPCException {
		UserService userService = HttpRPC.getService(UserService.class, AppUtil.getServerAddr());
		return userService.getSignupUserById(AppUtil.getSessionId(), userId);
	}

}
