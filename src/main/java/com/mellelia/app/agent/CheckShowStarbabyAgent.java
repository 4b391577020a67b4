/*
 * Asks the ad service whether the star-related entry should be shown and returns its Boolean
 * answer.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.rpc.AdService;
import com.mellelia.app.util.AppUtil;

/**
 * 检测是否显示star相关入口
 * 
 * 
 */
public class CheckShowStarbabyAgent extends AbstractAgent<Boolean> {

	@Override
	protected Boolean doExecute() throws HttpRPCException {
		AdService serv = HttpRPC.getService(AdService.class,
				AppUtil.getServerAddr());
		return serv.showStarBaby();
	}
}
