/*
 * Card screen tests against TestServer, with ShadowCardIsoDep so that a TransitCard can load,
 * spend and be tapped on an activity. open builds CardMainAct, and the text helpers read a
 * TextView from a row or from a whole screen. openCardInfo leads from a bound card to CardInfoAct
 * with the unbind question shown, and typePassword answers it. Each test sets the NFC state and
 * the logged-in user before opening. It then checks screen texts, started Intents, the server
 * Store and the local card database.
 */
package com.mellelia.app.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.model.ReadCardInfo;
import com.mellelia.app.model.UserOrders;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.server.card.ShadowCardIsoDep;
import com.mellelia.app.server.card.TransitCard;
import com.mellelia.app.user.MyInfoMainAct;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.wuhantong.WHTRecordListAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/**
 * The card screen: opening it (ad, NFC missing or off, bound card and waiting order), reading a card
 * by tapping it, its records, and the card info screen with unbinding.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCardIsoDep.class)
public class CardMainActTest {

    /**
     * One day in milliseconds, used to date card records one and two days back.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Builds CardMainAct with no extras.
     */
    private ActivityController<CardMainAct> open() {
        return Robolectric.buildActivity(CardMainAct.class).setup();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads from the whole window, for fields outside any list row.
     */
    private static String text(android.app.Activity act, int id) {
        return text(act.getWindow().getDecorView(), id);
    }

    @Test
    public void opensWithTheAdPictureAndTellsWhenNfcIsMissing() {
        final CardMainAct act = open().get();
        // This test sets no phone NFC state, so the screen reports NFC as missing and disables
        // charging.
        assertEquals("没有NFC功能", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, act.findViewById(R.id.noNFC).getVisibility());
        assertFalse(act.findViewById(R.id.chargeBtn).isEnabled());
        final ImageView img = (ImageView) act.findViewById(R.id.img);
        // The ad picture arrives later, so the wait lasts until a bitmap 320 pixels wide is set.
        TestUtil.waitUntil(() -> img.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 320);
    }

    @Test
    public void offersTheSettingsWhenNfcIsOff() {
        TransitCard.phoneNfc(false);
        CardMainAct off = open().get();
        assertEquals(View.VISIBLE, off.findViewById(R.id.notOpenNFC).getVisibility());
        // With NFC off, the screen opens a dialog whose positive button leads to the NFC settings.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's effect is only done after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(off).getNextStartedActivity().getAction());
    }

    @Test
    public void cardTappedOnTheHomeScreenOpensTheCardScreen() {
        TransitCard.phoneNfc(true);
        TransitCard card = new TransitCard("04A1B2C3D4E501", "3100012345", "0000310001234500", 5230);
        ActivityController<MainAct> home = Robolectric.buildActivity(MainAct.class).setup();
        // newIntent hands the tag Intent to the home screen as if the card had been tapped while
        // it was in front.
        home.newIntent(card.tapIntent());
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(CardMainAct.class.getName(), next.getComponent().getClassName());
        ReadCardInfo read = (ReadCardInfo) next.getSerializableExtra("cardinfo");
        assertEquals("3100012345", read.getCardNum());
        assertEquals(5230, read.getBalance());
    }

    @Test
    public void myPagesCardTileOpensTheCardScreenWhichAnswersThere() {
        // The logged-in user is passed in the user extra of the my page Intent.
        Intent myPage = new Intent(RuntimeEnvironment.getApplication(), MyInfoMainAct.class)
                .putExtra("user", TestUtil.login("10001"));
        MyInfoMainAct my = Robolectric.buildActivity(MyInfoMainAct.class, myPage).setup().get();
        my.findViewById(R.id.my_ic_card_linear).performClick();
        Intent next = shadowOf(my).getNextStartedActivity();
        assertEquals(CardMainAct.class.getName(), next.getComponent().getClassName());
        // fromInfo marks the card screen as opened from the my page; back then finishes with
        // SUCCESS and a result Intent naming MyInfoMainAct.
        assertTrue(next.getBooleanExtra("fromInfo", false));
        CardMainAct card = Robolectric.buildActivity(CardMainAct.class, next).setup().get();
        card.findViewById(R.id.backBtn).performClick();
        assertTrue(card.isFinishing());
        assertEquals(CardMainAct.SUCCESS, shadowOf(card).getResultCode());
        assertEquals(MyInfoMainAct.class.getName(), shadowOf(card).getResultIntent().getComponent().getClassName());
    }

    @Test
    public void boundCardComesFromTheServerWithTheWaitingOrderBanner() {
        TransitCard.phoneNfc(true);
        TestUtil.login("10002");
        final CardMainAct act = open().get();
        // User 10002 has a card bound on the server, so its number shows at once, while the
        // balance of 12.5 arrives later.
        assertEquals("卡号：3100054321", text(act, R.id.cardNumMain));
        TestUtil.waitUntil(() -> "12.5".equals(text(act, R.id.balance)));
        final TextView banner = (TextView) act.findViewById(R.id.numberTv);
        TestUtil.waitUntil(() -> act.findViewById(R.id.notWrite).getVisibility() == View.VISIBLE);
        assertEquals("有20元金额未存入卡中点击此处写卡", banner.getText().toString());

        // The banner's link is a ClickableSpan, and calling its onClick does what a tap on that
        // text does.
        ClickableSpan[] link = ((Spanned) banner.getText()).getSpans(0, banner.length(), ClickableSpan.class);
        link[0].onClick(banner);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(WHTWriteCardAct.class.getName(), next.getComponent().getClassName());
        // Amounts are in hundredths: 2000 is the 20 shown in the banner.
        assertEquals(2000, ((UserOrders) next.getSerializableExtra("userOrders")).getPayAmount());
    }

    @Test
    public void tappingTheBoundCardShowsAndKeepsItAndItsRecordsList() {
        TransitCard.phoneNfc(true);
        TestUtil.login("10002");
        TransitCard card = new TransitCard("04C0FFEE000002", "3100054321", "0000310005432100", 2800);
        // The records are a load of 5000 two days ago and a spend of 200 a day ago.
        card.load(5000, new Date(System.currentTimeMillis() - 2 * DAY));
        card.spend(200, new Date(System.currentTimeMillis() - DAY));
        ActivityController<CardMainAct> controller = open();
        final CardMainAct act = controller.get();
        // Waits for both server answers so that the card read below comes after them.
        TestUtil.waitUntil(() -> "12.5".equals(text(act, R.id.balance))
                && act.findViewById(R.id.notWrite).getVisibility() == View.VISIBLE);

        card.tapOn(controller);
        assertEquals("卡号：3100054321", text(act, R.id.cardNumMain));
        // The card's balance is 2800 + 5000 loaded − 200 spent = 7600 hundredths, shown as 76 in
        // place of the server's 12.5.
        assertEquals("76", text(act, R.id.balance));
        assertEquals("今天", text(act, R.id.dateText));
        // This is the bound card, so the read is kept in the local database and sent on to the
        // server.
        assertEquals(7600, AppUtil.getDBHelper().getCardInfo("3100054321").getBalance());
        TestUtil.waitUntil(() -> Store.get().cards.lastRead("3100054321").getBalance() == 7600);

        act.findViewById(R.id.record).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(WHTRecordListAct.class.getName(), next.getComponent().getClassName());
        WHTRecordListAct records = Robolectric.buildActivity(WHTRecordListAct.class, next).setup().get();
        ListView list = (ListView) records.findViewById(R.id.listView);
        ListAdapter rows = list.getAdapter();
        // One row per record, with the newer spend first: 200 shows as -2 and 5000 as +50.
        assertEquals(2, rows.getCount());
        View spend = rows.getView(0, null, list);
        assertEquals("消费", text(spend, R.id.type));
        assertEquals("-2", text(spend, R.id.money));
        View load = rows.getView(1, null, list);
        assertEquals("充值", text(load, R.id.type));
        assertEquals("+50", text(load, R.id.money));
    }

    @Test
    public void anotherCardIsShownButNotKept() {
        TransitCard.phoneNfc(true);
        TransitCard card = new TransitCard("04A1B2C3D4E502", "3100099999", "0000310009999900", 1500);
        ActivityController<CardMainAct> controller = open();
        card.tapOn(controller);
        assertEquals("卡号：3100099999", text(controller.get(), R.id.cardNumMain));
        assertEquals("15", text(controller.get(), R.id.balance));
        // No user is logged in here, so the card is shown but nothing about it is saved locally.
        assertNull(AppUtil.getDBHelper().getCardInfo("3100099999"));
    }

    private ActivityController<CardInfoAct> openCardInfo() {
        TransitCard.phoneNfc(true);
        TestUtil.login("10002");
        CardMainAct main = open().get();
        // Clicking the card number opens the card info screen with the bound number as an extra.
        main.findViewById(R.id.cardNumMain).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("3100054321", next.getStringExtra("bindedCardNum"));
        ActivityController<CardInfoAct> info = Robolectric.buildActivity(CardInfoAct.class, next).setup();
        assertEquals("3100054321", text(info.get(), R.id.cardNum));
        // The button opens the password question, and the short idle lets its dialog fragment
        // show.
        info.get().findViewById(R.id.btn).performClick();
        TestUtil.idleFor(100);
        return info;
    }

    private static void typePassword(CardInfoAct info, String password) {
        // The dialog is looked up by its fragment tag, so it is found after recreate as well.
        DialogFragment dialog = (DialogFragment) info.getFragmentManager().findFragmentByTag("question");
        ((EditText) dialog.getDialog().findViewById(R.id.edit)).setText(password);
        ((Button) dialog.getDialog().findViewById(R.id.sureBtn)).performClick();
    }

    @Test
    public void unbindingWithThePasswordFreesTheCard() {
        // the phone is turned while the password dialog shows
        final CardInfoAct info = openCardInfo().recreate().get();
        // Gives the recreated screen time to bring back the question before the password is typed.
        TestUtil.idleFor(100);
        typePassword(info, "654321");
        TestUtil.waitUntil(info::isFinishing);
        assertTrue(ShadowToast.showedToast("解绑成功！"));
        assertEquals(CardInfoAct.UNBINDED_SUCCEED, shadowOf(info).getResultCode());
        assertNull(Store.get().users.get("10002").getIcCardNum());
        // Unbinding clears both the server's record and the app's stored bound card.
        assertNull(AppUtil.getBindedCard());
    }

    @Test
    public void unbindingWithAWrongPasswordIsRefused() {
        final CardInfoAct info = openCardInfo().get();
        typePassword(info, "000000");
        // Only the start of the toast is checked; the rest of its text is not fixed.
        TestUtil.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("密码错误"));
        // A wrong password keeps the screen open and the card bound on the server.
        assertFalse(info.isFinishing());
        assertNotNull(Store.get().users.get("10002").getIcCardNum());
    }
}
