/*
 * Fetches one notice's details by id from NoticeService; setParams must set nId before doExecute,
 * which sends it unchanged, null included, and returns the result as is.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.Notice;
import com.mellelia.app.rpc.NoticeService;
import com.mellelia.app.util.AppUtil;

/**
 * 获取公告详情的代理
 * 
 */
public class GetNoticeDetailAgent extends AbstractAgent<Notice>
{

	
	private String nId;

	public void setParams(String nId)
	{
		this.nId = nId;
	}

	@Override
	protected Notice doExecute() throws HttpRPCException
	{
		NoticeService serv = HttpRPC.getService(NoticeService.class,
				AppUtil.getServerAddr());
		return serv.getNoticeDetail(nId);
	}

}
