/*
 * Fetches a page of store entries for one site from BusinessCircleService; setParams supplies the
 * site id, sort order, paging direction and page size, and doExecute forwards them in that order.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.wrap.StoreWrap;
import com.mellelia.app.rpc.BusinessCircleService;
import com.mellelia.app.util.AppUtil;

import java.util.List;

/**
 * 获取商户列表信息
 */
public class GetStoreGridAgent extends AbstractAgent<List<StoreWrap>> {

	private String siteId;
	private int sortOrder;
	/**
	 * Starts as true, and that is the value sent if setParams is never called; count then stays 0.
	 */
	private boolean isAfter = true;
	private int count;

	public GetStoreGridAgent() {
		super();
	}

	public void setParams(String siteId, int sortOrder, boolean isAfter, int count) {
		this.siteId = siteId;
		this.isAfter = isAfter;
		this.sortOrder = sortOrder;
		this.count = count;
	}
	
	/**
	 * Reports the paging direction last set, so a result handler knows which way this page was
	 * requested.
	 */
	public boolean isAfter() {
		return isAfter;
	}

	@Override
	protected List<StoreWrap> doExecute() throws HttpRPCException {
		BusinessCircleService serv = HttpRPC.getService(BusinessCircleService.class, AppUtil.getServerAddr());
		return serv.getStoreWrapList(siteId, sortOrder, isAfter, count);
	}

}
