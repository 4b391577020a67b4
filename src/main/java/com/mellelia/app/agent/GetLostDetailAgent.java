/*
 * Fetches one lost-and-found entry's details by id; setParams must run before doExecute, which
 * passes the stored nId to NoticeService unchanged and returns the server's object directly.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.LostAndFound;
import com.mellelia.app.rpc.NoticeService;
import com.mellelia.app.util.AppUtil;

/**
 * 获取失物招领详情界面的Agent
 * 
 */
public class GetLostDetailAgent extends AbstractAgent<LostAndFound>
{

	
	private String nId;

	public void setParams(String nId)
	{
		this.nId = nId;
	}

	@Override
	protected LostAndFound doExecute() throws HttpRPCException
	{
		NoticeService serv = HttpRPC.getService(NoticeService.class,
				AppUtil.getServerAddr());
		return serv.getLostAndFoundDetail(nId);
	}

}
