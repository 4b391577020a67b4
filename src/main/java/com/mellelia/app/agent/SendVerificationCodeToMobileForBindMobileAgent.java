/*
 * Sends a verification code to a mobile number that is to be bound to the current account,
 * returning the server's Boolean result.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

/**
 * 向要绑定的手机号发送验证码
 */
public class SendVerificationCodeToMobileForBindMobileAgent extends AbstractAgent<Boolean>{

	private String mobileNum;

	public void setParams(String mobileNum){
		this.mobileNum = mobileNum;
	}

	@Override
	protected Boolean doExecute() throws HttpRPCException {
		UserService serv = HttpRPC.getService(UserService.class, AppUtil.getServerAddr());
        // Identifies the account by user id rather than by session id.
        return serv.sendVerificationCodeToMobileForBindMobile(AppUtil.getUserId(), mobileNum);
	}
}
