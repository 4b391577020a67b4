/*
 * Declares the client-side contract for prize draws, coin exchange, coin balance and logs, win
 * logs, prize receipt and ad image lookups; @ServerInvoking binds it to a named server
 * implementation class through SERVICE_MAPPING. Most operations come in pairs: a deprecated
 * overload marked @HttpRPCSessionTokenRequired, and a newer one that takes the session token as an
 * explicit String. The three ad image methods take neither a user nor a token. Every method
 * reports failure as HttpRPCException.
 */
package com.mellelia.app.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.HttpRPCSessionTokenRequired;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mellelia.app.enums.CoinLogOperateType;
import com.mellelia.app.model.CoinLog;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.model.wrap.DrawPrizeResult;
import com.mellelia.app.model.wrap.PrizeWrap;
import com.mellelia.app.model.wrap.WinlogWrap;

import java.io.InputStream;
import java.util.Date;
import java.util.List;

@ServerInvoking(identifier = "com.mellelia.app.server.rpcimpl.app.UserPrizeServiceImpl", method = InvokingMethod.SERVICE_MAPPING)
public interface UserPrizeService {

    @HttpRPCSessionTokenRequired
    @Deprecated
    DrawPrizeResult drawPrize(String userId, String activityId) throws HttpRPCException;

    DrawPrizeResult drawPrize(String userId, String activityId, String sessionToken) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    @Deprecated
    void exchangeCoins(String coins, String userId) throws HttpRPCException;

    void exchangeCoins(String coins, String userId, String sessionToken) throws HttpRPCException;

    /**
     * The image comes back as a raw InputStream, which the caller holds and must close once it has
     * read it.
     */
    InputStream getAdImageById(String adImageId) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    @Deprecated
    SignupUser getCoinsInfo(String userId) throws HttpRPCException;

    SignupUser getCoinsInfo(String userId, String sessionToken) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    @Deprecated
    List<CoinLog> getCoinsLogList(String userId, Date latestCreateTime, boolean isForward, int maxCount,
                                  CoinLogOperateType operateType) throws HttpRPCException;

    /**
     * Here the token is the second argument, ahead of the paging values, while drawPrize and
     * receivePrize take it last; callers must match each overload's order, because a swap between
     * String arguments still compiles.
     */
    List<CoinLog> getCoinsLogList(String userId, String sessionToken, Date latestCreateTime, boolean isForward, int maxCount,
                                  CoinLogOperateType operateType) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    @Deprecated
    List<CoinLog> getCoinsLogList(String userId, Date latestCreateTime, boolean isForward, int maxCount) throws HttpRPCException;

    String getHomePageAdImageId() throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    @Deprecated
    int getPrizeCountByUserId(String userId) throws HttpRPCException;

    int getPrizeCountByUserId(String userId, String sessionToken) throws HttpRPCException;

    String getProgressingAdImageId() throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    @Deprecated
    List<WinlogWrap> getRedeemedWinlogWrapByUserId(String userId, Date latestCreateTime, boolean isForward, int maxCount,
                                                   boolean waitingRedeemed) throws HttpRPCException;

    /**
     * waitingRedeemed is the only argument added over getWinlogWrapByUserId; the latestCreateTime,
     * isForward and maxCount trio is the same one the coin log lists use.
     */
    List<WinlogWrap> getRedeemedWinlogWrapByUserId(String userId, String sessionToken, Date latestCreateTime, boolean isForward, int maxCount,
                                                   boolean waitingRedeemed) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    @Deprecated
    PrizeWrap getWinPrizeById(String prizeId) throws HttpRPCException;

    PrizeWrap getWinPrizeById(String prizeId, String sessionToken) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    @Deprecated
    List<WinlogWrap> getWinlogWrapByUserId(String userId, Date latestCreateTime, boolean isForward, int maxCount) throws HttpRPCException;

    List<WinlogWrap> getWinlogWrapByUserId(String userId, String sessionToken, Date latestCreateTime, boolean isForward, int maxCount) throws HttpRPCException;

    @HttpRPCSessionTokenRequired
    @Deprecated
    void receivePrize(String prizeId, String userId, String deliveryId) throws HttpRPCException;

    void receivePrize(String prizeId, String userId, String deliveryId, String sessionToken) throws HttpRPCException;

}
