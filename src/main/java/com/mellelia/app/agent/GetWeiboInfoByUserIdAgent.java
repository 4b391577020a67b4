/*
 * Sends AppUtil's current session id together with the user id from setParams to
 * UserService.getWeiboInfoByUserId, and returns the Weibo record the server gives back without
 * further handling.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.Weibo;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

/**
 * 根据用户ID查找微博信息
 */
public class GetWeiboInfoByUserIdAgent extends AbstractAgent<Weibo> {
	private String userId;

	public GetWeiboInfoByUserIdAgent() {
		super();
	}

	public void setParams(String userId) {
		this.userId = userId;
	}

	@Override
	protected Weibo doExecute() throws HttpRPCException {
		UserService serv = HttpRPC.getService(UserService.class, AppUtil.getServerAddr());
		return serv.getWeiboInfoByUserId(AppUtil.getSessionId(), userId);
	}
}
