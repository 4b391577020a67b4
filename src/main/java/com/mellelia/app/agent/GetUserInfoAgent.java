/*
 * Agent that loads a SignupUser by id from the signup-user RPC service on each run. The id comes
 * from setParams, which has to be called before the agent is started.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.rpc.SignupUserService;
import com.mellelia.app.util.AppUtil;

public class GetUserInfoAgent extends AbstractAgent<SignupUser> {
    private String userId;

    public void setParams(final String userId) {
        this.userId = userId;
    }

    @Override
    protected SignupUser doExecute() throws HttpRPCException {
        SignupUserService ser =
                HttpRPC.getService(SignupUserService.class, AppUtil.getServerAddr());
        return ser.getSignupUserById(userId);
    }

}
