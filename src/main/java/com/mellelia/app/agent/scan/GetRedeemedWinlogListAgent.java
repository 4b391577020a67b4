/*
 * Loads one page of a user's win records through UserPrizeService.getRedeemedWinlogWrapByUserId.
 * The page is anchored at winPrizeTime, and isAfter sets the direction. pageSize and isRedeemed
 * are passed through unchanged, and setParams must supply all five values before the agent runs.
 */
package com.mellelia.app.agent.scan;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.agent.AbstractAgent;
import com.mellelia.app.model.wrap.WinlogWrap;
import com.mellelia.app.rpc.UserPrizeService;
import com.mellelia.app.util.AppUtil;

import java.util.Date;
import java.util.List;

/**
 * 
 * 功 能: 加载中奖记录<br>
 */
public class GetRedeemedWinlogListAgent extends AbstractAgent<List<WinlogWrap>> {
	private String userId;
	private Date winPrizeTime;//记录时间
	private boolean isAfter;
	private int pageSize;
	private boolean isRedeemed;
	
	public void setParams(String userId, Date winPrizeTime, boolean isAfter, int pageSize, boolean isRedeemed) {
		this.userId=userId;
		this.winPrizeTime=winPrizeTime;
		this.isAfter=isAfter;
		this.pageSize=pageSize;
		this.isRedeemed=isRedeemed;
	}
	/**
	 * Returns the direction flag from the last setParams call; it is false until that call.
	 */
	public boolean isAfter(){
		return this.isAfter;
	}

	@Override
	protected List<WinlogWrap> doExecute() throws HttpRPCException {
		UserPrizeService serv = HttpRPC.getService(UserPrizeService.class,AppUtil.getServerAddr());

		return serv.getRedeemedWinlogWrapByUserId(AppUtil.getSessionId(), userId, winPrizeTime, isAfter, pageSize, isRedeemed);
	}


}
