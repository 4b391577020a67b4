/*
 * Loads one page of coin log entries for a user through UserPrizeService.getCoinsLogList, starting
 * from logDate in the direction given by isAfter. The page size is fixed at AppUtil.FETCH_SIZE.
 */
package com.mellelia.app.agent.scan;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.agent.AbstractAgent;
import com.mellelia.app.model.CoinLog;
import com.mellelia.app.rpc.UserPrizeService;
import com.mellelia.app.util.AppUtil;

import java.util.Date;
import java.util.List;

/**
 * 功 能:加载红包记录<br>
 */
public class GetCoinsLogAgent extends AbstractAgent<List<CoinLog>> {
	private Date logDate;
	private String userId;
	/**
	 * Defaults to true when setParams has not changed it.
	 */
	private boolean isAfter=true;

	public void setParams(String userId, boolean isAfter, Date logDate) {
		this.userId=userId;
		this.logDate=logDate;
		this.isAfter=isAfter;
	}
	/**
	 * Returns the direction flag that is passed to the service.
	 */
	public boolean isAfter(){
		return this.isAfter;
	}

	@Override
	protected List<CoinLog> doExecute() throws HttpRPCException {
		
		UserPrizeService service = HttpRPC.getService(UserPrizeService.class,AppUtil.getServerAddr());
		
		// The last argument is always passed as null.
		return service.getCoinsLogList(AppUtil.getSessionId(), userId, logDate, isAfter, AppUtil.FETCH_SIZE, null);
	}

}
