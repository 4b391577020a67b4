/*
 * Fetches one tender notice's details by id from NoticeService; setParams must store the id first,
 * since doExecute sends whatever nId holds, null included, and returns the result as is.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.InvestmentInfo;
import com.mellelia.app.rpc.NoticeService;
import com.mellelia.app.util.AppUtil;

/**
 * 获取招投标详情界面的Agent
 * 
 */
public class GetInvestDetailAgent extends AbstractAgent<InvestmentInfo>
{

	
	private String nId;

	public void setParams(String nId)
	{
		this.nId = nId;
	}

	@Override
	protected InvestmentInfo doExecute() throws HttpRPCException
	{
		NoticeService serv = HttpRPC.getService(NoticeService.class,
				AppUtil.getServerAddr());
		return serv.getInvestmentInfoDetail(nId);
	}

}
