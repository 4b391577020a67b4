/*
 * Asks the server to send a verification code to a mobile number through the registration call and
 * returns its Boolean result.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

/**
 * 向手机号发送验证码 异步请求发送验证码为用户注册用
 */
public class SendMessageForResetPassAgent extends AbstractAgent<Boolean>{
	private String mobile;

	public void setParams(String mobile){
		this.mobile = mobile;
	}

	@Override
	protected Boolean doExecute() throws HttpRPCException {
		UserService serv = HttpRPC.getService(UserService.class, AppUtil.getServerAddr());
        // Only the mobile number is sent, with no session or user id.
        return serv.sendVerificationCodeToMobileRegist(mobile);
	}
}
