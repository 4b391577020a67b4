/*
 * Loads the details of one tip by id from BusinessCircleService; the id must be set through
 * setParams beforehand, and the returned Tips object is passed back unchanged.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.Tips;
import com.mellelia.app.rpc.BusinessCircleService;
import com.mellelia.app.util.AppUtil;

public class GetTipsDetailAgent extends AbstractAgent<Tips> {

	private String tipId;

	public GetTipsDetailAgent() {
		super();
	}

	public void setParams(String tipId) {
		this.tipId = tipId;
	}

	@Override
	protected Tips doExecute() throws HttpRPCException {
		BusinessCircleService serv = HttpRPC
				.getService(BusinessCircleService.class, AppUtil.getServerAddr());
		return serv.getTipsById(tipId);
	}

}
