/*
 * Robolectric tests of the order screen, logged in as user 10002. Each test reaches the screen by
 * tapping the card screen's right button and building BeansOrderAct from the intent that tap
 * records. The tests then drive the unfinished-orders fragment, with its paging by scroll and its
 * refund dialog, and the coin tab's list. Background loads are awaited by polling the list row
 * count with TestUtil. Refund results are checked both on screen and in Store's card orders.
 */
package com.mellelia.app.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.enums.RefundStatus;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The order screen from the card screen: unfinished orders a page at a time, asking a refund for one,
 * and the coin log tab.
 */
@RunWith(RobolectricTestRunner.class)
public class CardOrdersTest {

    private ActivityController<BeansOrderAct> controller;
    private BeansOrderAct orders;

    @Before
    public void setUp() {
        TestServer.start();
        TestUtil.login("10002");
        CardMainAct main = Robolectric.buildActivity(CardMainAct.class).setup().get();
        main.findViewById(R.id.rightBtn).performClick();
        // Robolectric records the started intent instead of opening the screen, so the test builds
        // the activity from that intent itself.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BeansOrderAct.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(BeansOrderAct.class, next).setup();
        orders = controller.get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** the rows a list shows, its footer not counted */
    private static int rows(ListView list) {
        // The adapter count includes one footer row, which is subtracted. A list that has no
        // adapter yet counts as zero rather than throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 1;
    }

    private ListView unfinished() {
        final ListView list = orders.notFinishOrderFrag.listView;
        // A page holds ten orders, so a count of exactly 10 means the first load has finished.
        TestUtil.waitUntil(() -> rows(list) == 10);
        return list;
    }

    @Test
    public void unfinishedOrdersComeTenAtATime() {
        final ListView list = unfinished();
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("20.00", text(first, R.id.title));
        assertEquals("充值失败", text(first, R.id.status));
        assertTrue(first.findViewById(R.id.btn).isEnabled());
        assertEquals("退款成功", text(list.getAdapter().getView(1, null, list), R.id.status));

        // With first visible row 1 and 10 visible rows, the last visible position is 11, equal to
        // the total of 11 (ten rows plus the footer). That is the bottom of the list, and the idle
        // state that follows asks for the next page, which brings two more rows for 12.
        orders.notFinishOrderFrag.onScrollLis.onScroll(list, 1, 10, 11);
        orders.notFinishOrderFrag.onScrollLis.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestUtil.waitUntil(() -> rows(list) == 12);
    }

    private ReFundDialogFrag askRefund(ListView list) {
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn).performClick();
        // Idling the main looper commits the dialog fragment's transaction, so the lookup by tag
        // can find it.
        shadowOf(Looper.getMainLooper()).idle();
        return (ReFundDialogFrag) orders.getSupportFragmentManager().findFragmentByTag("reFundDialogFrag");
    }

    @Test
    public void aRefundIsAcceptedForAPhoneNumber() {
        final ListView list = unfinished();
        ReFundDialogFrag refund = askRefund(list);
        ((EditText) refund.getView().findViewById(R.id.editText)).setText("13800000002");
        refund.getView().findViewById(R.id.sureBtn).performClick();
        // The refund request is asynchronous, so the test waits for the acceptance toast before it
        // checks the store.
        TestUtil.waitUntil(() -> ShadowToast.showedToast("退款已受理"));
        assertEquals(RefundStatus.waitToDeal, Store.get().cards.orders("10002").get(0).getRefundStatus());
        // After a refund the list reloads with the same ten rows, and the first row now shows the
        // new status.
        TestUtil.waitUntil(() -> rows(list) == 10 && "客服处理中".equals(text(list.getAdapter().getView(0, null, list), R.id.status)));
    }

    @Test
    public void aRefundNeedsAMobileNumber() {
        ReFundDialogFrag refund = askRefund(unfinished());
        ((EditText) refund.getView().findViewById(R.id.editText)).setText("1380000");
        refund.getView().findViewById(R.id.sureBtn).performClick();
        // A seven-digit number fails the check at once with a toast, before any request is sent.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // The 300 ms idle gives any request time to run, so the null status shows that none
        // changed the order.
        TestUtil.idleFor(300);
        assertEquals(null, Store.get().cards.orders("10002").get(0).getRefundStatus());
    }

    @Test
    public void theCoinTabListsTheCoinChanges() {
        TestUtil.finishAgents(); // the screen has loaded (a tap during the first load would list it twice)
        orders.findViewById(R.id.id_tab_mine).performClick();
        final ListView list = orders.finishOrderFrag.listView;
        // The coin log holds two entries, listed newest first.
        TestUtil.waitUntil(() -> rows(list) == 2);
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("+500", text(newest, R.id.number));
        assertEquals("赠送", text(newest, R.id.type));
        assertEquals("+1000", text(list.getAdapter().getView(1, null, list), R.id.number));
    }

    @Test
    public void theCoinLogIsNotListedAgainWhenTheScreenComesBack() {
        final ListView list = orders.finishOrderFrag.listView;
        TestUtil.waitUntil(() -> rows(list) == 2);
        // Pausing and resuming the screen may reload the coin log.
        controller.pause().resume();
        // waitFor allows up to 1000 ms for the count to change. The assertion that follows
        // requires it to still be two, because a reload that appended would show four.
        TestUtil.waitFor(() -> rows(list) != 2, 1000);
        assertEquals(2, rows(list));
    }
}
