/*
 * Agent that asks the signup-user RPC service's getSignupUserIcCardBinded for the stored id and
 * returns the SignupUser it answers with. setParams must run before start, because doExecute reads
 * the field set there.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.rpc.SignupUserService;
import com.mellelia.app.util.AppUtil;

public class GetICCardAgent extends AbstractAgent<SignupUser> {
    private String signupUserId;

    public void setParams(final String signupUserId) {
        this.signupUserId = signupUserId;
    }

    @Override
    protected SignupUser doExecute() throws HttpRPCException {
        SignupUserService service =
                HttpRPC.getService(SignupUserService.class, AppUtil.getServerAddr());
        return service.getSignupUserIcCardBinded(signupUserId);
    }
}
