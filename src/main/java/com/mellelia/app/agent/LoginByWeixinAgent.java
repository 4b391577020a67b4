/*
 * Logs in with a Weixin id through UserService.loginByWeixin, passing the device info and version
 * name captured at construction, and returns the resulting SignupUser without storing it.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

/**
 * 微信登陆
 */
public class LoginByWeixinAgent extends AbstractAgent<SignupUser> {

	private String weixinId;

	/**
	 * Set when the field is initialised, so a long-lived agent keeps sending the values read when
	 * it was created.
	 */
	String deviceInfo = AppUtil.getDeviceInfo();
	String versionInfo = AppUtil.getAppVersionName();

	public LoginByWeixinAgent() {
		super();
	}

	public void setParams(String weixinId) {
		this.weixinId = weixinId;
	}

	@Override
	protected SignupUser doExecute() throws HttpRPCException {
		UserService service = HttpRPC.getService(UserService.class, AppUtil.getServerAddr());

		return service.loginByWeixin(weixinId, deviceInfo, versionInfo);
	}

}
