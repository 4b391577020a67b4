/*
 * Logs back in with the stored user id and session id instead of a password, sending device and
 * app version details along. The returned user is reported to analytics, saved as the current
 * login, and then used for the daily login points record before being handed back.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.umeng.analytics.MobclickAgent;
import com.mellelia.app.enums.PointsRuleType;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

/**
 * 用SessionId直接登录
 */
public class ReloginAgent extends AbstractAgent<SignupUser> {

	// 添加每日积分记录任务
	private AddEveryDayPointsLogAgent addEveryDayPointsLogAgent = new AddEveryDayPointsLogAgent();

	@Override
	protected SignupUser doExecute() throws HttpRPCException {
		String deviceInfo = AppUtil.getDeviceInfo();
		String versionInfo = AppUtil.getAppVersionName();
		String userId = AppUtil.getUserId();
		String sessionId = AppUtil.getSessionId();
		UserService serv = HttpRPC.getService(UserService.class, AppUtil.getServerAddr(), true);
		SignupUser user = serv.reloginWithDeviceInfo(userId, sessionId, deviceInfo, versionInfo);
		MobclickAgent.onProfileSignIn(user.getNickname());
		AppUtil.setLoginInfos(user);
		// 添加今日签到积分
		addEveryDayPointsLogAgent.setParams(PointsRuleType.login,AppUtil.getUserId());
		// Called directly rather than scheduled, so an HttpRPCException here propagates out of
		// this relogin and the user is not returned.
		addEveryDayPointsLogAgent.doExecute();
		return user;
	}
}
