package com.mellelia.app.server.rpcimpl.app;

import com.mellelia.app.model.SignupUser;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.Users;
import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;

/**
 * Server replacement: the user service (rpc.UserService), only the methods the app calls.
 */
public class SignupUserServiceImpl {

    /** the server's code for an unknown account or a wrong password */
    public static final int WRONG_PASSWORD = 100103;

    /**
     * (account, MD5 password, device, version): a new session for the user.
     */
    public SignupUser loginWithDeviceInfo(String account, String password, String deviceInfo, String version)
            throws HttpRPCException {
        Users users = Store.get().users;
        SignupUser user = users.find(account);
        if (user == null || !users.passwordMatches(user.getId(), password)) {
            throw new HttpRPCException("用户名或密码错误", WRONG_PASSWORD, null);
        }
        users.newSession(user.getId());
        return user;
    }

    /**
     * (userId, sessionId, device, version): the user of a session the server still knows.
     */
    public SignupUser reloginWithDeviceInfo(String userId, String sessionId, String deviceInfo, String version)
            throws HttpRPCException {
        SignupUser user = Store.get().users.checkSession(sessionId);
        if (!user.getId().equals(userId)) {
            throw new HttpRPCException("session token not valid", HttpRPC.SESSION_TOKEN_NOT_VALID, null);
        }
        return user;
    }
}
