/*
 * Taps points on the metro map images of the circle screens and checks the popups and the intents
 * those popups start. The tap helper turns an image point into view coordinates and sends a down
 * and an up at that spot; each popup is then read back from ShadowDialog as the latest dialog. One
 * test tries each of a site popup's three buttons and taps the map again for each one, because
 * pressing a button closes the popup. The other test logs in, opens a site's business circles,
 * then checks one icon's popup and a tap that misses every icon.
 */
package com.mellelia.app.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.model.Site;
import com.mellelia.app.navi.NaviDetailAct;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.util.MetroMapUtil;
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
 * The merchant circle map from the home grid: a tapped site's popup leads to its business
 * circles, coupons and exits; the business circles of a site as icons with their popups.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleMapTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void tappedSitePopupLeadsToStoresCouponsAndExits() {
        CircleMainAct act = Robolectric.buildActivity(CircleMainAct.class).setup().get();
        assertEquals("地铁商圈", ((TextView) act.findViewById(R.id.title)).getText().toString());
        ImageView map = (ImageView) act.findViewById(R.id.mapView);
        tap(map, 600, 450); // 中心广场, lines 1 and 2

        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof CirclePopupDialog && popup.isShowing());
        assertEquals("中心广场", ((TextView) popup.findViewById(R.id.siteName)).getText().toString());
        // There are two child views, one for each of the two lines that serve the site.
        assertEquals(2, ((android.view.ViewGroup) popup.findViewById(R.id.linearLayout)).getChildCount());
        assertTrue(((TextView) popup.findViewById(R.id.siteTime)).getText().toString().contains("2号线 往南湖"));

        popup.findViewById(R.id.couponBtn).performClick();
        // Pressing a button dismisses the popup before the next screen starts.
        assertFalse(popup.isShowing());
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(CircleDetailAct.class.getName(), next.getComponent().getClassName());
        assertEquals("103", ((Site) next.getSerializableExtra("site")).getId());
        // The isCoupon extra is what separates the coupon path from the store path, which opens
        // the same screen.
        assertTrue(next.getBooleanExtra("isCoupon", false));

        // The popup closed when the button was pressed, so a fresh tap is needed to reach the
        // stores button.
        tap(map, 600, 450);
        ShadowDialog.getLatestDialog().findViewById(R.id.storeBtn).performClick();
        // The default here is true, so the assertion also fails if the extra is missing.
        assertFalse(shadowOf(act).getNextStartedActivity().getBooleanExtra("isCoupon", true));

        tap(map, 600, 450);
        ShadowDialog.getLatestDialog().findViewById(R.id.exitTxtBtn).performClick();
        next = shadowOf(act).getNextStartedActivity();
        assertEquals(NaviDetailAct.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isExit", false));
    }

    @Test
    public void siteBusinessCirclesShowIconsWithPopupsAndDailyPoints() {
        TestUtil.login("10001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleDetailAct.class);
        intent.putExtra("site", MetroMapUtil.getSiteById("101"));
        intent.putExtra("isCoupon", false);
        CircleDetailAct act = Robolectric.buildActivity(CircleDetailAct.class, intent).setup().get();
        assertEquals("西湖公园:商圈信息", ((TextView) act.findViewById(R.id.title)).getText().toString());
        // The screen shows this toast after its points request succeeds; waiting for it lets the
        // icons load first.
        TestUtil.waitUntil(() -> "搜索周边商圈积分成功！".equals(ShadowToast.getTextOfLatestToast()));

        final ImageView map = (ImageView) act.findViewById(R.id.mapView);
        // the first circle of site 101 stands at (250, 200) of its exit picture
        TestUtil.waitUntil(() -> {
            // The tap is repeated on each poll, so a tap made before the icons are placed doesn't
            // end the wait.
            tap(map, 250, 200);
            return ShadowDialog.getLatestDialog() instanceof BusinessCirclePopupDialog;
        });
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("西湖公园美食街", ((TextView) popup.findViewById(R.id.title)).getText().toString());
        assertEquals("美食\n距西湖公园站步行5分钟", ((TextView) popup.findViewById(R.id.circleInfo)).getText().toString());
        popup.findViewById(R.id.closeBtn).performClick();
        // The close button dismisses the popup.
        assertFalse(popup.isShowing());

        // a tap beside every icon opens nothing
        tap(map, 40, 460);
        // The latest dialog is still the closed popup, so its not showing means the missed tap
        // opened no new dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** a finger taps the image point (x, y) of the map */
    static void tap(ImageView map, float x, float y) {
        // This maps the picture point to the view's touch coordinates, so callers can give
        // positions on the image itself.
        float[] p = ViewUtil.convertToScreenPoint(map, new float[] {x, y});
        // The down and the up share one timestamp, so they arrive as a single quick tap.
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        // The up lands on the same spot as the down.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p[0], p[1], 0));
    }
}
