/*
 * Asks the server to email a verification code for resetting a password, returning the server's
 * Boolean result.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

/**
 * 向邮箱发送验证码 异步请求
 */
public class SendEmailForResetPassAgent extends AbstractAgent<Boolean>{
	private String email;

	public void setParams(String email){
		this.email = email;
	}

	@Override
	protected Boolean doExecute() throws HttpRPCException {
		UserService serv = HttpRPC.getService(UserService.class, AppUtil.getServerAddr());
		// No session id is sent, only the email address set through setParams.
		return serv.sendVerificationCodeToEmailForResetPwd(email);
	}
}
