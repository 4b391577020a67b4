/*
 * Fetches the list of home-page ads from AdService; it takes no parameters and builds a new
 * service proxy for the current server address on each run.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.StaticAdv;
import com.mellelia.app.rpc.AdService;
import com.mellelia.app.util.AppUtil;

import java.util.List;

/**
 * 获取首页广告列表的代理
 * 
 */
public class GetHomePageAdAgent extends AbstractAgent<List<StaticAdv>> {

	@Override
	protected List<StaticAdv> doExecute() throws HttpRPCException {
		AdService serv = HttpRPC.getService(AdService.class,
				AppUtil.getServerAddr());
		return serv.getHomePageAdImage();
	}

}
