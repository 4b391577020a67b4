/*
 * Asks the user service whether a mobile number is already bound to an account and returns that
 * Boolean.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

public class CheckMobileBindedAgent extends AbstractAgent<Boolean> {

	private String mobileNum;
	
	public void setParams(String mobileNum) {
		this.mobileNum = mobileNum;
	}

	@Override
	protected Boolean doExecute() throws HttpRPCException {
		UserService serv = HttpRPC.getService(UserService.class,
				AppUtil.getServerAddr());
		return serv.isMobileBinded(mobileNum);
	}

}
