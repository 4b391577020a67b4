/*
 * Drives the my-prizes screens under Robolectric against the in-process TestServer, whose Store
 * holds the win logs the screens read and change. Each test builds an activity and follows the
 * intents it starts with next(). It then builds the started screen from that intent, so a flow
 * runs from list to detail to scanner to the confirm or exchange page. Server answers arrive
 * asynchronously, so tests wait with TestUtil.waitUntil on a visible sign of loaded data before
 * asserting. Claim and exchange outcomes are checked both on screen and in the server's Store.
 */
package com.mellelia.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.common.WebViewAct;
import com.mellelia.app.enums.ReceiveStateType;
import com.mellelia.app.login.LoginAct;
import com.mellelia.app.model.wrap.WinlogWrap;
import com.mellelia.app.richscan.PrizeDrawTest;
import com.mellelia.app.richscan.ScanMainAct;
import com.mellelia.app.richscan.decode.CaptureActivity;
import com.mellelia.app.server.Misc;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * My prizes: the two lists with paging, a prize's detail, claiming it by scanning the counter's
 * code, and exchanging it for coins.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPrizeTest {

    @Before
    public void setUp() {
        // Each test starts from the test server with login info cleared, and tests that need a
        // user log in themselves.
        TestServer.start();
        AppUtil.setLoginInfosNull();
        // Media players get an empty MediaInfo for any data source, so sound played by a screen
        // can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
    }

    /**
     * Takes the next activity started for a result, asserts its target class and returns its
     * intent. Each call consumes one entry from the shadow's queue, so repeated calls walk the
     * started activities in order.
     */
    private static Intent next(Activity act, Class<?> expected) {
        Intent i = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Clicks the positive button, then idles the main looper so work posted by the click, such as
     * starting the next activity, has run before the caller checks.
     */
    private static void clickOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts one item fewer than the adapter holds, treating the last item as not a prize row: a
     * page of ten rows means 11 adapter items.
     */
    private static int rows(ListView lv) {
        return lv.getAdapter().getCount() - 1;
    }

    /**
     * Finds a win log in the server store by linear scan and returns null when none matches, so
     * reading .state on a missing id throws.
     */
    private static Misc.WinLog winLog(String id) {
        for (Misc.WinLog w : Store.get().misc.winLogs) {
            if (w.id.equals(id)) {
                return w;
            }
        }
        return null;
    }

    /**
     * Opens the detail screen for a win log at list position 0. It then waits until the prize
     * picture is visible, which the tests take as the detail having loaded.
     */
    private static MyPrizeDetailAct detail(String winLogId) {
        Intent intent = new Intent().putExtra("winLogId", winLogId).putExtra("position", 0);
        final MyPrizeDetailAct act = Robolectric.buildActivity(MyPrizeDetailAct.class, intent).setup().get();
        TestUtil.waitUntil(() -> act.findViewById(R.id.prize_picture).getVisibility() == View.VISIBLE);
        return act;
    }

    @Test
    public void prizeButtonLogsInFirst() {
        // setUp cleared the login, so the prize button has to go through the login screen first.
        ScanMainAct main = Robolectric.buildActivity(ScanMainAct.class, new Intent()).setup().get();
        main.findViewById(R.id.toMyPrizeBtn).performClick();
        Intent login = next(main, LoginAct.class);
        // Before starting login, the click stores "prize" under the weibo_prize preference.
        assertEquals("prize", PrefUtils.getString(main, "weibo_prize", null));
        TestUtil.login("10001");
        // Delivers the login result with request code 11 and no data, and only then does the
        // screen start the prize list.
        shadowOf(main).receiveResult(login, 11, null);
        next(main, MyPrizeAct.class);
    }

    /**
     * Opens the list-type popup from the arrow area and clicks an item of the popup's ListView.
     * Item 0 is the list shown at start and item 1 is the exchanged list.
     */
    private static void choose(MyPrizeAct act, int item) {
        act.findViewById(R.id.unfold_arrows_area).performClick();
        ListView menu = (ListView) shadowOf(act.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(menu).performItemClick(item);
    }

    @Test
    public void listsPageAndSwitch() {
        TestUtil.login("10001");
        MyPrizeAct act = Robolectric.buildActivity(MyPrizeAct.class, new Intent()).setup().get();
        final ListView lv = act.findViewById(R.id.prize_list);
        // The first page holds ten rows, beginning with wl-1.
        TestUtil.waitUntil(() -> rows(lv) == 10);
        assertEquals("wl-1", ((WinlogWrap) lv.getAdapter().getItem(0)).getWinLogId());

        // choosing the list again goes on after its last row
        choose(act, 0);
        TestUtil.waitUntil(() -> rows(lv) == 12);
        // Row 11, the last row of the second page, is expired, yet the row still shows its bean
        // worth of 5.
        WinlogWrap expired = (WinlogWrap) lv.getAdapter().getItem(11);
        assertEquals(ReceiveStateType.expired, expired.getReceiveState());
        assertEquals("可兑换5圈豆", ((TextView) lv.getAdapter().getView(11, null, lv).findViewById(R.id.bean_value)).getText().toString());

        // Switching to item 1 retitles the screen 已兑换 and loads a list of two received prizes.
        choose(act, 1);
        assertEquals("已兑换", ((TextView) act.findViewById(R.id.prize_type_tx)).getText().toString());
        final ListView shown = act.findViewById(R.id.prize_list);
        TestUtil.waitUntil(() -> rows(shown) == 2);
        assertEquals(ReceiveStateType.received, ((WinlogWrap) shown.getAdapter().getItem(0)).getReceiveState());

        // a row opens its detail, whose state comes back to the row
        shadowOf(shown).performItemClick(1);
        Intent open = next(act, MyPrizeDetailAct.class);
        assertEquals("wl-14", open.getStringExtra("winLogId"));
    }

    @Test
    public void detailShowsThePrizeAndItsPages() {
        TestUtil.login("10001");
        // wl-1 is unclaimed and has a bean worth, so both the claim button and the exchange button
        // show.
        MyPrizeDetailAct act = detail("wl-1");
        assertEquals("地铁纪念卡", ((TextView) act.findViewById(R.id.prize_name)).getText().toString());
        assertEquals(View.VISIBLE, act.findViewById(R.id.get_prize_btn).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.exchange_coins_btn).getVisibility());

        act.findViewById(R.id.short_desc).performClick();
        Intent desc = next(act, WebViewAct.class);
        // The description link opens WebViewAct with module 1 and HTML naming the prize, and the
        // get-method link opens it with module 2.
        assertEquals(1, desc.getIntExtra("module", 0));
        assertTrue(desc.getStringExtra("html").contains("地铁纪念卡"));
        act.findViewById(R.id.get_method).performClick();
        assertEquals(2, next(act, WebViewAct.class).getIntExtra("module", 0));

        // Going back sets result code 100 and carries the current receive state, still
        // not_exchange because nothing was claimed.
        act.findViewById(R.id.back_area).performClick();
        assertEquals(100, shadowOf(act).getResultCode());
        assertEquals(ReceiveStateType.not_exchange, shadowOf(act).getResultIntent().getSerializableExtra("receiveState"));
    }

    @Test
    public void claimByScanningTheCounterCode() throws Exception {
        TestUtil.login("10001");
        MyPrizeDetailAct act = detail("wl-1");
        // Claiming asks for confirmation first, and only after OK does the scanner start, in
        // GET_MODE.
        act.findViewById(R.id.get_prize_btn).performClick();
        clickOk(ShadowAlertDialog.getLatestAlertDialog());
        Intent scan = next(act, CaptureActivity.class);
        assertEquals(CaptureActivity.GET_MODE, scan.getIntExtra("mode", 0));

        // The scanner is fed counter-1, finishes itself, and hands the scanned code and the win
        // log id to the confirm page.
        final CaptureActivity capture = PrizeDrawTest.scan(scan, "counter-1");
        TestUtil.waitUntil(capture::isFinishing);
        Intent confirm = next(capture, ConfirmAwardAct.class);
        assertEquals("counter-1", confirm.getStringExtra("scanCode"));
        assertEquals("wl-1", confirm.getStringExtra("winLogId"));

        ConfirmAwardAct page = Robolectric.buildActivity(ConfirmAwardAct.class, confirm).setup().get();
        assertEquals("请发放:\u201C地铁纪念卡\u201D一份", ((TextView) page.findViewById(R.id.prizeName)).getText().toString());
        // The wait ends before the confirm button is touched, so the win log turns received once
        // the page opens, and the button then only closes the page.
        TestUtil.waitUntil(() -> winLog("wl-1").state == ReceiveStateType.received);
        page.findViewById(R.id.confirmButton).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void claimWithAnotherCounterCodeIsRefused() throws Exception {
        TestUtil.login("10001");
        MyPrizeDetailAct act = detail("wl-1");
        act.findViewById(R.id.get_prize_btn).performClick();
        clickOk(ShadowAlertDialog.getLatestAlertDialog());
        // A different counter code, counter-2, is scanned for the same prize.
        final CaptureActivity capture = PrizeDrawTest.scan(next(act, CaptureActivity.class), "counter-2");
        TestUtil.waitUntil(capture::isFinishing);
        ConfirmAwardAct page = Robolectric.buildActivity(ConfirmAwardAct.class, next(capture, ConfirmAwardAct.class)).setup().get();
        // The refusal arrives asynchronously as a dialog. String.valueOf keeps the comparison from
        // failing on a dialog that has no message yet.
        TestUtil.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "兑奖二维码不正确".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        // Acknowledging the refusal closes the page, and the win log stays not_exchange.
        clickOk(refused);
        assertTrue(page.isFinishing());
        assertEquals(ReceiveStateType.not_exchange, winLog("wl-1").state);
    }

    @Test
    public void exchangeForCoins() {
        TestUtil.login("10001");
        // The balance is read first so the later check is relative: a seeded 120 must become 140
        // for this 20-bean prize.
        int coins = Store.get().users.get("10001").getUsableCoins();
        MyPrizeDetailAct act = detail("wl-3");
        act.findViewById(R.id.exchange_coins_btn).performClick();
        Intent exchange = next(act, ExchangeIconAct.class);

        ExchangeIconAct page = Robolectric.buildActivity(ExchangeIconAct.class, exchange).setup().get();
        assertEquals("20圈豆", ((TextView) page.findViewById(R.id.icon_value)).getText().toString());
        // The button asks for confirmation with the prize's worth, and after OK the page finishes
        // once the exchange has gone through.
        page.findViewById(R.id.exchange_coins_btn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该奖品可兑换为20个圈豆", shadowOf(confirm).getMessage().toString());
        clickOk(confirm);
        TestUtil.waitUntil(page::isFinishing);
        // The success page receives the worth as iconValue. By then the server has added it to
        // usable coins and marked the log redeemed.
        Intent done = next(page, ExchangeIconSuccessAct.class);
        assertEquals(20, done.getIntExtra("iconValue", 0));
        assertEquals(coins + 20, Store.get().users.get("10001").getUsableCoins());
        assertEquals(ReceiveStateType.redeemed, winLog("wl-3").state);

        ExchangeIconSuccessAct success = Robolectric.buildActivity(ExchangeIconSuccessAct.class, done).setup().get();
        assertEquals("20圈豆", ((TextView) success.findViewById(R.id.icon_value)).getText().toString());
    }

    @Test
    public void zeroWorthAndExpiredPrizesLimitTheButtons() {
        TestUtil.login("10001");
        // wl-2 has no bean worth, so its exchange button is disabled and relabeled.
        MyPrizeDetailAct coffee = detail("wl-2");
        Button exchange = coffee.findViewById(R.id.exchange_coins_btn);
        assertFalse(exchange.isEnabled());
        assertEquals("不可兑换圈豆", exchange.getText().toString());

        // wl-12 is expired: it can no longer be claimed, but it can still be exchanged.
        MyPrizeDetailAct badge = detail("wl-12");
        assertEquals("【已过期】", ((TextView) badge.findViewById(R.id.receive_state)).getText().toString());
        assertFalse(badge.findViewById(R.id.get_prize_btn).isEnabled());
        assertTrue(badge.findViewById(R.id.exchange_coins_btn).isEnabled());
    }
}
