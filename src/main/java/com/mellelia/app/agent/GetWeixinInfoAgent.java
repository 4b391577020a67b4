/*
 * Exchanges the code stored by setParams for a Weixin profile through UserService.getWeixinInfo;
 * no session id goes with the request, and the result is returned as received.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.Weixin;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

/**
 * 根据微信给的Code获取用户信息
 */
public class GetWeixinInfoAgent extends AbstractAgent<Weixin> {
	private String code;

	public GetWeixinInfoAgent() {
		super();
	}

	public void setParams(String code) {
		this.code = code;
	}
	
	@Override
	protected Weixin doExecute() throws HttpRPCException {
		UserService serv = HttpRPC.getService(UserService.class, AppUtil.getServerAddr());
		return serv.getWeixinInfo(code);
	}
}
