/*
 * Looks up the Weixin record linked to a user id through UserService, sending AppUtil's current
 * session id with the id set by setParams and returning the server's answer unchanged.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.Weixin;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

/**
 * 根据用户ID查找微信信息
 */
public class GetWeixinInfoByUserIdAgent extends AbstractAgent<Weixin> {
	private String userId;

	public GetWeixinInfoByUserIdAgent() {
		super();
	}

	public void setParams(String userId) {
		this.userId = userId;
	}

	@Override
	protected Weixin doExecute() throws HttpRPCException {
		UserService serv = HttpRPC.getService(UserService.class, AppUtil.getServerAddr());
		return serv.getWeixinInfoByUserId(AppUtil.getSessionId(), userId);
	}
}
