/*
 * Asks the site service whether site data changed, passing the date given to setParams, and
 * returns its Boolean answer.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.rpc.SiteService;
import com.mellelia.app.util.AppUtil;

import java.util.Date;

public class CheckDataUpdateAgent extends AbstractAgent<Boolean> {
	private Date date;

	public void setParams(Date date) {
		this.date = date;
	}

	@Override
	protected Boolean doExecute() throws HttpRPCException {
		SiteService serv = HttpRPC.getService(SiteService.class,
				AppUtil.getServerAddr());
		return serv.checkSiteUpdate(date);
	}

}
