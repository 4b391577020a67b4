/*
 * Sends an exchange code, a win record id and a user id to UserPrizeService.receivePrize with the
 * current session. It returns an empty string because the call yields nothing. All three values
 * come from setParams.
 */
package com.mellelia.app.agent.scan;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.agent.AbstractAgent;
import com.mellelia.app.rpc.UserPrizeService;
import com.mellelia.app.util.AppUtil;

/**
 * 
 * 功 能: 接收礼品<br>
 */
public class ReceivePrizeAgent extends AbstractAgent<String> {
	private String winLogId;
	private String exchangeCodeString;
	private String userId;
	
	public void setParams(String exchangeCodeString, String winLogId, String userId) {
		this.exchangeCodeString=exchangeCodeString;
		this.winLogId=winLogId;
		this.userId=userId;
	}

	@Override
	protected String doExecute() throws HttpRPCException {
		
		UserPrizeService serv = HttpRPC.getService(UserPrizeService.class,AppUtil.getServerAddr());
		
		serv.receivePrize(AppUtil.getSessionId(), exchangeCodeString, winLogId, userId);
		
		return "";
	}

}
