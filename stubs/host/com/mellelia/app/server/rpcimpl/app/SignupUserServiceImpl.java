package com.mellelia.app.server.rpcimpl.app;

import com.mellelia.app.enums.VerificationType;
import com.mellelia.app.model.PointsLog;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.model.Weibo;
import com.mellelia.app.model.Weixin;
import com.mellelia.app.server.Accounts;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.Users;
import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;

import java.util.Date;
import java.util.List;

/**
 * Server replacement: the user service (rpc.UserService), only the methods the app calls.
 */
public class SignupUserServiceImpl {

    /** the server's code for an unknown account or a wrong password */
    public static final int WRONG_PASSWORD = 100103;
    /** mobile already bound to (registered by) a user */
    public static final int MOBILE_BOUND = 100151;
    /** a registration whose verification code is wrong */
    public static final int WRONG_CODE = 100152;
    /** e-mail already registered */
    public static final int EMAIL_EXISTS = 100150;
    /** wrong old password */
    public static final int WRONG_OLD_PASSWORD = 100166;
    /** nickname another user has */
    public static final int NICKNAME_TAKEN = 100180;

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
     * (userId, sessionId, device, version): the user of a session the server still knows; the
     * user's session that the server timed out is renewed (a new session id).
     */
    public SignupUser reloginWithDeviceInfo(String userId, String sessionId, String deviceInfo, String version)
            throws HttpRPCException {
        SignupUser renewed = Store.get().users.renew(userId, sessionId);
        if (renewed != null) {
            return renewed;
        }
        SignupUser user = Store.get().users.checkSession(sessionId);
        if (!user.getId().equals(userId)) {
            throw new HttpRPCException("session token not valid", HttpRPC.SESSION_TOKEN_NOT_VALID, null);
        }
        return user;
    }

    // ---- account area: third-party login and registration, codes, profile, points ----

    private static Accounts accounts() {
        return Store.get().accounts;
    }

    /** (WeChat auth code): the WeChat account the code stands for, or null */
    public Weixin getWeixinInfo(String code) {
        return accounts().weixinByCode(code);
    }

    /** (Weibo access token, uid): the Weibo account, or null when the token is not the uid's */
    public Weibo getWeiboInfo(String token, String uid) {
        return accounts().weibo(token, uid);
    }

    /** (unionid, device, version): the user bound to the WeChat account, with a new session; null if none */
    public SignupUser loginByWeixin(String unionid, String deviceInfo, String version) {
        return loginByThirdPart(unionid, true);
    }

    /** (Weibo uid, device, version): as loginByWeixin */
    public SignupUser loginByWeibo(String uid, String deviceInfo, String version) {
        return loginByThirdPart(uid, false);
    }

    private SignupUser loginByThirdPart(String id, boolean weixin) {
        Users users = Store.get().users;
        for (SignupUser u : users.all()) {
            if (id != null && id.equals(weixin ? u.getWeixinId() : u.getWeiboId())) {
                users.newSession(u.getId());
                return u;
            }
        }
        return null;
    }

    /** (mobile): a code for a third-party registration */
    public boolean sendVerificationCodeFor3rdRegist(String mobile) throws HttpRPCException {
        return sendCodeToFreeMobile(VerificationType.registMobile3rd, mobile);
    }

    /** (unionid, nickname, mobile, code, MD5 password): a new user bound to the WeChat account */
    public SignupUser registerByWeixin(String unionid, String nickname, String mobile, String code, String password)
            throws HttpRPCException {
        SignupUser u = registerByThirdPart(nickname, mobile, code, password);
        u.setWeixinId(unionid);
        Weixin w = accounts().weixinByUnionid(unionid);
        u.setAvatarUrl(w == null ? null : w.getHeadimgurl());
        return u;
    }

    /** (Weibo uid, nickname, mobile, code, MD5 password): a new user bound to the Weibo account */
    public SignupUser registerByWeibo(String uid, String nickname, String mobile, String code, String password)
            throws HttpRPCException {
        SignupUser u = registerByThirdPart(nickname, mobile, code, password);
        u.setWeiboId(uid);
        Weibo w = accounts().weiboByUid(uid);
        u.setAvatarUrl(w == null ? null : w.getAvatarLarge());
        return u;
    }

    private SignupUser registerByThirdPart(String nickname, String mobile, String code, String password)
            throws HttpRPCException {
        if (accounts().checkCode(VerificationType.registMobile3rd, mobile, code) == null) {
            throw new HttpRPCException("验证码错误", WRONG_CODE, null);
        }
        accounts().useVerified(VerificationType.registMobile3rd, mobile);
        return accounts().register(nickname, mobile, password);
    }

    /** (mobile): a code for a phone registration; 100151 when a user has the mobile */
    public boolean sendVerificationCodeToMobileRegist(String mobile) throws HttpRPCException {
        return sendCodeToFreeMobile(VerificationType.registMobile, mobile);
    }

    private boolean sendCodeToFreeMobile(VerificationType type, String mobile) throws HttpRPCException {
        if (Store.get().users.find(mobile) != null) {
            throw new HttpRPCException("该手机号已经被绑定", MOBILE_BOUND, null);
        }
        accounts().sendCode(type, mobile, null);
        return true;
    }

    /** (type, mobile or e-mail, code): whether the code is right; a right bindMobile code binds the mobile */
    public boolean checkVerificationCode(VerificationType type, String value, String code) {
        String userId = accounts().checkCode(type, value, code);
        if (userId != null && type == VerificationType.bindMobile) {
            accounts().useVerified(type, value);
            Store.get().users.get(userId).setMobile(value);
        }
        return userId != null;
    }

    /** (mobile, MD5 password): a new user for a mobile whose registration code was checked */
    public SignupUser mobileRegister(String mobile, String password) throws HttpRPCException {
        if (!accounts().useVerified(VerificationType.registMobile, mobile)) {
            throw new HttpRPCException("手机号未验证", WRONG_CODE, null);
        }
        return accounts().register("手机用户", mobile, password);
    }

    /**
     * (user with the e-mail as id, nickname, MD5 password, real name, ID number): a new user with that
     * e-mail, as the other registrations; the mobile is bound later by its code (RegistAgent).
     */
    public SignupUser register(SignupUser user) throws HttpRPCException {
        if (Store.get().users.find(user.getId()) != null) {
            throw new HttpRPCException("该邮箱已被注册", EMAIL_EXISTS, null);
        }
        SignupUser u = accounts().register(user.getNickname(), null, user.getPassword());
        u.setEmail(user.getId());
        u.setRealName(user.getRealName());
        u.setIdCardNum(user.getIdCardNum());
        return u;
    }

    /** (nickname): true when no user has it; 100180 when one does */
    public boolean checkoutUserNickname(String nickname) throws HttpRPCException {
        if (Store.get().users.find(nickname) != null) {
            throw new HttpRPCException("该昵称已被使用", NICKNAME_TAKEN, null);
        }
        return true;
    }

    /** (e-mail): a reset code to a user's e-mail; false when no user has it */
    public boolean sendVerificationCodeToEmailForResetPwd(String email) {
        return sendResetCode(VerificationType.emailReset, email);
    }

    /** (mobile): a reset code to a user's mobile; false when no user has it */
    public boolean sendVerificationCodeToMobileForResetPwd(String mobile) {
        return sendResetCode(VerificationType.mobileReset, mobile);
    }

    private boolean sendResetCode(VerificationType type, String value) {
        if (Store.get().users.find(value) == null) {
            return false;
        }
        accounts().sendCode(type, value, null);
        return true;
    }

    /** (type, mobile or e-mail, new MD5 password): sets it when the value's reset code was checked */
    public boolean resetPassword(VerificationType type, String value, String password) {
        SignupUser u = Store.get().users.find(value);
        if (u == null || !accounts().useVerified(type, value)) {
            return false;
        }
        Store.get().users.setPassword(u.getId(), password);
        return true;
    }

    /** (session, e-mail): the e-mail waits as the user's new one; a confirming code goes to it */
    public boolean sendVerificationCodeToEmailForRebindEmail(String sessionId, String email) throws HttpRPCException {
        SignupUser u = Store.get().users.checkSession(sessionId);
        u.setNewEmail(email);
        accounts().sendCode(VerificationType.bindEmail, email, u.getId());
        return true;
    }

    /** (userId, mobile): a code to bind the mobile to the user; 100151 when another user has it */
    public boolean sendVerificationCodeToMobileForBindMobile(String userId, String mobile) throws HttpRPCException {
        SignupUser owner = Store.get().users.find(mobile);
        if (owner != null && !owner.getId().equals(userId)) {
            throw new HttpRPCException("该手机号已经被绑定", MOBILE_BOUND, null);
        }
        accounts().sendCode(VerificationType.bindMobile, mobile, userId);
        return true;
    }

    /** (mobile): whether a user has the mobile */
    public boolean isMobileBinded(String mobile) {
        return Store.get().users.find(mobile) != null;
    }

    /** (userId): asked without a session (GetUserInfoAgent) */
    public SignupUser getSignupUserById(String userId) {
        return Store.get().users.get(userId);
    }

    /** (userId): the user with the card number it has bound, if any (GetICCardAgent) */
    public SignupUser getSignupUserIcCardBinded(String userId) {
        return Store.get().users.get(userId);
    }

    /** (session, userId) */
    public SignupUser getSignupUserById(String sessionId, String userId) throws HttpRPCException {
        Store.get().users.checkSession(sessionId);
        return Store.get().users.get(userId);
    }

    /** (session, userId): the user with its points */
    public SignupUser getSignupUserPoints(String sessionId, String userId) throws HttpRPCException {
        return getSignupUserById(sessionId, userId);
    }

    /** (session, userId, time, isAfter, max): a page of the user's points logs, newest first */
    public List<PointsLog> getPointsLogList(String sessionId, String userId, Date time, boolean isAfter, int max)
            throws HttpRPCException {
        Store.get().users.checkSession(sessionId);
        return accounts().pointsLogs(userId, time, isAfter, max);
    }

    /** (session, userId): the WeChat account bound to the user, or null */
    public Weixin getWeixinInfoByUserId(String sessionId, String userId) throws HttpRPCException {
        return accounts().weixinByUnionid(getSignupUserById(sessionId, userId).getWeixinId());
    }

    /** (session, userId): the Weibo account bound to the user, or null */
    public Weibo getWeiboInfoByUserId(String sessionId, String userId) throws HttpRPCException {
        return accounts().weiboByUid(getSignupUserById(sessionId, userId).getWeiboId());
    }

    /** (session, user): head icon type and avatar */
    public void updateHeadPic(String sessionId, SignupUser user) throws HttpRPCException {
        SignupUser u = Store.get().users.checkSession(sessionId);
        u.setHeadIconType(user.getHeadIconType());
        u.setAvatarUrl(user.getAvatarUrl());
    }

    /** (session, user) */
    public void updateNickName(String sessionId, SignupUser user) throws HttpRPCException {
        Store.get().users.checkSession(sessionId).setNickname(user.getNickname());
    }

    /** (session, user): ID card number and real name */
    public void updateIdAndRealName(String sessionId, SignupUser user) throws HttpRPCException {
        SignupUser u = Store.get().users.checkSession(sessionId);
        u.setIdCardNum(user.getIdCardNum());
        u.setRealName(user.getRealName());
    }

    /** (session, user): the fields the profile screens edit (nickname, sex, real name, ID number) */
    public boolean updateSignupUser(String sessionId, SignupUser user) throws HttpRPCException {
        SignupUser u = Store.get().users.checkSession(sessionId);
        u.setNickname(user.getNickname());
        u.setSex(user.getSex());
        u.setRealName(user.getRealName());
        u.setIdCardNum(user.getIdCardNum());
        return true;
    }

    /** (session, user) */
    public void updateSex(String sessionId, SignupUser user) throws HttpRPCException {
        Store.get().users.checkSession(sessionId).setSex(user.getSex());
    }

    /** (session, userId, old MD5, new MD5): 100166 when the old password is wrong */
    public void updateSignupUserPassword(String sessionId, String userId, String oldPassword, String newPassword)
            throws HttpRPCException {
        SignupUser u = Store.get().users.checkSession(sessionId);
        if (!Store.get().users.passwordMatches(u.getId(), oldPassword)) {
            throw new HttpRPCException("原密码错误", WRONG_OLD_PASSWORD, null);
        }
        Store.get().users.setPassword(u.getId(), newPassword);
    }

    /** (session, avatar url, userId, unionid): binds the WeChat account */
    public void updateWeixinInfo(String sessionId, String headimgurl, String userId, String unionid)
            throws HttpRPCException {
        Store.get().users.checkSession(sessionId).setWeixinId(unionid);
    }

    /** (session, avatar url, userId, Weibo uid): binds the Weibo account */
    public void updateWeiboInfo(String sessionId, String headimgurl, String userId, String uid)
            throws HttpRPCException {
        Store.get().users.checkSession(sessionId).setWeiboId(uid);
    }

    /** (userId): ends the user's session */
    public void logOut(String userId) {
        Store.get().users.endSession(userId);
    }

    /**
     * (sessionId, userId, card number, physical number, logical number): the card is the user's (card area).
     */
    public boolean bindIcCard(String sessionId, String userId, String cardNum, String phyCardNum, String logicCardNum)
            throws HttpRPCException {
        Store.get().users.checkSession(sessionId).setIcCardNum(cardNum);
        return true;
    }

    /**
     * (sessionId, userId): the user's card is no longer bound (card area).
     */
    public boolean unBindIcCard(String sessionId, String userId) throws HttpRPCException {
        Store.get().users.checkSession(sessionId).setIcCardNum(null);
        return true;
    }
}
