/*
 * Creates an account tied to a Weibo id: setParams collects the id, nickname, mobile number,
 * verification code and password, and doExecute sends them to UserService.registerByWeibo with the
 * password replaced by its lower-case MD5 digest. The new SignupUser is returned, and no login
 * state is stored here.
 */
package com.mellelia.app.agent;

import com.mitavio.codec.MD5;
import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

public class RegisterByWeiboAgent extends AbstractAgent<SignupUser> {

	private String weiboId;
	private String nickName;
	private String mobile;
	private String verifyCode;
	private String password;

	public RegisterByWeiboAgent() {
		super();
	}

	/**
	 * The assignments run in a different order from the parameters, but each argument lands in its
	 * matching field.
	 */
	public void setParams(String weiboId, String nickName, String mobile, String verifyCode, String password) {
		this.weiboId = weiboId;
		this.password = password;
		this.mobile = mobile;
		this.nickName = nickName;
		this.verifyCode = verifyCode;
	}

	@Override
	protected SignupUser doExecute() throws HttpRPCException {
		UserService service = HttpRPC.getService(UserService.class, AppUtil.getServerAddr());
		return service.registerByWeibo(this.weiboId, this.nickName, this.mobile, this.verifyCode, new MD5()
				.getLowerCaseDigest(this.password));
	}

}
