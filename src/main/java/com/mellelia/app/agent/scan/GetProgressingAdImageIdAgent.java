/*
 * Fetches the id of the progress-bar ad image from UserPrizeService without a session id. The
 * agent takes no parameters.
 */
package com.mellelia.app.agent.scan;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.agent.AbstractAgent;
import com.mellelia.app.rpc.UserPrizeService;
import com.mellelia.app.util.AppUtil;

/**
 * 
 * 功 能: 加载进度条广告图片ID<br>
 */
public class GetProgressingAdImageIdAgent extends AbstractAgent<String>{

	@Override
	protected String doExecute() throws HttpRPCException {
		
		UserPrizeService serv = HttpRPC.getService(UserPrizeService.class,AppUtil.getServerAddr());
		
		return serv.getProgressingAdImageId();
	}

}
