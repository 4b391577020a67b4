/*
 * Fetches the exits of one site through BusinessCircleService, using the site id stored by
 * setParams; if setParams never ran, the field is still null and null is what gets sent.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.SiteExit;
import com.mellelia.app.rpc.BusinessCircleService;
import com.mellelia.app.util.AppUtil;

import java.util.List;

public class GetSiteExitListAgent extends AbstractAgent<List<SiteExit>> {

	private String siteId;

	public void setParams(String siteId) {
		this.siteId = siteId;
	}

	@Override
	protected List<SiteExit> doExecute() throws HttpRPCException {

		BusinessCircleService service = HttpRPC.getService(BusinessCircleService.class, AppUtil.getServerAddr());
		return service.getSiteExitsBySiteId(siteId);
	}

}
