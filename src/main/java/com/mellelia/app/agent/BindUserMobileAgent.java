/*
 * Agent whose background run asks the signup-user RPC service to attach a mobile number to a user
 * and returns the service's boolean answer. setParams must be called before the agent starts,
 * since doExecute reads the two stored fields.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.rpc.SignupUserService;
import com.mellelia.app.util.AppUtil;

/**
 * 为用户绑定手机号.
 */
public class BindUserMobileAgent extends AbstractAgent<Boolean> {

    private String userId;
    private String mobileNum;

    public void setParams(final String userId, final String mobileNum) {
        this.userId = userId;
        this.mobileNum = mobileNum;
    }

    @Override
    protected Boolean doExecute() throws HttpRPCException {
        SignupUserService serv =
                HttpRPC.getService(SignupUserService.class, AppUtil.getServerAddr());
        return serv.bindMobileNum(userId, mobileNum);
    }
}
