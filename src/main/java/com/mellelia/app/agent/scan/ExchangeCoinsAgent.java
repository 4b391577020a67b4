/*
 * Asks UserPrizeService.exchangeCoins, with the current session, to exchange the win record set by
 * setParams for the given user. An empty string is returned because the call yields nothing.
 * setParams must be called before the agent runs.
 */
package com.mellelia.app.agent.scan;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.agent.AbstractAgent;
import com.mellelia.app.rpc.UserPrizeService;
import com.mellelia.app.util.AppUtil;

/**
 * 功 能:扫码兑换金币<br>
 */
public class ExchangeCoinsAgent extends AbstractAgent<String>{
	private String userId;//扫码用户
	private String winLogId;//中奖记录
	
	public void setParams(String userId, String winLogId) {
		this.userId=userId;
		this.winLogId=winLogId;
	}

	@Override
	protected String doExecute() throws HttpRPCException {
		
		UserPrizeService serv = HttpRPC.getService(UserPrizeService.class,AppUtil.getServerAddr());
		serv.exchangeCoins(AppUtil.getSessionId(),winLogId, userId);
		
		return "";
	}

}
