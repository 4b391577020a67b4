/*
 * Asks the server to send a verification code to an email address for rebinding the account's
 * email, passing the session id with it.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

/**
 * 向邮箱发送验证码 异步请求
 */
public class SendVerificationCodeToEmailForRebindEmailAgent extends AbstractAgent<Boolean>{

	private String email;

	/**
	 * Read once when the agent is constructed, not when doExecute runs, so a session set after
	 * construction is not picked up.
	 */
	String sessionId = AppUtil.getSessionId();

	public void setParams(String email){
		this.email = email;
	}

	@Override
	protected Boolean doExecute() throws HttpRPCException {
		UserService service = HttpRPC.getService(UserService.class, AppUtil.getServerAddr());
        return service.sendVerificationCodeToEmailForRebindEmail(sessionId, email);
	}
}
