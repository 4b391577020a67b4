/*
 * Requests transfer schemes between two sites from SiteService, naming the stations only by name;
 * setParam must supply both sites before execution, or reading a name fails.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.Site;
import com.mellelia.app.model.wrap.TransferScheme;
import com.mellelia.app.rpc.SiteService;
import com.mellelia.app.util.AppUtil;

import java.util.List;

/**
 * 查询费用
 */
public class PriceQueryAgent extends AbstractAgent<List<TransferScheme>> {

	private Site siteStart;
	private Site siteEnd;

	public void setParam(Site siteStart, Site siteEnd) {
		this.siteStart = siteStart;
		this.siteEnd = siteEnd;
	}

	@Override
	protected List<TransferScheme> doExecute() throws HttpRPCException {
		SiteService siteService = HttpRPC.getService(SiteService.class, AppUtil.getServerAddr());

		// Only getName() of each site is used, so the other fields of the Site objects have no
		// effect on the query.
		return siteService.getTransferSchemes(this.siteStart.getName(), this.siteEnd.getName());
	}

}
