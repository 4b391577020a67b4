/*
 * Loads coin information for one signed-up user through UserPrizeService.getCoinsInfo with the
 * current session, and returns it as a SignupUser. The user id comes from setParams.
 */
package com.mellelia.app.agent.scan;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.agent.AbstractAgent;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.rpc.UserPrizeService;
import com.mellelia.app.util.AppUtil;

/**
 * 
 * 功 能: 加载金币中奖记录<br>
 */
public class GetCoinLogAgent extends AbstractAgent<SignupUser> {
	private String signupUserId;
	
	public void setParams(String signupUserId) {
		this.signupUserId=signupUserId;
	}

	@Override
	protected SignupUser doExecute() throws HttpRPCException {
		
		UserPrizeService service = HttpRPC.getService(UserPrizeService.class,AppUtil.getServerAddr());
		
		return service.getCoinsInfo(AppUtil.getSessionId(), signupUserId);
	}

}
