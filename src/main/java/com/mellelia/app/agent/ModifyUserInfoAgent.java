/*
 * Sends the edited SignupUser to the server with AppUtil's session id; only when the server
 * reports success is that same object stored as the local login info.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

/**
 * 修改用户基本资料
 */
public class ModifyUserInfoAgent extends AbstractAgent<String> {
	private SignupUser user;

	public ModifyUserInfoAgent() {
		super();
	}

	public void setParams(SignupUser user) {
		this.user = user;
	}

	@Override
	protected String doExecute() throws HttpRPCException {
		UserService service = HttpRPC.getService(UserService.class, AppUtil.getServerAddr());
		boolean b = service.updateSignupUser(AppUtil.getSessionId(), this.user);
		if (b) {
			AppUtil.setLoginInfos(this.user);
			return "success";
		}
		// A false reply leaves local state untouched and yields null, which callers can tell apart
		// from "success".
		return null;
	}
}
