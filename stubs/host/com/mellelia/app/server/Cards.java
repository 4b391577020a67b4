package com.mellelia.app.server;

import com.mellelia.app.enums.CoinLogOperateType;
import com.mellelia.app.enums.CoinSourceType;
import com.mellelia.app.enums.OrderStatus;
import com.mellelia.app.enums.PayType;
import com.mellelia.app.enums.RefundStatus;
import com.mellelia.app.model.CoinLog;
import com.mellelia.app.model.ReadCardInfo;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.model.StaticAdv;
import com.mellelia.app.model.UserOrders;
import com.mellelia.app.util.BCDUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


/**
 * Server replacement data: transit-card orders, the cards users bound and their last reads, users' coin
 * changes (the usable coins are kept on the user), and the Alipay notify path (the notify_url of an
 * order's payInfo) that marks an order paid.
 */
public class Cards {

    public static final String NOTIFY_PATH = "/metroapp-server/alipay/notify";
    private static final long DAY = 24 * 3600 * 1000L;

    static {
        TestServer.addPath(NOTIFY_PATH, new AlipayNotify());
    }

    private final Users users;
    private final Map<String, UserOrders> orders = new LinkedHashMap<String, UserOrders>();
    /** last read (or bind) of each card, by card number */
    private final Map<String, ReadCardInfo> reads = new HashMap<String, ReadCardInfo>();
    /** each user's coin changes, oldest first */
    private final Map<String, List<CoinLog>> coinLogs = new HashMap<String, List<CoinLog>>();
    /** cards that passed the zero-write test */
    public final List<String> zeroTested = new ArrayList<String>();
    private int orderSeq;
    /** the ad on the card page; its picture is served by id with the other ad pictures */
    public final StaticAdv cardAd = new StaticAdv();

    public Cards(Users users, Misc misc) {
        this.users = users;
        cardAd.setId("card-ad-1");
        cardAd.setImageName("card-page-ad");
        misc.images.put(cardAd.getImageName(), Home.picture(320, 120, new Color(0x168F98), cardAd.getImageName()));
        // 小红 has a bound card, 1500 coins, one paid order not yet written and eleven refunded ones, a day apart
        ReadCardInfo card = new ReadCardInfo();
        card.setCardNum("3100054321");
        card.setLogicCardNum("0000310005432100");
        card.setPhyCardNum("04C0FFEE000002");
        card.setUserId("10002");
        card.setBalance(1250);
        card.setReadTime(new Date(System.currentTimeMillis() - 3 * DAY));
        users.get("10002").setIcCardNum(card.getCardNum());
        reads.put(card.getCardNum(), card);
        coins("10002", CoinLogOperateType.add, CoinSourceType.prize, 1000, null, new Date(System.currentTimeMillis() - 20 * DAY));
        coins("10002", CoinLogOperateType.add, CoinSourceType.gift, 500, null, new Date(System.currentTimeMillis() - 15 * DAY));
        for (int i = 12; i >= 1; i--) {
            UserOrders o = newOrder("10002", PayType.alipay, 1000 * (i == 1 ? 2 : 1), 0, 1000 * (i == 1 ? 2 : 1));
            o.setOrderTime(new Date(System.currentTimeMillis() - i * DAY));
            o.setPayOrderTime(o.getOrderTime());
            o.setOrderStatus(i == 1 ? OrderStatus.paid : OrderStatus.refunded);
            o.setRefundStatus(i == 1 ? null : RefundStatus.refundSuccess);
        }
    }

    public synchronized UserOrders newOrder(String userId, PayType type, int cash, int coins, int payAmount) {
        UserOrders o = new UserOrders();
        o.setOrderNum(String.format("%tY%<tm%<td%04d", new Date(), ++orderSeq));
        o.setUserId(userId);
        o.setPayType(type);
        o.setCash(cash);
        o.setBuyCoin(cash);
        o.setConsumptionCoin(coins);
        o.setPayAmount(payAmount);
        o.setOrderTime(new Date());
        o.setOrderStatus(OrderStatus.waitToPay);
        orders.put(o.getOrderNum(), o);
        return o;
    }

    public synchronized UserOrders order(String orderNum) {
        return orders.get(orderNum);
    }

    /** the user's orders, newest first */
    public synchronized List<UserOrders> orders(String userId) {
        List<UserOrders> list = new ArrayList<UserOrders>();
        for (UserOrders o : orders.values()) {
            if (o.getUserId().equals(userId)) {
                list.add(o);
            }
        }
        Collections.sort(list, new Comparator<UserOrders>() {
            public int compare(UserOrders a, UserOrders b) {
                return b.getOrderTime().compareTo(a.getOrderTime());
            }
        });
        return list;
    }

    /** an order is paid: coins it uses leave the user's account */
    public synchronized void paid(UserOrders o, String payOrderNum) {
        o.setOrderStatus(OrderStatus.paid);
        o.setPayOrderNum(payOrderNum);
        o.setPayOrderTime(new Date());
        if (o.getConsumptionCoin() > 0) {
            coins(o.getUserId(), CoinLogOperateType.reduce, CoinSourceType.ecard, o.getConsumptionCoin(), o.getOrderNum(), new Date());
        }
    }

    /** a change of the user's coins, logged */
    public synchronized void coins(String userId, CoinLogOperateType op, CoinSourceType source, int coins, String orderNum,
            Date time) {
        SignupUser u = users.get(userId);
        u.setUsableCoins(u.getUsableCoins() + (op == CoinLogOperateType.add ? coins : -coins));
        CoinLog log = new CoinLog();
        log.setLogDate(time);
        log.setOperateType(op);
        log.setSourceType(source);
        log.setCoins(coins);
        log.setOrderNum(orderNum);
        if (!coinLogs.containsKey(userId)) {
            coinLogs.put(userId, new ArrayList<CoinLog>());
        }
        coinLogs.get(userId).add(log);
    }

    /** the user's coin changes after (isAfter) or before the time, newest first, at most limit */
    public synchronized List<CoinLog> coinLogs(String userId, Date time, boolean isAfter, int limit, CoinLogOperateType op) {
        List<CoinLog> list = new ArrayList<CoinLog>();
        List<CoinLog> all = coinLogs.containsKey(userId) ? coinLogs.get(userId) : new ArrayList<CoinLog>();
        for (int i = all.size() - 1; i >= 0 && list.size() < limit; i--) {
            CoinLog l = all.get(i);
            if ((op == null || l.getOperateType() == op) && (isAfter ? l.getLogDate().after(time) : l.getLogDate().before(time))) {
                list.add(l);
            }
        }
        return list;
    }

    public synchronized void logRead(ReadCardInfo card) {
        card.setReadTime(new Date());
        reads.put(card.getCardNum(), card);
    }

    public synchronized ReadCardInfo lastRead(String cardNum) {
        return cardNum == null ? null : reads.get(cardNum);
    }


    /** a packet for the card: pac(1) 0(1) count(1) total(4 LE), then type(1) order(1) len(1) APDU each */
    public static String packet(int pac, String... apdus) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < apdus.length; i++) {
            byte[] a = BCDUtil.encode(apdus[i]);
            body.write(1);
            body.write(i + 1);
            body.write(a.length);
            body.write(a, 0, a.length);
        }
        int len = body.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(pac);
        out.write(0);
        out.write(apdus.length);
        out.write(new byte[] {(byte) len, (byte) (len >> 8), (byte) (len >> 16), (byte) (len >> 24)}, 0, 4);
        byte[] b = body.toByteArray();
        out.write(b, 0, b.length);
        return BCDUtil.decode(out.toByteArray());
    }

    /** the card's answers in a client packet: pac(1) count(1) total(4), then len(1) answer each */
    public static List<byte[]> answers(String hex) {
        List<byte[]> list = new ArrayList<byte[]>();
        if (hex == null || hex.length() < 12) {
            return list;
        }
        byte[] b = BCDUtil.encode(hex);
        int idx = 6;
        for (int i = 0; i < (b[1] & 0xFF) && idx < b.length; i++) {
            int len = b[idx] & 0xFF;
            list.add(Arrays.copyOfRange(b, idx + 1, Math.min(b.length, idx + 1 + len)));
            idx += 1 + len;
        }
        return list;
    }

    /** Alipay's server telling us an order was paid (form POST with out_trade_no, total_fee, trade_status) */
    static class AlipayNotify implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            Map<String, String> form = new HashMap<String, String>();
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            for (String pair : buf.toString("UTF-8").split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            Cards cards = Store.get().cards;
            String answer = "fail";
            synchronized (cards) {
                UserOrders o = cards.order(form.get("out_trade_no"));
                if (o != null && o.getOrderStatus() == OrderStatus.waitToPay
                        && "TRADE_SUCCESS".equals(form.get("trade_status"))
                        && String.format("%.2f", o.getCash() / 100.0).equals(form.get("total_fee"))) {
                    cards.paid(o, form.get("trade_no"));
                    answer = "success";
                }
            }
            byte[] out = answer.getBytes("UTF-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        }
    }
}
