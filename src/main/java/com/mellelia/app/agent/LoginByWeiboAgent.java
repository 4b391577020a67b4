/*
 * Logs in with a Weibo id through UserService.loginByWeibo, sending the device info and app
 * version name with it and returning the SignupUser; unlike LoginAgent, it stores nothing in
 * AppUtil itself.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

/**
 * 新浪微博登陆
 */
public class LoginByWeiboAgent extends AbstractAgent<SignupUser> {

	private String weiboId;
	
	/**
	 * These two values are read once when the agent is constructed, not each time doExecute runs.
	 */
	String deviceInfo = AppUtil.getDeviceInfo();
	String versionInfo = AppUtil.getAppVersionName();
	
	public LoginByWeiboAgent() {
		super();
	}

	public void setParams(String weiboId) {
		this.weiboId = weiboId;
	}

	@Override
	protected SignupUser doExecute() throws HttpRPCException {
		UserService service = HttpRPC.getService(UserService.class, AppUtil.getServerAddr());
		return service.loginByWeibo(this.weiboId, this.deviceInfo, this.versionInfo);
		
	}

}
