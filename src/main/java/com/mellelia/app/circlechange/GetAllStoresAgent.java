/*
 * Fetches one page of stores from the business-circle service. setParams records the site id, sort
 * order, page number and page size, and doExecute passes them unchanged to getAllStores.
 */
package com.mellelia.app.circlechange;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.sql.PageResult;
import com.mellelia.app.agent.AbstractAgent;
import com.mellelia.app.enums.StoreSortOrderType;
import com.mellelia.app.model.wrap.StoreWrap;
import com.mellelia.app.rpc.BusinessCircleService;
import com.mellelia.app.util.AppUtil;

public class GetAllStoresAgent extends AbstractAgent {
    private int curentPage;
    private int size;
    private String siteId;
    private StoreSortOrderType storeSortOrderType;

    /**
     * The values persist until the next call, so starting the agent again without calling
     * setParams repeats the last request.
     */
    public void setParams(String siteId, StoreSortOrderType storeSortOrderType, int curentPage, int size) {
        this.siteId = siteId;
        this.storeSortOrderType = storeSortOrderType;
        this.curentPage = curentPage;
        this.size = size;
    }
    
    @Override
	protected PageResult<StoreWrap> doExecute() throws HttpRPCException
	{
		// The service is looked up on each execution, using whatever server address AppUtil
		// returns at that moment.
		BusinessCircleService businessCircleService = HttpRPC.getService(BusinessCircleService.class, AppUtil.getServerAddr());
		return  businessCircleService.getAllStores(siteId, storeSortOrderType, curentPage, size);
		
	}
    
    
}
