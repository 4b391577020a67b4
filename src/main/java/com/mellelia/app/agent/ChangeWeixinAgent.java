/*
 * Updates a user's Weixin link by sending the head image URL, user id and Weixin id, with the
 * session id, to the user service. The result is always null.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

public class ChangeWeixinAgent extends AbstractAgent<Object> {
	private String headimgurl;

	private String userId;

	private String weixinId;

	public void setParams(String headimgurl, String userId, String weixinId) {
		this.headimgurl = headimgurl;
		this.userId = userId;
		this.weixinId = weixinId;
	}

	@Override
	protected Object doExecute() throws HttpRPCException {
		// The session id is read at execution time, so the latest session is used.
		String sessionId = AppUtil.getSessionId();
		UserService service = HttpRPC.getService(UserService.class,
				AppUtil.getServerAddr());
		service.updateWeixinInfo(sessionId, headimgurl, userId, weixinId);
		return null;
	}

}
