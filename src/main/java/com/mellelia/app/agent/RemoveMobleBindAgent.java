/*
 * Asks the server to unbind a mobile number from the current session's account and returns the
 * server's Boolean answer.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

/**
 * 去除主账号绑定的手机号码
 */
public class RemoveMobleBindAgent extends AbstractAgent<Boolean>{
	private String mobleNum;

	public void setParams(String mobleNum){
		this.mobleNum = mobleNum;
	}

	@Override
	protected Boolean doExecute() throws HttpRPCException {
		UserService service = HttpRPC.getService(UserService.class, AppUtil.getServerAddr());

        // The session id is read at execution time; mobleNum must be set through setParams first.
        return service.unBindMobileNum(AppUtil.getSessionId(), mobleNum);
	}

}
