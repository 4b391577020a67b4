/*
 * Checks the metro map screen. Taps are given in picture coordinates and converted through
 * ViewUtil before dispatch, so they stay tied to where a site is drawn whatever the view's scale.
 * The daily navi points are asked for when the screen opens. A logged-in user waits for the
 * success toast, while a guest gets the no-points string at once. tap is package-private so
 * NaviDetailActTest can reuse it.
 */
package com.mellelia.app.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.model.Site;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.util.ViewUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Metro map: a tap on a site opens its popup, whose exit button opens the exit guide; a logged-in
 * user gets the daily navi points, others are told they get none.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviMainActTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** a tap on the map at a point of the map picture */
    static void tap(ImageView map, float x, float y) {
        // convertToScreenPoint maps the picture point to the view coordinates that a MotionEvent
        // carries.
        float[] p = ViewUtil.convertToScreenPoint(map, new float[] {x, y});
        // Both events share this down time. The up event comes 50 ms later at the same point, so
        // the view sees a short tap rather than a drag.
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
    }

    @Test
    public void tapOnASiteShowsItsPopupAndLeadsToTheExitGuide() {
        // Logged in first, so opening the screen earns points and shows the success toast.
        TestUtil.login("10001");
        NaviMainAct act = Robolectric.buildActivity(NaviMainAct.class,
                new Intent(RuntimeEnvironment.getApplication(), NaviMainAct.class)).setup().get();
        TestUtil.waitUntil(() -> "查看出行引导积分成功！".equals(ShadowToast.getTextOfLatestToast()));

        // 中心广场 is drawn at (600, 450) on the map picture
        tap((ImageView) act.findViewById(R.id.mapView), 600, 450);
        Dialog popup = ShadowDialog.getLatestDialog();
        // The popup must be a NaviPopupDialog and already showing after the tap.
        assertTrue(popup instanceof NaviPopupDialog && popup.isShowing());
        assertEquals("中心广场", ((TextView) popup.findViewById(R.id.siteName)).getText().toString());
        LinearLayout lines = (LinearLayout) popup.findViewById(R.id.linearLayout);
        // Two children in the line row. The second carries the line number "2"; the first is not
        // checked.
        assertEquals(2, lines.getChildCount());
        assertEquals("2", ((TextView) lines.getChildAt(1)).getText().toString());
        assertTrue(((TextView) popup.findViewById(R.id.siteTime)).getText().toString()
                .contains("2号线 往南湖：首班06:20 末班22:40"));

        // The exit button closes the popup and then starts NaviDetailAct with the site and
        // isExit=true.
        popup.findViewById(R.id.exitTxtBtn).performClick();
        assertFalse(popup.isShowing());
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(NaviDetailAct.class.getName(), next.getComponent().getClassName());
        assertEquals("103", ((Site) next.getSerializableExtra("site")).getId());
        assertTrue(next.getBooleanExtra("isExit", false));
    }

    @Test
    public void withoutLoginNoPointsAndATapBesideTheSitesShowsNothing() {
        NaviMainAct act = Robolectric.buildActivity(NaviMainAct.class,
                new Intent(RuntimeEnvironment.getApplication(), NaviMainAct.class)).setup().get();
        // There is no wait here: for a guest, the no-points toast is already showing when setup
        // returns.
        assertEquals(act.getString(R.string.no_points_got), ShadowToast.getTextOfLatestToast());

        // (450, 300) lies between the drawn sites.
        tap((ImageView) act.findViewById(R.id.mapView), 450, 300);
        // null means no dialog of any kind was created during this test.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
