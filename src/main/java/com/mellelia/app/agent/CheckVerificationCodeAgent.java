/*
 * Checks a verification code with the user service for the given verification type and identifier,
 * and returns whether the server accepts it. setParams must be called first.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.enums.VerificationType;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

public class CheckVerificationCodeAgent extends AbstractAgent<Boolean> {

	private VerificationType type;
	private String identifier;
	private String verificationCode;
	
	public void setParams(VerificationType type, String identifier, String verificationCode) {
		this.type = type;
		this.identifier = identifier;
		this.verificationCode = verificationCode;
	}

	@Override
	protected Boolean doExecute() throws HttpRPCException {
		UserService serv = HttpRPC.getService(UserService.class,
				AppUtil.getServerAddr());
		return serv.checkVerificationCode(type, identifier, verificationCode);
	}

}
