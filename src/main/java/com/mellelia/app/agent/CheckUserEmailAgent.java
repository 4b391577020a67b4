/*
 * Asks the user service whether an email address is already bound to an account and returns that
 * Boolean.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

public class CheckUserEmailAgent extends AbstractAgent<Boolean> {

	private String mail;
	
	public void setParams(String mail) {
		this.mail = mail;
	}

	@Override
	protected Boolean doExecute() throws HttpRPCException {
		UserService serv = HttpRPC.getService(UserService.class,
				AppUtil.getServerAddr());
		return serv.isEmailBinded(mail);
	}

}
