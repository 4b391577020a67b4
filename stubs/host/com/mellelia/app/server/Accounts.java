package com.mellelia.app.server;

import com.mellelia.app.enums.PointsRuleType;
import com.mellelia.app.enums.VerificationType;
import com.mellelia.app.model.PointsLog;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.model.Weibo;
import com.mellelia.app.model.Weixin;
import com.mellelia.app.server.util.RandomUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Server replacement data for the account area: verification codes (sent through the {@link Outbox}),
 * the WeChat and Weibo accounts those platforms would answer for, and the users' points ledger.
 * Seeded: 小明 (10001) has an e-mail, a WeChat account (reply code "wx-code-1"), 120 beans and 12 points logs;
 * 小红 (10002) has a Weibo account (uid "20001", token "wb-token-1"); WeChat code "wx-code-2" and
 * Weibo uid "20002" (token "wb-token-2") belong to nobody yet. Also serves the help page (FAQ) and
 * the WeChat / Weibo avatars (/avatar/).
 */
public class Accounts {

    /** points for a once-a-day rule */
    public static final int DAILY_POINTS = 2;

    private final Users users;
    private final Outbox outbox;
    /** type:value -> code, and the user the code was asked for (bind mobile) */
    private final Map<String, String[]> codes = new HashMap<String, String[]>();
    /** type:value pairs whose code was checked */
    private final Set<String> verified = new HashSet<String>();
    private final Map<String, Weixin> weixinByCode = new HashMap<String, Weixin>();
    private final Map<String, Weibo> weiboByUid = new HashMap<String, Weibo>();
    private final Map<String, String> weiboTokens = new HashMap<String, String>();
    private final Map<String, List<PointsLog>> pointsLogs = new HashMap<String, List<PointsLog>>();
    private final Map<PointsLog, Integer> logPoints = new IdentityHashMap<PointsLog, Integer>();
    private final Set<String> dailyPoints = new HashSet<String>();
    private int nextId = 10100;

    public Accounts(Users users, Outbox outbox) {
        this.users = users;
        this.outbox = outbox;
        SignupUser ming = users.get("10001");
        ming.setEmail("xiaoming@example.com");
        ming.setWeixinId("wx-union-10001");
        ming.setUsableCoins(120);
        weixinByCode.put("wx-code-1", weixin("wx-union-10001", "小明"));
        weixinByCode.put("wx-code-2", weixin("wx-union-20002", "微信新用户"));
        users.get("10002").setWeiboId("20001");
        users.get("10002").setPointsTime(new Timestamp(System.currentTimeMillis()));
        weibo("20001", "wb-token-1", "小红微博");
        weibo("20002", "wb-token-2", "微博新用户");
        long day = 24L * 3600 * 1000;
        long now = System.currentTimeMillis();
        for (int i = 12; i >= 1; i--) {
            addPoints("10001", 5, "查看通知公告", new Date(now - i * day));
        }
        TestServer.addPath("/avatar/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                boolean weibo = ex.getRequestURI().getPath().startsWith("/avatar/weibo-");
                byte[] b = Home.picture(96, 96, weibo ? new Color(0xE53935) : new Color(0x43A047), weibo ? "Weibo" : "WeChat");
                ex.getResponseHeaders().add("Content-Type", "image/png");
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
                ex.close();
            }
        });
        TestServer.addPath("/metro-app-portal/m/faqForApp.dhtml", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                byte[] b = "<html><body><h3>常见问题</h3><p>忘记密码：在登录页点“忘记密码”，用手机号或邮箱找回。</p></body></html>"
                        .getBytes("UTF-8");
                ex.getResponseHeaders().add("Content-Type", "text/html;charset=utf-8");
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
                ex.close();
            }
        });
    }

    private static Weixin weixin(String unionid, String nickname) {
        Weixin w = new Weixin();
        w.setUnionid(unionid);
        w.setNickname(nickname);
        w.setHeadimgurl("http://app.metro-service.example/avatar/" + unionid + ".png");
        return w;
    }

    private void weibo(String uid, String token, String screenName) {
        Weibo w = new Weibo();
        w.setUid(uid);
        w.setScreenName(screenName);
        w.setAvatarLarge("http://app.metro-service.example/avatar/weibo-" + uid + ".png");
        weiboByUid.put(uid, w);
        weiboTokens.put(uid, token);
    }

    /**
     * Sends a new six-digit code for the type and mobile / e-mail (to the outbox) and keeps it.
     */
    public synchronized void sendCode(VerificationType type, String value, String userId) {
        String code = RandomUtil.getSixVerificationCode();
        codes.put(type + ":" + value, new String[] {code, userId});
        verified.remove(type + ":" + value);
        outbox.send(value, "您的验证码是" + code + "（" + type + "）");
    }

    /**
     * Whether the code is the one last sent for the type and value; a right code marks the value
     * verified. Returns the user the code was asked for ("" when none), or null for a wrong code.
     */
    public synchronized String checkCode(VerificationType type, String value, String code) {
        String[] sent = codes.get(type + ":" + value);
        if (sent == null || !sent[0].equals(code)) {
            return null;
        }
        verified.add(type + ":" + value);
        return sent[1] == null ? "" : sent[1];
    }

    /**
     * Whether the value was verified for the type; the verification is used up.
     */
    public synchronized boolean useVerified(VerificationType type, String value) {
        codes.remove(type + ":" + value);
        return verified.remove(type + ":" + value);
    }

    /**
     * A new user with an MD5 password; the nickname gets "#" and a four-digit code, as the server's
     * nicknames do.
     */
    public synchronized SignupUser register(String nickname, String mobile, String md5Password) {
        String id = String.valueOf(nextId++);
        SignupUser u = users.add(id, nickname + "#" + RandomUtil.getFourNameCode(), mobile, null, "");
        users.setPassword(id, md5Password);
        u.setPointsTime(new Timestamp(System.currentTimeMillis()));
        users.newSession(id);
        return u;
    }

    public synchronized Weixin weixinByCode(String code) {
        return weixinByCode.get(code);
    }

    /**
     * The WeChat account of a unionid, if the platform knows it.
     */
    public synchronized Weixin weixinByUnionid(String unionid) {
        for (Weixin w : weixinByCode.values()) {
            if (w.getUnionid().equals(unionid)) {
                return w;
            }
        }
        return null;
    }

    /**
     * The Weibo account for an access token and uid, or null when the token is not that uid's.
     */
    public synchronized Weibo weibo(String token, String uid) {
        return token != null && token.equals(weiboTokens.get(uid)) ? weiboByUid.get(uid) : null;
    }

    public synchronized Weibo weiboByUid(String uid) {
        return weiboByUid.get(uid);
    }

    /**
     * Adds points to the user with a log line, and stamps the user's points time.
     */
    public synchronized void addPoints(String userId, int points, String description, Date when) {
        SignupUser u = users.get(userId);
        u.setUsablePoints(u.getUsablePoints() + points);
        u.setTotalPoints(u.getTotalPoints() + points);
        // the statistics are sealed at the next whole second after the last log
        u.setPointsTime(new Timestamp((when.getTime() / 1000 + 1) * 1000));
        PointsLog log = new PointsLog();
        log.setLogDate(new Timestamp(when.getTime()));
        log.setDescription(description + " +" + points);
        List<PointsLog> list = pointsLogs.get(userId);
        if (list == null) {
            list = new ArrayList<PointsLog>();
            pointsLogs.put(userId, list);
        }
        list.add(0, log);
        logPoints.put(log, points);
    }

    /**
     * The points the user got in the month of the time, from the user's points logs.
     */
    public synchronized int pointsInMonth(String userId, Date time) {
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        int month = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
        int sum = 0;
        List<PointsLog> list = pointsLogs.get(userId);
        for (int i = 0; list != null && i < list.size(); i++) {
            c.setTime(list.get(i).getLogDate());
            if (c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH) == month) {
                sum += logPoints.get(list.get(i));
            }
        }
        return sum;
    }

    /**
     * The once-a-day points of a rule; false when the user already had them today.
     */
    public synchronized boolean addDailyPoints(String userId, String rule, int points) {
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (!dailyPoints.add(userId + ":" + rule + ":" + day)) {
            return false;
        }
        addPoints(userId, points, PointsRuleType.valueOf(rule).toString(), new Date());
        return true;
    }

    /**
     * Up to max logs of the user before (or, isAfter, after) the time, newest first.
     */
    public synchronized List<PointsLog> pointsLogs(String userId, Date time, boolean isAfter, int max) {
        List<PointsLog> page = new ArrayList<PointsLog>();
        List<PointsLog> list = pointsLogs.get(userId);
        for (int i = 0; list != null && i < list.size() && page.size() < max; i++) {
            long t = list.get(i).getLogDate().getTime();
            if (time == null || (isAfter ? t > time.getTime() : t < time.getTime())) {
                page.add(list.get(i));
            }
        }
        return page;
    }
}
