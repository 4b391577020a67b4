/*
 * Passes the token and uid given to setParams straight to UserService.getWeiboInfo and returns the
 * Weibo profile; unlike the by-user-id lookups in this package, no AppUtil session id is sent.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.Weibo;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

/**
 * 根据 TOKEN 和 UID 获取新浪微博详细资料
 */
public class GetWeiboInfoAgent extends AbstractAgent<Weibo> {
	private String token;
	private String uid;

	public GetWeiboInfoAgent() {
		super();
	}

	public void setParams(String token, String uid) {
		this.uid = uid;
		this.token = token;
	}

	@Override
	protected Weibo doExecute() throws HttpRPCException {
		UserService serv = HttpRPC.getService(UserService.class, AppUtil.getServerAddr());
		return serv.getWeiboInfo(token, uid);
	}
}
