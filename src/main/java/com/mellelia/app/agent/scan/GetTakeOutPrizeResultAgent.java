/*
 * Sends a scanned code and a user id to UserPrizeService.drawPrize with the current session and
 * returns the resulting DrawPrizeResult. setParams must be called first.
 */
package com.mellelia.app.agent.scan;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.agent.AbstractAgent;
import com.mellelia.app.model.wrap.DrawPrizeResult;
import com.mellelia.app.rpc.UserPrizeService;
import com.mellelia.app.util.AppUtil;

/**
 * 功 能:扫码取出进度条<br>
 */
public class GetTakeOutPrizeResultAgent extends AbstractAgent<DrawPrizeResult> {
	private String scanCode;
	private String userId;
	
	public void setParams(String scanCode, String userId) {
		this.scanCode=scanCode;
		this.userId=userId;
	}

	@Override
	protected DrawPrizeResult doExecute() throws HttpRPCException {
		
		UserPrizeService serv = HttpRPC.getService(UserPrizeService.class,AppUtil.getServerAddr());
		
		return serv.drawPrize(AppUtil.getSessionId(),scanCode, userId);
	}

}
