/*
 * Binding tests against TestServer, with ShadowCardIsoDep so that a TransitCard can be tapped on
 * an activity. setUp turns the phone's NFC on, logs user 10001 in and opens CardMainAct. bindBy
 * walks from that screen's bind button through CardBindMainAct to the bind screen for the chosen
 * button. Each test then checks the result code and Intent the bind screen finishes with and the
 * card number the server stores for the user. A tap also stores the card's balance in the local
 * database.
 */
package com.mellelia.app.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.model.ReadCardInfo;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Binding a card to the logged-in user: by tapping it (NFCBindAct) or by typing its number
 * (HandBindAct), from the card screen's bind button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCardIsoDep.class)
public class CardBindTest {

    /**
     * Kept for the whole test so a bind result can later be delivered back to the card screen.
     */
    private ActivityController<CardMainAct> main;

    @Before
    public void setUp() {
        TestServer.start();
        // NFC has to be on before CardMainAct is built a few lines below.
        TransitCard.phoneNfc(true);
        TestUtil.login("10001");
        main = Robolectric.buildActivity(CardMainAct.class).setup();
    }

    /** the bind menu, from the card screen's bind button, and the screen its button number opens */
    private Intent bindBy(int button) {
        main.get().findViewById(R.id.bindBtn).performClick();
        // The menu is only recorded as a started Intent, so CardBindMainAct is built from it by
        // hand.
        Intent menu = shadowOf(main.get()).getNextStartedActivity();
        CardBindMainAct bindMain = Robolectric.buildActivity(CardBindMainAct.class, menu).setup().get();
        bindMain.findViewById(button).performClick();
        return shadowOf(bindMain).getNextStartedActivity();
    }

    @Test
    public void tappingACardBindsIt() {
        Intent next = bindBy(R.id.bindBtn1);
        assertEquals(NFCBindAct.class.getName(), next.getComponent().getClassName());
        ActivityController<NFCBindAct> bind = Robolectric.buildActivity(NFCBindAct.class, next).setup();
        // The second argument is the number that ends up bound and the last, 880, the balance
        // checked in the local database.
        new TransitCard("04A1B2C3D4E511", "3100012345", "0000310001234500", 880).tapOn(bind);
        // The screen finishing marks the end of the bind, after which the toast and result are
        // set.
        TestUtil.waitUntil(bind.get()::isFinishing);
        assertTrue(ShadowToast.showedToast("绑定成功！"));
        // CARDBINDED_SUCCESS tells the bind menu that the card was bound by tapping, and the card
        // read comes in the cardinfo extra.
        assertEquals(CardBindMainAct.CARDBINDED_SUCCESS, shadowOf(bind.get()).getResultCode());
        ReadCardInfo card = (ReadCardInfo) shadowOf(bind.get()).getResultIntent().getSerializableExtra("cardinfo");
        assertEquals("3100012345", card.getCardNum());
        assertEquals("3100012345", Store.get().users.get("10001").getIcCardNum());
        assertEquals(880, AppUtil.getDBHelper().getCardInfo("3100012345").getBalance());
    }

    @Test
    public void aCardOfAnotherKindIsRefused() {
        ActivityController<NFCBindAct> bind = Robolectric.buildActivity(NFCBindAct.class, bindBy(R.id.bindBtn1)).setup();
        new TransitCard("04A1B2C3D4E512", "0000000000", "0000000000000000", 500).tapOn(bind);
        // The refusal is checked without waiting, since it is shown as the card is read.
        assertEquals("卡片类型有误，本功能仅支持武汉通进行绑卡！", ShadowToast.getTextOfLatestToast());
        // Idling 300 ms gives a finish or a bind time to happen before the test asserts that
        // neither did.
        TestUtil.idleFor(300);
        assertFalse(bind.get().isFinishing());
        assertNull(Store.get().users.get("10001").getIcCardNum());
    }

    @Test
    public void typingTheNumberBindsItAndTheCardScreenShowsIt() {
        Intent next = bindBy(R.id.bindBtn2);
        assertEquals(HandBindAct.class.getName(), next.getComponent().getClassName());
        HandBindAct hand = Robolectric.buildActivity(HandBindAct.class, next).setup().get();
        ((EditText) hand.findViewById(R.id.edit)).setText("3100012345");
        hand.findViewById(R.id.btn).performClick();
        TestUtil.waitUntil(hand::isFinishing);
        assertEquals(CardBindMainAct.HANDBINDED_SUCCESS, shadowOf(hand).getResultCode());
        assertEquals("3100012345", Store.get().users.get("10001").getIcCardNum());

        // Hands the bind result to the card screen the way onActivityResult would, then pauses and
        // resumes it before its views are read.
        shadowOf(main.get()).receiveResult(new Intent(main.get(), CardBindMainAct.class),
                CardBindMainAct.HANDBINDED_SUCCESS, shadowOf(hand).getResultIntent());
        main.pause().resume();
        assertEquals("卡号：3100012345", ((TextView) main.get().findViewById(R.id.cardNumMain)).getText().toString());
        // A bound card that has not been read yet has no balance, so the field shows its prompt
        // text instead of an amount.
        assertEquals("请贴卡查询", ((TextView) main.get().findViewById(R.id.balance)).getText().toString());
    }

    @Test
    public void aNumberThatIsNotTenDigitsIsRefused() {
        HandBindAct hand = Robolectric.buildActivity(HandBindAct.class, bindBy(R.id.bindBtn2)).setup().get();
        ((EditText) hand.findViewById(R.id.edit)).setText("310001234");
        hand.findViewById(R.id.btn).performClick();
        // The refusal shows in the form's error text rather than in a toast.
        assertEquals("无效的卡号，请重新输入", ((TextView) hand.findViewById(R.id.iccardError)).getText().toString());
        TestUtil.idleFor(300);
        assertFalse(hand.isFinishing());
        assertNull(Store.get().users.get("10001").getIcCardNum());
    }
}
