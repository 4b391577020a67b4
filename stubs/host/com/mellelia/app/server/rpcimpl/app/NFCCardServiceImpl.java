package com.mellelia.app.server.rpcimpl.app;

import com.mellelia.app.enums.OrderStatus;
import com.mellelia.app.enums.PackDirectionType;
import com.mellelia.app.enums.PayType;
import com.mellelia.app.enums.RefundStatus;
import com.mellelia.app.model.NFCPackInfo;
import com.mellelia.app.model.ReadCardInfo;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.model.UserOrders;
import com.mellelia.app.server.Cards;
import com.mellelia.app.server.Store;
import com.mellelia.app.util.BCDUtil;
import com.mitavio.io.httprpc.HttpRPCException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Server replacement: the transit-card service (rpc.NFCCardService), only the methods the app calls,
 * arguments in the order its agents pass them (session id first). Orders, bound cards and reads live in
 * {@link Cards}; a load is written as the packets NFCCardUtils relays: INITIALIZE FOR LOAD for the order's
 * amount, then CREDIT FOR LOAD, then the card's answer.
 */
public class NFCCardServiceImpl {

    /** the server's code for a card write that failed (the app then sends the check commands) */
    public static final int WRITE_FAILED = 100591;
    /** an order that cannot be made, written or refunded */
    public static final int ORDER_REFUSED = 100590;
    private static final String TERMINAL = "102700001298";

    private final Cards cards = Store.get().cards;

    public UserOrders createNewOrder(String sessionId, String userId, PayType type, int cash, int buyCoin,
            int consumptionCoin, int payAmount, String deviceInfo, String appVersion) throws HttpRPCException {
        SignupUser user = user(sessionId, userId);
        if (payAmount <= 0 || cash < 0 || consumptionCoin < 0 || cash + consumptionCoin != payAmount
                || (type == PayType.coin) != (cash == 0)) {
            throw new HttpRPCException("订单金额有误", ORDER_REFUSED, null);
        }
        if (consumptionCoin > user.getUsableCoins()) {
            throw new HttpRPCException("圈豆不足", ORDER_REFUSED, null);
        }
        synchronized (cards) {
            UserOrders o = cards.newOrder(userId, type, cash, consumptionCoin, payAmount);
            if (type == PayType.coin) {
                cards.paid(o, null);
            } else {
                o.setPayInfo("out_trade_no=\"" + o.getOrderNum() + "\"&subject=\"一卡通充值\"&body=\"充值"
                        + payAmount / 100 + "元\"&total_fee=\"" + String.format("%.2f", cash / 100.0)
                        + "\"&notify_url=\"http://app.metro-service.example" + Cards.NOTIFY_PATH
                        + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"");
            }
            return o;
        }
    }

    public UserOrders queryOrder(String sessionId, String orderNum) throws HttpRPCException {
        return order(sessionId, orderNum);
    }

    public UserOrders getLatestReadyWriteOrder(String sessionId, String userId) throws HttpRPCException {
        user(sessionId, userId);
        for (UserOrders o : cards.orders(userId)) {
            if (toWrite(o)) {
                return o;
            }
        }
        return null;
    }

    public ReadCardInfo getLatestBindCardInfo(String sessionId, String userId) throws HttpRPCException {
        return cards.lastRead(user(sessionId, userId).getIcCardNum());
    }

    public void logBindCardInfo(ReadCardInfo card) {
        cards.logRead(card);
    }

    /** orders paid but not on a card yet, and refunded ones, newest first, after or before the time */
    public List<UserOrders> getUnfinishedOrders(String sessionId, String userId, Date time, boolean isAfter,
            int limit) throws HttpRPCException {
        user(sessionId, userId);
        List<UserOrders> list = new ArrayList<UserOrders>();
        for (UserOrders o : cards.orders(userId)) {
            boolean unfinished = toWrite(o) || o.getOrderStatus() == OrderStatus.refunded || o.getRefundStatus() != null;
            if (unfinished && list.size() < limit && (isAfter ? o.getOrderTime().after(time) : o.getOrderTime().before(time))) {
                list.add(o);
            }
        }
        return list;
    }

    public void refundCash(String sessionId, String orderNum, String mobile) throws HttpRPCException {
        synchronized (cards) {
            UserOrders o = order(sessionId, orderNum);
            if (!toWrite(o)) {
                throw new HttpRPCException("该订单不能退款", ORDER_REFUSED, null);
            }
            o.setRefundStatus(RefundStatus.waitToDeal);
        }
    }

    /** first packet of a load: the card is asked to initialize a load of the order's amount */
    public NFCPackInfo readyForWrite(String sessionId, UserOrders order, ReadCardInfo card) throws HttpRPCException {
        synchronized (cards) {
            UserOrders o = order(sessionId, order.getOrderNum());
            if (!toWrite(o)) {
                throw new HttpRPCException("订单不能写卡", ORDER_REFUSED, null);
            }
            if (o.getOrderStatus() == OrderStatus.waitToComplete) {
                // the last load may have reached the card: the app checks the card first
                throw new HttpRPCException("上次写卡结果未确认", WRITE_FAILED, null);
            }
            o.setIcCardNum(card.getCardNum());
            o.setLogicCardNum(card.getLogicCardNum());
            o.setPhyCardNum(card.getPhyCardNum());
            o.setBalance(card.getBalance());
            o.setCardOrderNum("W" + o.getOrderNum());
            NFCPackInfo pack = pack(o.getUserId(), card, "B1");
            pack.copyOrderInfo(o);
            pack.setCardOrderNum(o.getCardOrderNum());
            pack.setApdu(Cards.packet(1, "00A40000021001", "0020000003123456",
                    "805000020B01" + hex(o.getPayAmount()) + TERMINAL + "10"));
            return pack;
        }
    }

    /** the card's answer to the initialize: it is given the credit command */
    public NFCPackInfo writeApply(String sessionId, NFCPackInfo pack) throws HttpRPCException {
        synchronized (cards) {
            UserOrders o = order(sessionId, pack.getOrderNum());
            if (!initialized(pack.getApdu())) {
                o.setOrderStatus(OrderStatus.waitToWrite);
                throw new HttpRPCException("写卡失败", WRITE_FAILED, null);
            }
            o.setOrderStatus(OrderStatus.waitToComplete);
            o.setCardOrderTime(new Date());
            return credit(pack, o.getCardOrderTime());
        }
    }

    /** the card's answer to the credit: the order is completed */
    public void writeUpload(String sessionId, NFCPackInfo pack) throws HttpRPCException {
        synchronized (cards) {
            UserOrders o = order(sessionId, pack.getOrderNum());
            List<byte[]> answers = Cards.answers(pack.getApdu());
            if (answers.size() != 1 || !ok(answers.get(0))) {
                throw new HttpRPCException("写卡失败", WRITE_FAILED, null);
            }
            o.setOrderStatus(OrderStatus.completed);
        }
    }

    /**
     * After a failed write the app sends the card's answers to the check commands (select, verify, issuer
     * file, balance, record 1, initialize purchase, initialize load): a balance that holds the order's
     * amount completes the order, otherwise it can be written again.
     */
    public void checkWriteFail(String sessionId, String orderNum, String apdu) throws HttpRPCException {
        synchronized (cards) {
            UserOrders o = order(sessionId, orderNum);
            List<byte[]> answers = Cards.answers(apdu);
            if (answers.size() == 7 && ok(answers.get(3)) && toInt(answers.get(3)) == o.getBalance() + o.getPayAmount()) {
                o.setOrderStatus(OrderStatus.completed);
                return;
            }
            if (toWrite(o)) {
                o.setOrderStatus(OrderStatus.waitToWrite);
            }
            throw new HttpRPCException("写卡失败，金额未写入卡中", WRITE_FAILED, null);
        }
    }

    /** the zero-write test: a load of 0 fen, to see that this phone can write the card */
    public NFCPackInfo readyForWriteZero(String sessionId, String userId, ReadCardInfo card) throws HttpRPCException {
        NFCPackInfo pack = pack(user(sessionId, userId).getId(), card, "B1");
        pack.setBalance(card.getBalance());
        pack.setApdu(Cards.packet(1, "00A40000021001", "0020000003123456",
                "805000020B01" + hex(0) + TERMINAL + "10"));
        return pack;
    }

    public NFCPackInfo writeZeroApply(String sessionId, NFCPackInfo pack) throws HttpRPCException {
        Store.get().users.checkSession(sessionId);
        if (!initialized(pack.getApdu())) {
            throw new HttpRPCException("写卡测试失败", WRITE_FAILED, null);
        }
        return credit(pack, new Date());
    }

    public void writeZeroUpload(String sessionId, NFCPackInfo pack) throws HttpRPCException {
        Store.get().users.checkSession(sessionId);
        List<byte[]> answers = Cards.answers(pack.getApdu());
        if (answers.size() != 1 || !ok(answers.get(0))) {
            throw new HttpRPCException("写卡测试失败", WRITE_FAILED, null);
        }
        synchronized (cards) {
            cards.zeroTested.add(pack.getCardNum());
        }
    }

    private static boolean toWrite(UserOrders o) {
        OrderStatus s = o.getOrderStatus();
        return o.getRefundStatus() == null
                && (s == OrderStatus.paid || s == OrderStatus.waitToWrite || s == OrderStatus.waitToComplete);
    }

    /** select, verify and initialize for load all answered 9000, the initialize with its 16 bytes */
    private static boolean initialized(String apdu) {
        List<byte[]> answers = Cards.answers(apdu);
        return answers.size() == 3 && ok(answers.get(0)) && ok(answers.get(1)) && ok(answers.get(2))
                && answers.get(2).length == 18;
    }

    private static NFCPackInfo credit(NFCPackInfo in, Date time) {
        NFCPackInfo pack = pack(in.getUserId(), null, "B2");
        pack.copyOrderInfo(in);
        pack.setCardOrderNum(in.getCardOrderNum());
        pack.setCardOrderTime(time);
        pack.setApdu(Cards.packet(2, "805200000B" + new SimpleDateFormat("yyyyMMddHHmmss").format(time)
                + "00000000" + "04"));
        return pack;
    }

    private static NFCPackInfo pack(String userId, ReadCardInfo card, String msgType) {
        NFCPackInfo pack = new NFCPackInfo(PackDirectionType.s2c);
        pack.setLogId(UUID.randomUUID().toString());
        pack.setLogTime(new Date());
        pack.setMsgType(msgType);
        pack.setUserId(userId);
        pack.setTxnRamdom((int) (Math.random() * Integer.MAX_VALUE));
        if (card != null) {
            pack.setCardNum(card.getCardNum());
            pack.setLogicCardNum(card.getLogicCardNum());
            pack.setPhyCardNum(card.getPhyCardNum());
        }
        return pack;
    }

    private static boolean ok(byte[] answer) {
        int n = answer.length;
        return n >= 2 && answer[n - 2] == (byte) 0x90 && answer[n - 1] == 0;
    }

    private static int toInt(byte[] b) {
        return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }

    private static String hex(int value) {
        return BCDUtil.decode(new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
    }

    private SignupUser user(String sessionId, String userId) throws HttpRPCException {
        SignupUser user = Store.get().users.checkSession(sessionId);
        if (!user.getId().equals(userId)) {
            throw new HttpRPCException("用户不符", ORDER_REFUSED, null);
        }
        return user;
    }

    private UserOrders order(String sessionId, String orderNum) throws HttpRPCException {
        SignupUser user = Store.get().users.checkSession(sessionId);
        UserOrders o = cards.order(orderNum);
        if (o == null || !o.getUserId().equals(user.getId())) {
            throw new HttpRPCException("订单不存在", ORDER_REFUSED, null);
        }
        return o;
    }
}
