package com.mellelia.app.server;

import com.mellelia.app.enums.HeadIconType;
import com.mellelia.app.model.SignupUser;
import com.mitavio.codec.MD5;
import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Server replacement data: the users, their MD5 passwords and their sessions (one per user; a new
 * login ends the old one). A session the server timed out is no longer valid for calls, but a
 * relogin of its user renews it; logout and a newer login end it for good.
 */
public class Users {

    private final Map<String, SignupUser> users = new LinkedHashMap<String, SignupUser>();
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, String> timedOut = new HashMap<String, String>();

    public Users() {
        add("10001", "小明", "13800000001", "1", "123456");
        add("10002", "小红", "13800000002", "2", "654321");
    }

    public synchronized SignupUser add(String id, String nickname, String mobile, String sex, String password) {
        SignupUser u = new SignupUser();
        u.setId(id);
        u.setNickname(nickname);
        u.setMobile(mobile);
        u.setSex(sex);
        u.setHeadIconType(HeadIconType.pic1);
        users.put(id, u);
        passwords.put(id, new MD5().getLowerCaseDigest(password));
        return u;
    }

    public synchronized SignupUser get(String id) {
        return users.get(id);
    }

    /**
     * The user whose id, mobile, e-mail or nickname is the account, or null.
     */
    public synchronized SignupUser find(String account) {
        for (SignupUser u : users.values()) {
            if (account != null && (account.equals(u.getId()) || account.equals(u.getMobile())
                    || account.equals(u.getEmail()) || account.equals(u.getNickname()))) {
                return u;
            }
        }
        return null;
    }

    public synchronized boolean passwordMatches(String userId, String md5Password) {
        return md5Password != null && md5Password.equals(passwords.get(userId));
    }

    public synchronized java.util.List<SignupUser> all() {
        return new java.util.ArrayList<SignupUser>(users.values());
    }

    public synchronized void setPassword(String userId, String md5Password) {
        passwords.put(userId, md5Password);
    }

    /**
     * Ends the user's session.
     */
    public synchronized void endSession(String userId) {
        sessions.values().remove(userId);
        timedOut.values().remove(userId);
    }

    /**
     * Times the user's session out, as the server does after a while without calls.
     */
    public synchronized void timeOut(String userId) {
        String sessionId = users.get(userId).getSessionId();
        if (sessionId != null && sessions.remove(sessionId) != null) {
            timedOut.put(sessionId, userId);
        }
    }

    /**
     * The user with a new session when the session id is the user's timed-out one, else null.
     */
    public synchronized SignupUser renew(String userId, String sessionId) {
        if (sessionId == null || userId == null || !userId.equals(timedOut.get(sessionId))) {
            return null;
        }
        newSession(userId);
        return users.get(userId);
    }

    /**
     * Starts a new session for the user (the old one is no longer known) and returns its id.
     */
    public synchronized String newSession(String userId) {
        sessions.values().remove(userId);
        timedOut.values().remove(userId);
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, userId);
        users.get(userId).setSessionId(sessionId);
        return sessionId;
    }

    /**
     * The user of a session; an unknown session id is answered "session token not valid".
     */
    public synchronized SignupUser checkSession(String sessionId) throws HttpRPCException {
        String userId = sessionId == null ? null : sessions.get(sessionId);
        if (userId == null) {
            throw new HttpRPCException("session token not valid", HttpRPC.SESSION_TOKEN_NOT_VALID, null);
        }
        return users.get(userId);
    }
}
