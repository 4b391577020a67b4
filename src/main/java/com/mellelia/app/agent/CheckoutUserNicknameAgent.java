/*
 * Agent that sends a nickname to the signup-user RPC service and returns the service's boolean
 * answer. setParams stores the nickname that doExecute later reads, so it must be set before the
 * agent is started.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.rpc.SignupUserService;
import com.mellelia.app.util.AppUtil;

public class CheckoutUserNicknameAgent extends AbstractAgent<Boolean> {

    private String nickname;

    public void setParams(final String nickname) {
        this.nickname = nickname;
    }

    @Override
    protected Boolean doExecute() throws HttpRPCException {
        SignupUserService service =
                HttpRPC.getService(SignupUserService.class, AppUtil.getServerAddr());
        return service.checkoutUserNickname(nickname);
    }

}
