/*
 * Declares the client-side contract for account work: password, mobile, Weibo and Weixin login and
 * registration, verification codes, IC card binding, points logs and profile updates, routed by
 * @ServerInvoking to a named server implementation. As in the prize service, many calls pair a
 * deprecated overload marked @HttpRPCSessionTokenRequired with one that takes the token
 * explicitly. Login and register calls return a SignupUser and take no token, while logOut takes
 * only the token. checkVerificationCode and resetPassword share the same VerificationType, value
 * and code triple.
 */
package com.mellelia.app.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.HttpRPCSessionTokenRequired;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mellelia.app.enums.VerificationType;
import com.mellelia.app.model.PointsLog;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.model.Weibo;
import com.mellelia.app.model.Weixin;

import java.util.Date;
import java.util.List;

@ServerInvoking(identifier = "com.mellelia.app.server.rpcimpl.app.SignupUserServiceImpl", method = InvokingMethod.SERVICE_MAPPING)
public interface UserService {

    @HttpRPCSessionTokenRequired
    @Deprecated
    boolean bindIcCard(String signupUserId, String icCardNum) throws HttpRPCException;

    /**
     * Every argument is a String, so the short and long bindIcCard forms differ only in argument
     * count; in the longer form the password comes before the card number and the holder name
     * comes last.
     */
    boolean bindIcCard(String signupUserId, String icCardNum, String sessionToken) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    @Deprecated
    boolean bindIcCard(String signupUserId, String icCardPWD, String icCardNum, String icCardHolderName) throws HttpRPCException;

    boolean bindIcCard(String signupUserId, String icCardPWD, String icCardNum, String icCardHolderName, String sessionToken) throws HttpRPCException;

    boolean checkVerificationCode(VerificationType verificationType, String value, String verificationCode) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    @Deprecated
    List<PointsLog> getPointsLogList(String userId, Date latestCreateTime, boolean isForward, int maxCount) throws HttpRPCException;

    List<PointsLog> getPointsLogList(String userId, String sessionToken, Date latestCreateTime, boolean isForward, int maxCount) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    @Deprecated
    SignupUser getSignupUserById(String userId) throws HttpRPCException;

    SignupUser getSignupUserById(String userId, String sessionToken) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    @Deprecated
    SignupUser getSignupUserIcCardBinded(String userId) throws HttpRPCException;

    SignupUser getSignupUserIcCardBinded(String userId, String sessionToken) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    @Deprecated
    SignupUser getSignupUserPoints(String userId) throws HttpRPCException;

    SignupUser getSignupUserPoints(String userId, String sessionToken) throws HttpRPCException;

    /**
     * Both Weibo lookups take a token and have no deprecated partner, while getWeixinInfo takes no
     * token at all and getWeixinInfoByUserId does take one.
     */
    Weibo getWeiboInfo(String userId, String sessionToken) throws HttpRPCException;

    Weibo getWeiboInfoByUserId(String userId, String sessionToken) throws HttpRPCException;

    Weixin getWeixinInfo(String userId) throws HttpRPCException;

    Weixin getWeixinInfoByUserId(String userId, String sessionToken) throws HttpRPCException;

    boolean isEmailBinded(String email) throws HttpRPCException;

    boolean isMobileBinded(String mobile) throws HttpRPCException;

    void logOut(String sessionToken) throws HttpRPCException;

    /**
     * loginByWeibo takes a nickname and picture URL but no access token, whereas loginByWeixin
     * takes an access token and no nickname.
     */
    SignupUser loginByWeibo(String weiboId, String weiboNickname, String weiboHeadPicUrl) throws HttpRPCException;

    SignupUser loginByWeixin(String weixinOpenId, String weixinAccessToken, String headPicUrl) throws HttpRPCException;

    /**
     * loginWithDeviceInfo and reloginWithDeviceInfo have identical signatures, so only the method
     * name selects which server operation runs.
     */
    SignupUser loginWithDeviceInfo(String account, String password, String deviceInfo, String extra) throws HttpRPCException;

    SignupUser mobileRegister(String mobile, String verificationCode) throws HttpRPCException;

    /**
     * The order differs from registerByWeixin: here the nickname comes before the picture URL, and
     * there the picture URL comes before the nickname. Since all are Strings, a swap still
     * compiles.
     */
    SignupUser registerByWeibo(String weiboId, String weiboAccessToken, String weiboNickName, String weiboHeadPicUrl, String extra) throws HttpRPCException;

    SignupUser registerByWeixin(String weixinOpenId, String weixinAccessToken, String weixinHeadPicUrl, String weixinNickName, String extra) throws HttpRPCException;

    SignupUser reloginWithDeviceInfo(String account, String password, String deviceInfo, String extra) throws HttpRPCException;

    boolean resetPassword(VerificationType verificationType, String value, String verificationCode) throws HttpRPCException;

    /**
     * Each sender returns a boolean. The email-rebind and mobile-bind senders also take
     * signupUserId to name an existing account; the others take only the address or number.
     */
    boolean sendVerificationCodeFor3rdRegist(String account) throws HttpRPCException;

    boolean sendVerificationCodeToEmailForRebindEmail(String signupUserId, String email) throws HttpRPCException;

    boolean sendVerificationCodeToEmailForResetPwd(String email) throws HttpRPCException;

    boolean sendVerificationCodeToMobileForBindMobile(String signupUserId, String mobile) throws HttpRPCException;

    boolean sendVerificationCodeToMobileForResetPwd(String mobile) throws HttpRPCException;

    boolean sendVerificationCodeToMobileRegist(String mobileNumber) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    @Deprecated
    boolean unBindIcCard(String userId) throws HttpRPCException;

    boolean unBindIcCard(String userId, String sessionToken) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    @Deprecated
    boolean unBindMobileNum(String signupUserId) throws HttpRPCException;

    boolean unBindMobileNum(String signupUserId, String sessionToken) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    @Deprecated
    void updateHeadPic(SignupUser user) throws HttpRPCException;

    /**
     * From updateHeadPic through updateSignupUser the token comes first and the SignupUser
     * follows, whereas updateSignupUserPassword and the Weibo and Weixin updates take the token
     * last.
     */
    void updateHeadPic(String sessionToken, SignupUser user) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    @Deprecated
    void updateIdAndRealName(SignupUser user) throws HttpRPCException;

    void updateIdAndRealName(String sessionToken, SignupUser user) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    @Deprecated
    void updateNickName(SignupUser user) throws HttpRPCException;

    void updateNickName(String sessionToken, SignupUser user) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    @Deprecated
    void updateSex(SignupUser user) throws HttpRPCException;

    void updateSex(String sessionToken, SignupUser user) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    @Deprecated
    boolean updateSignupUser(SignupUser user) throws HttpRPCException;

    boolean updateSignupUser(String sessionToken, SignupUser user) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    @Deprecated
    void updateSignupUserPassword(String userId, String oldPwd, String newPwd) throws HttpRPCException;

    void updateSignupUserPassword(String userId, String oldPwd, String newPwd, String sessionToken) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    @Deprecated
    void updateWeiboInfo(String userId, String weiboId, String weiboAccessToken) throws HttpRPCException;

    void updateWeiboInfo(String userId, String weiboId, String weiboAccessToken, String sessionToken) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    @Deprecated
    void updateWeixinInfo(String userId, String weixinOpenId, String weixinAccessToken) throws HttpRPCException;

    void updateWeixinInfo(String userId, String weixinOpenId, String weixinAccessToken, String sessionToken) throws HttpRPCException;

}
