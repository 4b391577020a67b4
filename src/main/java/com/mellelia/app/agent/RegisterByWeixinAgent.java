/*
 * Creates an account tied to a Weixin id: setParams collects the id, nickname, mobile number,
 * verification code and password, and doExecute forwards them to UserService.registerByWeixin with
 * the password replaced by its lower-case MD5 digest. The resulting SignupUser is returned, and
 * nothing is stored locally.
 */
package com.mellelia.app.agent;

import com.mitavio.codec.MD5;
import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

public class RegisterByWeixinAgent extends AbstractAgent<SignupUser> {

	private String weixinId;
	private String nickName;
	private String mobile;
	private String verifyCode;
	private String password;

	public RegisterByWeixinAgent() {
		super();
	}

	public void setParams(String weixinId, String nickName, String mobile, String verifyCode, String password) {
		this.weixinId = weixinId;
		this.nickName = nickName;
		this.mobile = mobile;
		this.verifyCode = verifyCode;
		this.password = password;
	}

	@Override
	protected SignupUser doExecute() throws HttpRPCException {
		UserService service = HttpRPC.getService(UserService.class, AppUtil.getServerAddr());
		// Arguments go out in the same order setParams received them, except that the password is
		// hashed first.
		return service.registerByWeixin(this.weixinId,this.nickName,this.mobile,this.verifyCode, new MD5()
				.getLowerCaseDigest(this.password));
	}

}
