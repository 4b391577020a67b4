/*
 * Fetches an ad image by id from UserPrizeService and returns the service's InputStream unchanged.
 * The id must be set through setParams first.
 */
package com.mellelia.app.agent.scan;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.agent.AbstractAgent;
import com.mellelia.app.rpc.UserPrizeService;
import com.mellelia.app.util.AppUtil;

import java.io.InputStream;

/**
 * 
 * 功 能: 加载广告图片<br>
 */
public class GetAdImageAgent extends AbstractAgent<InputStream> {
	private String adImageId;
	
	public void setParams(String adImageId) {
		this.adImageId=adImageId;
	}

	@Override
	protected InputStream doExecute() throws HttpRPCException {
		
		UserPrizeService serv = HttpRPC.getService(UserPrizeService.class,AppUtil.getServerAddr());
		
		return serv.getAdImageById(adImageId);
	}
}
