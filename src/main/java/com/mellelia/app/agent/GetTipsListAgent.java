/*
 * Fetches a page of tips relative to a reference time from BusinessCircleService, forwarding the
 * date, direction flag and count stored by setParams.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.Tips;
import com.mellelia.app.rpc.BusinessCircleService;
import com.mellelia.app.util.AppUtil;

import java.util.Date;
import java.util.List;

public class GetTipsListAgent extends AbstractAgent<List<Tips>> {

	/**
	 * Until setParams runs, the request carries a null date, a true direction flag and a count of
	 * 0.
	 */
	private Date dateTime = null;
	private boolean isAfter = true;
	private int count;

	public GetTipsListAgent() {
		super();
	}

	public void setParams(Date dateTime, boolean isAfter, int count) {
		this.dateTime = dateTime;
		this.isAfter = isAfter;
		this.count = count;
	}

	public boolean isAfter() {
		return isAfter;
	}

	@Override
	protected List<Tips> doExecute() throws HttpRPCException {
		BusinessCircleService serv = HttpRPC.getService(BusinessCircleService.class, AppUtil.getServerAddr());
		return serv.getTips(dateTime, isAfter, count);
		}

}
