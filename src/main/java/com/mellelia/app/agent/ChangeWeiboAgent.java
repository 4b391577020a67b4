/*
 * Updates a user's Weibo link by sending the head image URL, user id and Weibo id to the user
 * service. The result is always null.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

public class ChangeWeiboAgent extends AbstractAgent<Object> {
	/**
	 * The session id is read when the agent is constructed, not when it executes, so a session
	 * changed in between is not seen.
	 */
	String sessionId = AppUtil.getSessionId();
	private String headimgurl;
	private String userId;
	private String weiboId;

	public void setParams(String headimgurl, String userId, String weiboId) {
		this.headimgurl = headimgurl;
		this.userId = userId;
		this.weiboId = weiboId;
	}

	@Override
	protected Object doExecute() throws HttpRPCException {
		UserService service = HttpRPC.getService(UserService.class,
				AppUtil.getServerAddr());
		service.updateWeiboInfo(sessionId, headimgurl, userId, weiboId);
		return null;
	}

}
