/*
 * Drives the top-up flow under Robolectric, with the card reader shadowed by ShadowCardIsoDep and
 * a simulated TransitCard tapped onto the screens. The tests share the server's seeded store: user
 * 10001 goes through the zero-write test, and user 10002 has 1500 coins and a paid order still
 * waiting to be written. The helpers open the amount screen for 10002, pick 20 yuan and pay with
 * Alipay, or open the write screen from the card screen's banner. Each test then checks what the
 * card heard, its balance, the order state in Store and the next started activity. Order cash and
 * card balances count 100 per yuan, so 20 yuan is 2000.
 */
package com.mellelia.app.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.enums.CoinLogOperateType;
import com.mellelia.app.enums.OrderStatus;
import com.mellelia.app.enums.PayType;
import com.mellelia.app.model.CoinLog;
import com.mellelia.app.model.ReadCardInfo;
import com.mellelia.app.model.UserOrders;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.server.card.ShadowCardIsoDep;
import com.mellelia.app.server.card.TransitCard;
import com.mellelia.app.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;
import java.util.List;

/**
 * Topping a card up: the zero-write test, choosing the amount and coins, paying with Alipay or fully
 * with coins, writing the card (and its refusals and the check after a failed write), the receipt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCardIsoDep.class)
public class CardTopupTest {

    /** 小红's card as the server seed knows it */
    private final TransitCard card = new TransitCard("04C0FFEE000002", "3100054321", "0000310005432100", 1250);

    @Before
    public void setUp() {
        // The server starts first and NFC is then switched on for the phone, so each screen built
        // in a test finds both the seed and a reader.
        TestServer.start();
        TransitCard.phoneNfc(true);
    }

    /** a tap, then the frame it ends (ButterKnife lets the next click through) */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void firstChargeRunsTheZeroWriteTestThenOffersTheAmounts() {
        TestUtil.login("10001");
        CardMainAct main = Robolectric.buildActivity(CardMainAct.class).setup().get();
        final View charge = main.findViewById(R.id.chargeBtn);
        // The charge button is tapped only after it becomes enabled for the freshly logged-in
        // user.
        TestUtil.waitUntil(charge::isEnabled);
        tap(charge);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WHTZeroTestActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<WHTZeroTestActivity> test = Robolectric.buildActivity(WHTZeroTestActivity.class, next).setup();
        // This second card is a different card from the seeded one, so the zero test runs on a
        // card number the store has not yet recorded.
        TransitCard mine = new TransitCard("04A1B2C3D4E521", "3100012345", "0000310001234500", 1500);
        mine.tapOn(test);
        // The preference turning true marks the end of the test write.
        TestUtil.waitUntil(() -> AppUtil.getPreferenceBooleanDefaultFalse("if_write_check"));
        // The card must have received this exact command, yet its balance stays at 1500: the zero
        // write moves no money.
        assertTrue(mine.heard().contains("805000020B010000000010270000129810"));
        assertEquals(1500, mine.getBalance());
        // The server keeps the tested card number in its store.
        assertTrue(Store.get().cards.zeroTested.contains("3100012345"));
        // The amount screen starts only after about two seconds of simulated time, so 2100 is
        // passed before the next intent is read.
        TestUtil.passTime(2100);
        assertEquals(ChooseMoneyAct.class.getName(),
                shadowOf(test.get()).getNextStartedActivity().getComponent().getClassName());
    }

    private ChooseMoneyAct chooseMoney() {
        TestUtil.login("10002");
        final ChooseMoneyAct act = Robolectric.buildActivity(ChooseMoneyAct.class).setup().get();
        // The coin balance arrives from the server, so waiting for its text also ensures the coin
        // count is known before any amount is computed.
        TestUtil.waitUntil(() -> "(现有圈豆1500个)".equals(text(act, R.id.douBalanceText)));
        return act;
    }

    private static void useCoins(ChooseMoneyAct act, String coins) {
        // The checkbox is clicked before the text is typed, because coins are refused until an
        // amount is chosen (see coinsBeforeAnAmountAreRefused).
        act.findViewById(R.id.checkBox).performClick();
        ((EditText) act.findViewById(R.id.editText)).setText(coins);
    }

    @Test
    public void theAmountScreenTakesCoinsOffTheAmountDue() {
        ChooseMoneyAct act = chooseMoney();
        // ten5Li picks 50 yuan.
        tap(act.findViewById(R.id.ten5Li));
        assertEquals("50元", text(act, R.id.chargeMoney));
        useCoins(act, "1200");
        // Worked example: 1200 coins at 100 per yuan take 12 yuan off 50, which leaves 38.
        assertEquals("38元", text(act, R.id.chargeMoney));
        assertEquals("抵扣 12.0元", text(act, R.id.equalMoney));
        // a leading zero is read as a decimal number
        ((EditText) act.findViewById(R.id.editText)).setText("0900");
        // "0900" is read as 900 coins, which gives 9.0 yuan.
        assertEquals("抵扣 9.0元", text(act, R.id.equalMoney));
    }

    @Test
    public void coinsBeforeAnAmountAreRefused() {
        ChooseMoneyAct act = chooseMoney();
        act.findViewById(R.id.checkBox).performClick();
        // Ticking the box with no amount picked shows a dialog and leaves the coin field disabled.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请先选择充值金额", shadowOf(dialog).getMessage().toString());
        assertFalse(act.findViewById(R.id.editText).isEnabled());
    }

    /** 20 yuan, paid with Alipay from the pay dialog */
    private ChooseMoneyAct payWithAlipay() {
        ChooseMoneyAct act = chooseMoney();
        // ten2Li picks 20 yuan; btn then opens the pay fragment under the tag "orderPayFragment".
        tap(act.findViewById(R.id.ten2Li));
        tap(act.findViewById(R.id.btn));
        OrderPayFragment pay = (OrderPayFragment) act.getFragmentManager().findFragmentByTag("orderPayFragment");
        assertEquals("￥20", ((TextView) pay.getView().findViewById(R.id.money)).getText().toString());
        // zfb chooses Alipay.
        tap(pay.getView().findViewById(R.id.zfb));
        return act;
    }

    @Test
    public void anUnpaidAlipayOrderSaysSo() {
        payWithAlipay();
        // Without paysForTest the payment reports failure: a toast appears and a dialog with a
        // button is left showing.
        TestUtil.waitUntil(() -> ShadowToast.showedToast("支付失败"));
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertNotNull(failed.findViewById(R.id.btn));
        // The order already exists on the server before payment, and it stays waitToPay.
        UserOrders order = Store.get().cards.orders("10002").get(0);
        assertEquals(PayType.alipay, order.getPayType());
        assertEquals(OrderStatus.waitToPay, order.getOrderStatus());
    }

    @Test
    public void aPaidAlipayOrderGoesOnToWritingTheCard() {
        // A static switch that makes PayTask report success; this test sets it.
        PayTask.paysForTest = true;
        final ChooseMoneyAct act = payWithAlipay();
        // The amount screen finishes itself once the payment succeeds, which is what the wait
        // watches for.
        TestUtil.waitUntil(act::isFinishing);
        assertTrue(ShadowToast.showedToast("支付成功"));
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(WHTWriteCardAct.class.getName(), next.getComponent().getClassName());
        // Both the order copy in the intent and the server's record must be paid; the server also
        // holds the payment's order number and 2000 cash for 20 yuan.
        UserOrders paid = (UserOrders) next.getSerializableExtra("userOrders");
        assertEquals(OrderStatus.paid, paid.getOrderStatus());
        UserOrders order = Store.get().cards.order(paid.getOrderNum());
        assertEquals(OrderStatus.paid, order.getOrderStatus());
        assertNotNull(order.getPayOrderNum());
        assertEquals(2000, order.getCash());
    }

    @Test
    public void anOrderCoveredByCoinsNeedsNoPayment() {
        final ChooseMoneyAct act = chooseMoney();
        tap(act.findViewById(R.id.tenLi));
        // tenLi plus 1000 coins covers 10 yuan exactly, so nothing is left due and no payment step
        // comes before the write screen.
        useCoins(act, "1000");
        assertEquals("0元", text(act, R.id.chargeMoney));
        tap(act.findViewById(R.id.btn));
        TestUtil.waitUntil(act::isFinishing);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(WHTWriteCardAct.class.getName(), next.getComponent().getClassName());
        UserOrders order = (UserOrders) next.getSerializableExtra("userOrders");
        assertEquals(PayType.coin, order.getPayType());
        assertEquals(1000, order.getConsumptionCoin());
        // 1500 coins less the 1000 spent leaves 500 usable.
        assertEquals(500, Store.get().users.get("10002").getUsableCoins());
        // The logs are read up to one second from now, so the reduce entry just written falls
        // inside the range; page 1 is read.
        List<CoinLog> logs = Store.get().cards.coinLogs("10002", new Date(System.currentTimeMillis() + 1000), false, 1, null);
        assertEquals(CoinLogOperateType.reduce, logs.get(0).getOperateType());
        assertEquals(1000, logs.get(0).getCoins());
    }

    /** the write screen for 小红's paid order, opened from the card screen's banner */
    private ActivityController<WHTWriteCardAct> writeScreen() {
        TestUtil.login("10002");
        final CardMainAct main = Robolectric.buildActivity(CardMainAct.class).setup().get();
        final TextView banner = (TextView) main.findViewById(R.id.numberTv);
        // The banner's notWrite view appears once the seeded unwritten order is known; its first
        // link then opens the write screen.
        TestUtil.waitUntil(() -> main.findViewById(R.id.notWrite).getVisibility() == View.VISIBLE);
        ((Spanned) banner.getText()).getSpans(0, banner.length(), ClickableSpan.class)[0].onClick(banner);
        return Robolectric.buildActivity(WHTWriteCardAct.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    @Test
    public void writingTheCardLoadsTheOrderAndShowsTheReceipt() {
        ActivityController<WHTWriteCardAct> write = writeScreen();
        final UserOrders order = Store.get().cards.orders("10002").get(0);
        // The seeded card holds 1250.
        card.tapOn(write);
        // The wait needs both the server marking the order completed and the screen setting
        // errorStr.
        TestUtil.waitUntil(() -> order.getOrderStatus() == OrderStatus.completed && write.get().errorStr != null);
        // Worked example: 1250 on the card plus the order's 2000 gives 3250, both on the card and
        // in the local database.
        assertEquals(3250, card.getBalance());
        assertEquals(3250, AppUtil.getDBHelper().getCardInfo("3100054321").getBalance());
        // Passing about two seconds lets the write screen start the receipt.
        TestUtil.passTime(2100);
        Intent next = shadowOf(write.get()).getNextStartedActivity();
        assertEquals(ChargeDoneAct.class.getName(), next.getComponent().getClassName());

        ChargeDoneAct done = Robolectric.buildActivity(ChargeDoneAct.class, next).setup().get();
        assertEquals("3100054321", text(done, R.id.cardNum));
        assertEquals("￥20", text(done, R.id.money));
        assertEquals(order.getOrderNum(), text(done, R.id.orderNum));
        // On the receipt, goOnChargeBtn opens the share popup.
        tap(done.findViewById(R.id.goOnChargeBtn));
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        GridView menu = (GridView) share.getContentView().findViewById(R.id.gv_share);
        // Entry 0 ends in a toast here because WeChat is not installed.
        menu.performItemClick(null, 0, 0);
        assertEquals("你还未安装微信应用", ShadowToast.getTextOfLatestToast());

        // The back key returns to the card screen and carries the new balance in the "cardinfo"
        // extra.
        done.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent back = shadowOf(done).getNextStartedActivity();
        assertEquals(CardMainAct.class.getName(), back.getComponent().getClassName());
        assertEquals(3250, ((ReadCardInfo) back.getSerializableExtra("cardinfo")).getBalance());
    }

    @Test
    public void aLoadThatWouldPassAThousandYuanIsRefused() {
        ActivityController<WHTWriteCardAct> write = writeScreen();
        // This is the same card number with 99000 already on it: adding 2000 would make 101000,
        // over the 100000 limit.
        TransitCard full = new TransitCard("04C0FFEE000002", "3100054321", "0000310005432100", 99000);
        full.tapOn(write);
        TestUtil.waitUntil(() -> write.get().getFragmentManager().findFragmentByTag("dialogGt1000") != null);
        // The refused load writes nothing, and the order stays paid.
        assertEquals(99000, full.getBalance());
        assertEquals(OrderStatus.paid, Store.get().cards.orders("10002").get(0).getOrderStatus());
    }

    @Test
    public void aRefusedCreditIsCheckedWithTheServerAndTheOrderCanBeWrittenAgain() {
        final ActivityController<WHTWriteCardAct> write = writeScreen();
        // The card refuses the credit command, so the write fails after the card has been read.
        card.refusesCredit = true;
        card.tapOn(write);
        final View failed = write.get().findViewById(R.id.third);
        TestUtil.waitUntil(() -> {
            // Each poll also runs 200 ms of the main looper, so the delayed steps of the failed
            // write and its server check keep moving while the test waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return failed.getVisibility() == View.VISIBLE;
        });
        // The credit command was still sent to the card.
        assertTrue(card.heard().contains("805000020B0100000000102700001298"));
        assertEquals(1250, card.getBalance());
        // After the server check the order goes back to waitToWrite, so the same order can be
        // written again.
        assertEquals(OrderStatus.waitToWrite, Store.get().cards.orders("10002").get(0).getOrderStatus());
        tap(write.get().findViewById(R.id.writeFailedBtn));
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The message is passed as the assertion text, so a failure shows what the dialog actually
        // said.
        assertTrue(message, message.startsWith("写卡失败，金额未写入卡中"));
    }
}
