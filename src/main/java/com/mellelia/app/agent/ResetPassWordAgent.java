/*
 * Resets a forgotten password without a login session, identifying the user by email or mobile as
 * the type says.
 */
package com.mellelia.app.agent;

import com.mitavio.codec.MD5;
import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.enums.VerificationType;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

/**
 * 重设密码(就是没登入,忘记密码的时候的重设)异步请求
 */
public class ResetPassWordAgent extends AbstractAgent<Boolean>{
	//用户标识,邮箱/手机号
	private String identifier;
	//新密码
	private String newPass;
	//用户标识类型 "邮箱/手机"
	private VerificationType type;

	public void setParams(VerificationType type,String identifier,String newPass){
		this.type = type;
		this.identifier = identifier;
		this.newPass = newPass;
	}

	@Override
	protected Boolean doExecute() throws HttpRPCException {
		UserService service = HttpRPC.getService(UserService.class, AppUtil.getServerAddr());
		return service.resetPassword(type, identifier.toLowerCase(), new MD5().getLowerCaseDigest(newPass));
	}

}
