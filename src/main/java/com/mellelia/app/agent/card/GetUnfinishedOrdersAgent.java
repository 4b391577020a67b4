/*
 * Fetches a user's unfinished orders from the server: setParams fixes the reference time, whether
 * to look after or before it, and how many to return, and doExecute passes these unchanged with
 * the current session id.
 */
package com.mellelia.app.agent.card;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.agent.AbstractAgent;
import com.mellelia.app.model.UserOrders;
import com.mellelia.app.rpc.NFCCardService;
import com.mellelia.app.util.AppUtil;

import java.util.Date;
import java.util.List;

public class GetUnfinishedOrdersAgent extends AbstractAgent<List<UserOrders>> {

	private String userId;
	private Date dateTime;
	private boolean isAfter;
	private int count;

	public void setParams(String userId, Date dateTime, boolean isAfter,
			int count) {
		this.userId = userId;
		this.dateTime = dateTime;
		this.isAfter = isAfter;
		this.count = count;
	}

	/**
	 * Lets the caller read back which side of dateTime the query covered.
	 */
	public boolean isAfter() {
		return isAfter;
	}

	@Override
	protected List<UserOrders> doExecute() throws HttpRPCException {
		NFCCardService nfcCardService = HttpRPC.getService(
				NFCCardService.class, AppUtil.getServerAddr());
		return nfcCardService.getUnfinishedOrders(AppUtil.getSessionId(),
				userId, dateTime, isAfter, count);
	}

}
