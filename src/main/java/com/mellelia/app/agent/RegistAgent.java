/*
 * Agent that registers a SignupUser through the RPC service and, when the submitted user had a
 * mobile number, asks the service to send that number a verification code for binding.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.util.StringUtil;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.rpc.SignupUserService;
import com.mellelia.app.util.AppUtil;

public class RegistAgent extends AbstractAgent<SignupUser> {

    private SignupUser user;

    public void setParams(final SignupUser user) {
        this.user = user;
    }

    @Override
    protected SignupUser doExecute() throws HttpRPCException {
        // The mobile is read before register, so the submitted number is used even if the returned
        // record lacks it.
        String mobile = user.getMobile();
        SignupUserService serv =
                HttpRPC.getService(SignupUserService.class, AppUtil.getServerAddr());
        SignupUser res = serv.register(user);
        if (!StringUtil.isEmpty(mobile)) {
            res.setMobile(mobile);
            // If sending the code throws, the error is swallowed and the registration result is
            // still returned, but with its mobile cleared.
            try {
                serv.sendVerificationCodeToMobileForBindMobile(res.getId(), mobile);
            } catch (Exception e) {
                res.setMobile(null);
            }
        }
        return res;
    }

}
