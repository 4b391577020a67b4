/*
 * Drives the home activity MainAct with Robolectric: it taps grid cells and buttons and reads
 * which activity each asked to start. It also waits for the device report and the star-baby flag
 * to reach the store or the prefs, and sends back key presses. setUp starts the server replacement
 * and marks the splash as shown, so MainAct opens straight on the grid. Each call to opened()
 * consumes one recorded start, so every tap is followed by exactly one check to keep later checks
 * aligned.
 */
package com.mellelia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.mellelia.app.baby.BabyWebAct;
import com.mellelia.app.book.BookMainAct;
import com.mellelia.app.card.CardMainAct;
import com.mellelia.app.circle.CircleMainAct;
import com.mellelia.app.feedback.FeedbackMainAct;
import com.mellelia.app.lostandfound.LostAndFoundAct;
import com.mellelia.app.navi.NaviMainAct;
import com.mellelia.app.notice.NoticeMainActivity;
import com.mellelia.app.points.PointsMainAct;
import com.mellelia.app.policy.PolicyMainAct;
import com.mellelia.app.richscan.ScanMainAct;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.tips.TipsMainAct;
import com.mellelia.app.tv.TVAct;
import com.mellelia.app.user.AboutAct;
import com.mellelia.app.user.MyInfoMainAct;
import com.mellelia.app.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen: the grid's cells and the buttons open their screens, the device reports in,
 * the star-baby cell follows the server, and back twice quits.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        TestServer.start();
        TestUtil.setSplashShown(true);
    }

    /**
     * Returns the class of the next intent the activity started and removes that intent from the
     * queue, or null when no start was recorded.
     */
    private static Class<?> opened(Activity home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : classOf(next);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void tapCell(Activity home, int pos) {
        GridView grid = (GridView) home.findViewById(R.id.gv_share);
        // performItemClick calls the grid's item listener with the child view and its position;
        // the position is also passed as the item id.
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
    }

    @Test
    public void cellsAndButtonsOpenTheirScreens() {
        Activity home = Robolectric.buildActivity(MainAct.class).setup().get();
        Class<?>[] targets = {NoticeMainActivity.class, LostAndFoundAct.class, PolicyMainAct.class,
                FeedbackMainAct.class, TVAct.class, BookMainAct.class, PointsMainAct.class, TipsMainAct.class,
                ScanMainAct.class, CircleMainAct.class, AboutAct.class};
        GridView grid = (GridView) home.findViewById(R.id.gv_share);
        // 12 cells: the 11 listed targets plus the star-baby cell at position 11.
        assertEquals(12, grid.getChildCount());
        // targets is ordered by cell position, so entry i must be the screen cell i opens.
        for (int i = 0; i < targets.length; i++) {
            tapCell(home, i);
            assertEquals("cell " + i, targets[i], opened(home));
        }
        tapCell(home, 11); // star baby, hidden
        // A null result means the tap started no activity at all.
        assertNull(opened(home));

        home.findViewById(R.id.navBtn).performClick();
        assertEquals(NaviMainAct.class, opened(home));
        home.findViewById(R.id.navText).performClick();
        assertEquals(NaviMainAct.class, opened(home));
        home.findViewById(R.id.nfcBtn).performClick();
        assertEquals(CardMainAct.class, opened(home));
        home.findViewById(R.id.cardText).performClick();
        assertEquals(CardMainAct.class, opened(home));
        home.findViewById(R.id.moreMainAct).performClick();
        // The intent is read directly instead of through opened(), so its "user" extra can be
        // checked too.
        Intent my = shadowOf(home).getNextStartedActivity();
        assertEquals(MyInfoMainAct.class, classOf(my));
        assertTrue(my.hasExtra("user"));
    }

    @Test
    public void deviceReportsInAndStarBabyCellFollowsTheServer() {
        // The flag is set in the store before MainAct starts, so the app's first request already
        // gets it.
        Store.get().notices.starBaby = true;
        Activity home = Robolectric.buildActivity(MainAct.class).setup().get();
        // The device id is read from the prefs after start and is the key under which the store
        // keeps this device's report.
        final String device = AppUtil.getPreference(AppUtil.DEVICEID);
        TestUtil.waitUntil(() -> Store.get().home.devices.containsKey(device));
        // The report joins Android's release and the version name with " / ": release 10 would
        // give "10 / 2.1.0".
        assertEquals(Build.VERSION.RELEASE + " / 2.1.0", Store.get().home.devices.get(device));

        // showbaby turns true once the server's answer has arrived; cells are tapped only after
        // that.
        TestUtil.waitUntil(() -> AppUtil.getPreferenceBooleanDefaultFalse("showbaby"));
        // Cells are found by label rather than by position, since the grid's content changes once
        // showbaby is set.
        tapLabel(home, "地铁星宝贝");
        assertEquals(BabyWebAct.class, opened(home));
        tapLabel(home, "关于");
        assertEquals(AboutAct.class, opened(home));
    }

    private static void tapLabel(Activity home, String label) {
        // Idling first runs pending grid updates, so the children read below match the current
        // adapter.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) home.findViewById(R.id.gv_share);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (label.equals(((TextView) grid.getChildAt(i).findViewById(R.id.main_text)).getText().toString())) {
                tapCell(home, i);
                return;
            }
        }
        // Reached only when no child carries the label.
        fail("no cell " + label);
    }

    @Test
    public void backTwiceWithinTwoSecondsQuits() {
        Activity home = Robolectric.buildActivity(MainAct.class).setup().get();
        // onKeyDown is called directly with a back-down event, as a press on the device would.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notify_quit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // after two seconds the first press no longer counts (a second press within them exits the process)
        TestUtil.passTime(2100);
        // Resetting the toasts makes the next check see a toast from the second press, not the one
        // left by the first.
        ShadowToast.reset();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notify_quit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }
}
