/*
 * Fetches the card page's advertisement record through AdService; there are no parameters, and the
 * server address is read from AppUtil on every run.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.StaticAdv;
import com.mellelia.app.rpc.AdService;
import com.mellelia.app.util.AppUtil;

/**
 * 获取卡片页广告图片的代理
 * 
 */
public class GetCardPageAdImageAgent extends AbstractAgent<StaticAdv>
{

	@Override
	protected StaticAdv doExecute() throws HttpRPCException
	{
		AdService serv = HttpRPC.getService(AdService.class,
				AppUtil.getServerAddr());
		return serv.getCardPageAdImage();
	}

}
