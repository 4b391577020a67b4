/*
 * Registers a new account by phone number: the password from setParams becomes a lower-case MD5
 * digest before UserService.mobileRegister is called, and the created SignupUser is returned
 * without storing any login state.
 */
package com.mellelia.app.agent;

import com.mitavio.codec.MD5;
import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

/**
 * 手机号码注册
 */
public class PhoneRegistAgent extends AbstractAgent<SignupUser> {

	private String phone;
	private String pwd;

	public PhoneRegistAgent() {
		super();
	}

	public void setParams(String phone, String pwd) {
		this.phone = phone;
		this.pwd = pwd;
	}

	@Override
	protected SignupUser doExecute() throws HttpRPCException {
		UserService service = HttpRPC.getService(UserService.class, AppUtil.getServerAddr());
		SignupUser signupUser = service.mobileRegister(this.phone,new MD5().getLowerCaseDigest(this.pwd));
		return signupUser;
	}

}
