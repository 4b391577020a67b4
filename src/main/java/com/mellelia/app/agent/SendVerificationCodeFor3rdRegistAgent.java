/*
 * Sends a verification code to a mobile number through the third-party registration call,
 * returning the server's Boolean result.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

/**
 * 向手机发送验证码,第三方登录绑定手机号
 */
public class SendVerificationCodeFor3rdRegistAgent extends AbstractAgent<Boolean>{
	private String mobileNum;

	public void setParams(String mobileNum){
		this.mobileNum = mobileNum;
	}

	@Override
	protected Boolean doExecute() throws HttpRPCException {
		UserService service = HttpRPC.getService(UserService.class, AppUtil.getServerAddr());
        // mobileNum comes from setParams and is sent alone, without a session or user id.
        return service.sendVerificationCodeFor3rdRegist(mobileNum);
	}
}
