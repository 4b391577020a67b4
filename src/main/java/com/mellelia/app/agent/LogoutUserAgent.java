/*
 * Logs a user out on the server and then clears the local login state: MobclickAgent is told of
 * the sign-off, and AppUtil's user id, nickname and mobile are set to null.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.umeng.analytics.MobclickAgent;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

/**
 * 注销登陆用户
 */
public class LogoutUserAgent extends AbstractAgent {

	private String userId;

	public LogoutUserAgent() {
		super();
	}

	public void setParams(String userId) {
		this.userId = userId;
	}

	@Override
	protected Object doExecute() throws HttpRPCException {
		UserService service = HttpRPC.getService(UserService.class,
				AppUtil.getServerAddr());
		// If this call throws, the exception propagates and none of the local state below is
		// cleared.
		service.logOut(this.userId);
		MobclickAgent.onProfileSignOff();
		AppUtil.setUserId(null);
		AppUtil.setUserNickname(null);
		AppUtil.setUserMobile(null);
		return true;
	}

}
