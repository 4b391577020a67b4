package com.mellelia.app.server.rpcimpl.app;

import com.mellelia.app.enums.CoinLogOperateType;
import com.mellelia.app.enums.CoinSourceType;
import com.mellelia.app.enums.ReceiveStateType;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.model.wrap.DrawPrizeResult;
import com.mellelia.app.model.wrap.PrizeWrap;
import com.mellelia.app.model.wrap.WinlogWrap;
import com.mellelia.app.server.Misc;
import com.mellelia.app.server.Store;
import com.mitavio.io.httprpc.HttpRPCException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Server replacement: the prize service (rpc.UserPrizeService), only the methods the app calls.
 */
public class UserPrizeServiceImpl {

    /** the server's codes: unknown picture / QR code / win record, a draw already made, a claim not allowed */
    public static final int IMAGE_NOT_FOUND = 100601;
    public static final int BAD_CODE = 100602;
    public static final int ALREADY_DRAWN = 100603;
    public static final int WINLOG_NOT_FOUND = 100604;
    public static final int NOT_CLAIMABLE = 100605;

    /**
     * (image id): the picture's bytes.
     */
    public InputStream getAdImageById(String id) throws HttpRPCException {
        byte[] img = Store.get().misc.images.get(id);
        if (img == null) {
            throw new HttpRPCException("图片不存在", IMAGE_NOT_FOUND, null);
        }
        return new ByteArrayInputStream(img);
    }

    /** the picture on the QR draw's first page */
    public String getHomePageAdImageId() {
        return Store.get().misc.homeAdImageId;
    }

    /** the picture shown while a draw runs */
    public String getProgressingAdImageId() {
        return Store.get().misc.progressingAdImageId;
    }

    /**
     * (sessionId, scanned code, userId): one draw per user and activity; wins the first prize of the
     * activity that still has stock, else loses.
     */
    public DrawPrizeResult drawPrize(String sessionId, String code, String userId) throws HttpRPCException {
        Store.get().users.checkSession(sessionId);
        Misc misc = Store.get().misc;
        synchronized (misc) {
            Misc.Activity a = misc.activities.get(code);
            if (a == null) {
                throw new HttpRPCException("无效的抽奖二维码", BAD_CODE, null);
            }
            if (!a.drawnBy.add(userId)) {
                throw new HttpRPCException("您已参加过本次抽奖", ALREADY_DRAWN, null);
            }
            DrawPrizeResult r = new DrawPrizeResult();
            for (String id : a.prizeIds) {
                Misc.Prize p = misc.prizes.get(id);
                if (p.stock > 0) {
                    p.stock--;
                    Misc.WinLog w = new Misc.WinLog();
                    w.id = UUID.randomUUID().toString();
                    w.userId = userId;
                    w.prizeId = id;
                    w.winTime = new Date();
                    misc.winLogs.add(w);
                    r.setIsWin(true);
                    r.setWinLogId(w.id);
                    r.setPrizeName(p.name);
                    r.setVendor(p.vendor);
                    r.setResultPageImageId(a.winImageId);
                    return r;
                }
            }
            r.setResultPageImageId(a.loseImageId);
            return r;
        }
    }

    /**
     * (sessionId, userId, time, isAfter, limit, redeemed): the user's win records after (isAfter) or
     * before the time, newest first; redeemed: the received or exchanged ones, else the others.
     */
    public List<WinlogWrap> getRedeemedWinlogWrapByUserId(String sessionId, String userId, Date time, boolean isAfter,
                                                          int limit, boolean redeemed) throws HttpRPCException {
        Store.get().users.checkSession(sessionId);
        Misc misc = Store.get().misc;
        synchronized (misc) {
            List<Misc.WinLog> list = new ArrayList<Misc.WinLog>();
            for (Misc.WinLog w : misc.winLogs) {
                ReceiveStateType s = misc.stateOf(w);
                boolean done = s == ReceiveStateType.received || s == ReceiveStateType.redeemed;
                int c = w.winTime.compareTo(time);
                if (w.userId.equals(userId) && done == redeemed && (isAfter ? c > 0 : c < 0)) {
                    list.add(w);
                }
            }
            Collections.sort(list, new Comparator<Misc.WinLog>() {
                public int compare(Misc.WinLog a, Misc.WinLog b) {
                    return b.winTime.compareTo(a.winTime);
                }
            });
            List<WinlogWrap> page = new ArrayList<WinlogWrap>();
            for (Misc.WinLog w : list.subList(0, Math.min(limit, list.size()))) {
                Misc.Prize p = misc.prizes.get(w.prizeId);
                WinlogWrap ww = new WinlogWrap();
                ww.setWinLogId(w.id);
                ww.setPrizeName(p.name);
                ww.setWorthCoin(p.worthCoins);
                ww.setWinTime(w.winTime);
                ww.setEndTime(p.endTime);
                ww.setReceiveState(misc.stateOf(w));
                page.add(ww);
            }
            return page;
        }
    }

    /**
     * (sessionId, winLogId): the prize of one of the session user's win records.
     */
    public PrizeWrap getWinPrizeById(String sessionId, String winLogId) throws HttpRPCException {
        SignupUser user = Store.get().users.checkSession(sessionId);
        Misc misc = Store.get().misc;
        synchronized (misc) {
            Misc.WinLog w = winLog(misc, winLogId, user.getId());
            Misc.Prize p = misc.prizes.get(w.prizeId);
            PrizeWrap pw = new PrizeWrap();
            pw.setWinLogId(w.id);
            pw.setPrizeName(p.name);
            pw.setImage(p.image);
            pw.setWorthCoins(p.worthCoins);
            pw.setEndTime(p.endTime);
            pw.setReceiveState(misc.stateOf(w));
            pw.setReceivePlace(p.receivePlace);
            pw.setShortDesc(p.vendor + "提供的" + p.name);
            pw.setDescription("<p>" + p.vendor + "提供的" + p.name + "一份。</p>");
            pw.setReceiveMethod("<p>有效期内到" + p.receivePlace + "出示手机，由工作人员扫码发放。</p>");
            return pw;
        }
    }

    /**
     * (sessionId, counter's code, winLogId, userId): the prize handed out at the counter whose code
     * was scanned; only an unclaimed prize within its time.
     */
    public void receivePrize(String sessionId, String code, String winLogId, String userId) throws HttpRPCException {
        Store.get().users.checkSession(sessionId);
        Misc misc = Store.get().misc;
        synchronized (misc) {
            Misc.WinLog w = winLog(misc, winLogId, userId);
            if (!misc.prizes.get(w.prizeId).counterCode.equals(code)) {
                throw new HttpRPCException("兑奖二维码不正确", BAD_CODE, null);
            }
            claim(misc, w, ReceiveStateType.received);
        }
    }

    /**
     * (sessionId, winLogId, userId): the prize given up for its coins, which go to the user (logged).
     */
    public void exchangeCoins(String sessionId, String winLogId, String userId) throws HttpRPCException {
        Store.get().users.checkSession(sessionId);
        Misc misc = Store.get().misc;
        synchronized (misc) {
            Misc.WinLog w = winLog(misc, winLogId, userId);
            Misc.Prize p = misc.prizes.get(w.prizeId);
            if (p.worthCoins <= 0 || misc.stateOf(w) == ReceiveStateType.received || w.state == ReceiveStateType.redeemed) {
                throw new HttpRPCException("该奖品不能兑换圈豆", NOT_CLAIMABLE, null);
            }
            w.state = ReceiveStateType.redeemed;
            Store.get().cards.coins(userId, CoinLogOperateType.add, CoinSourceType.prize, p.worthCoins, null, new Date());
        }
    }

    /**
     * (sessionId, userId): the user with the coins they can use (card area).
     */
    public SignupUser getCoinsInfo(String sessionId, String userId) throws HttpRPCException {
        Store.get().users.checkSession(sessionId);
        return Store.get().users.get(userId);
    }

    /**
     * (sessionId, userId, time, isAfter, limit, operate type or null): the user's coin changes after
     * (isAfter) or before the time, newest first (card area).
     */
    public List<com.mellelia.app.model.CoinLog> getCoinsLogList(String sessionId, String userId, Date time, boolean isAfter,
            int limit, com.mellelia.app.enums.CoinLogOperateType type) throws HttpRPCException {
        Store.get().users.checkSession(sessionId);
        return Store.get().cards.coinLogs(userId, time, isAfter, limit, type);
    }

    private static Misc.WinLog winLog(Misc misc, String winLogId, String userId) throws HttpRPCException {
        for (Misc.WinLog w : misc.winLogs) {
            if (w.id.equals(winLogId) && w.userId.equals(userId)) {
                return w;
            }
        }
        throw new HttpRPCException("中奖记录不存在", WINLOG_NOT_FOUND, null);
    }

    private static void claim(Misc misc, Misc.WinLog w, ReceiveStateType to) throws HttpRPCException {
        if (misc.stateOf(w) != ReceiveStateType.not_exchange) {
            throw new HttpRPCException("该奖品" + misc.stateOf(w) + "，不能领取", NOT_CLAIMABLE, null);
        }
        w.state = to;
    }
}
