/*
 * Asks UserService for a registered user's points, naming the user by the id from setParams and
 * sending AppUtil's current session id; the result comes back as a SignupUser rather than a
 * number.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.util.AppUtil;

public class GetUserPointsAgent extends AbstractAgent<SignupUser> {

	private String signupUserId;

	public GetUserPointsAgent() {
		super();
	}

	public void setParams(String signupUserId) {
		this.signupUserId = signupUserId;
	}

	@Override
	protected SignupUser doExecute() throws HttpRPCException {
		UserService service = HttpRPC.getService(UserService.class, AppUtil.getServerAddr());
		return service.getSignupUserPoints(AppUtil.getSessionId(), this.signupUserId);

	}
}
