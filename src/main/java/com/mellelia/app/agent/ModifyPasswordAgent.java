/*
 * Changes a user's password: the old and new passwords from setParams are both turned into
 * lower-case MD5 digests and sent to UserService with AppUtil's session id and the user id.
 */
package com.mellelia.app.agent;

import com.mitavio.codec.MD5;
import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

/**
 * 修改用户密码
 */
public class ModifyPasswordAgent extends AbstractAgent {

	private String userId;
	private String oldPwd;
	private String newPwd;

	public ModifyPasswordAgent() {
		super();
	}

	public void setParams(String userId, String oldPwd, String newPwd) {
		this.userId = userId;
		this.oldPwd = oldPwd;
		this.newPwd = newPwd;
	}

	@Override
	protected Object doExecute() throws HttpRPCException {
		UserService service = HttpRPC.getService(UserService.class, AppUtil.getServerAddr());
		
		service.updateSignupUserPassword(AppUtil.getSessionId(), this.userId, new MD5().getLowerCaseDigest(this.oldPwd), new MD5().getLowerCaseDigest(this.newPwd));
		// Returned whenever the update call completes without throwing; the call's return value,
		// if any, is never checked.
		return "success";
	}

}
