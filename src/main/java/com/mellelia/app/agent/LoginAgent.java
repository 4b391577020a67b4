/*
 * Logs a user in with name and password, then records the login locally: once the server returns
 * the user, it notifies MobclickAgent, stores the user and its session id in AppUtil, and starts a
 * separate agent that logs the daily login points.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.umeng.analytics.MobclickAgent;
import com.mellelia.app.enums.PointsRuleType;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

public class LoginAgent extends AbstractAgent<SignupUser> {

	private String name;
	private String pwd;
	/**
	 * Created once per LoginAgent, so repeated runs of the same instance reuse this points agent.
	 */
	private AddEveryDayPointsLogAgent addEveryDayPointsLogAgent = new AddEveryDayPointsLogAgent();

	public LoginAgent() {
		super();
	}

	public void setParams(String name, String pwd) {
		this.name = name;
		this.pwd = pwd;
	}

	@Override
	protected SignupUser doExecute() throws HttpRPCException {
		// 获取设备信息
		String deviceInfo = AppUtil.getDeviceInfo();
		// 获取软件版本号
		String versionCode = AppUtil.getAppVersionName();
		
		UserService serv = HttpRPC.getService(UserService.class, AppUtil.getServerAddr(), true);
		SignupUser user = serv.loginWithDeviceInfo(this.name, this.pwd, deviceInfo, versionCode);
		MobclickAgent.onProfileSignIn(user.getNickname());
		// Login state is stored before the points agent is set up, and that agent takes its user
		// id from AppUtil rather than from the returned user.
		AppUtil.setLoginInfos(user);
		AppUtil.setSessionId(user.getSessionId());
		
		this.addEveryDayPointsLogAgent.setParams(PointsRuleType.login,
				AppUtil.getUserId());
		this.addEveryDayPointsLogAgent.start();

		return user;
	}

}
