/*
 * Fetches the latest points ranking as one wrapped result from PointsService; it takes no
 * parameters and builds a fresh service proxy for the current server address each run.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.wrap.PointsHotlistWrap;
import com.mellelia.app.rpc.PointsService;
import com.mellelia.app.util.AppUtil;

/**
 * 通过PointsService的getLatestPointsHotlist方法获取积分排行相关信息
 * 
 */
public class GetPointsRankAgent extends AbstractAgent<PointsHotlistWrap> {
	@Override
	protected PointsHotlistWrap doExecute() throws HttpRPCException {
		PointsService serv = HttpRPC.getService(PointsService.class,
				AppUtil.getServerAddr());
		return serv.getLatestPointsHotlist();
	}

}
