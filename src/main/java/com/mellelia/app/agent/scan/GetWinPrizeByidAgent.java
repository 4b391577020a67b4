/*
 * Loads the prize details of one win record through UserPrizeService.getWinPrizeById with the
 * current session. The record id comes from setParams.
 */
package com.mellelia.app.agent.scan;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.agent.AbstractAgent;
import com.mellelia.app.model.wrap.PrizeWrap;
import com.mellelia.app.rpc.UserPrizeService;
import com.mellelia.app.util.AppUtil;

/**
 * 
 * 功 能: 获得中奖奖品包装<br>
 */
public class GetWinPrizeByidAgent extends AbstractAgent<PrizeWrap>{
	private String winLogid;
	public void setParams(String winLogid) {
		this.winLogid=winLogid;
	}

	@Override
	protected PrizeWrap doExecute() throws HttpRPCException {
		
		UserPrizeService serv = HttpRPC.getService(UserPrizeService.class,AppUtil.getServerAddr());
		
		return serv.getWinPrizeById(AppUtil.getSessionId(),winLogid);
	}

}
