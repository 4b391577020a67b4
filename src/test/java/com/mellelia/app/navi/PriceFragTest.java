/*
 * Switches NaviMainAct to its fare tab in setUp, then fills the start and end fields through
 * PriceDialog, the line-and-station picker. Once both ends hold two different stations, a route
 * query goes to TestServer. Its reply fills the price texts, the line icon panel and one row per
 * segment in panel_layout, all shown inside price_query_layout. descPane and errorLayout are the
 * other states of the same area: before a valid pair and after a failed query.
 */
package com.mellelia.app.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.model.Site;
import com.mellelia.app.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * Fare and route: start and end picked by line and station, the server's route for both scheme
 * types, swap, a failed query retried; the same station twice or a missing pick asks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceFragTest {

    /**
     * The screen each test drives; setUp builds a new one for every test.
     */
    private NaviMainAct act;

    @Before
    public void setUp() {
        TestServer.start();
        act = Robolectric.buildActivity(NaviMainAct.class,
                new Intent(RuntimeEnvironment.getApplication(), NaviMainAct.class)).setup().get();
        act.findViewById(R.id.priceBtn).performClick();
        // The tab click may post its work, so the looper is idled before any field is tapped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** taps the start or end field, then the line (by position) and the station in the picker */
    private void pick(int field, int line, String siteName) {
        // Each tap on a field opens a new PriceDialog, read as the latest dialog.
        act.findViewById(field).performClick();
        PriceDialog dialog = (PriceDialog) ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.list_left_)).performItemClick(null, line, 0);
        ListView sites = (ListView) dialog.findViewById(R.id.listView);
        // Every station is scanned and each name match is clicked. A name that is not found leaves
        // the dialog open, which fails the check below.
        for (int i = 0; i < sites.getAdapter().getCount(); i++) {
            if (((Site) sites.getAdapter().getItem(i)).getName().equals(siteName)) {
                sites.performItemClick(null, i, 0);
            }
        }
        // Choosing a station closes the picker.
        assertFalse(dialog.isShowing());
    }

    private String text(int id) {
        // Looks the id up from the activity's root.
        return text(act.findViewById(id), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return act.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void routeForBothSchemesThenSwap() {
        pick(R.id.startSite, 0, "西湖公园");
        pick(R.id.endSiteEdTx, 2, "港口");
        // The query starts after the second pick and answers asynchronously.
        TestUtil.waitUntil(() -> shown(R.id.price_query_layout));
        // Both scheme buttons are expected to give the same numbers for this route, so one loop
        // runs the same checks for each.
        for (int scheme : new int[] {R.id.radio_btn_1, R.id.radio_btn_2}) {
            act.findViewById(scheme).performClick();
            assertEquals("¥3", text(R.id.price));
            // The trailing separator and spaces are part of the field's text.
            assertEquals("换乘1次    |    ", text(R.id.transfertimes));
            assertEquals("约25分钟    |    ", text(R.id.duration));
            assertEquals("11.5公里", text(R.id.distance));
            ViewGroup icons = (ViewGroup) act.findViewById(R.id.line_icon_panel);
            assertEquals(3, icons.getChildCount());
            assertEquals("1", text(icons.getChildAt(0), R.id.line_icon_tx));
            assertEquals("3", text(icons.getChildAt(2), R.id.line_icon_tx));

            // the header row, a ride, the transfer and a ride
            ViewGroup rows = (ViewGroup) act.findViewById(R.id.panel_layout);
            assertEquals(4, rows.getChildCount());
            View ride = rows.getChildAt(1);
            assertEquals("西湖公园", text(ride, R.id.start_site));
            assertEquals("东门", text(ride, R.id.end_site));
            assertEquals("(1号线江滩方向)", text(ride, R.id.direction));
            assertEquals("3站", text(ride, R.id.site_count));
            assertEquals("7.1公里/约14分钟", text(ride, R.id.ride_duration_distance));
            assertEquals("200米/约3分钟", text(rows.getChildAt(2), R.id.site_transfer));
            assertEquals("(3号线港口方向)", text(rows.getChildAt(3), R.id.direction));
            assertEquals("4.2公里/约8分钟", text(rows.getChildAt(3), R.id.ride_duration_distance));

            // the stop count opens the stations between: 文化宫 as the head, then 中心广场
            ride.findViewById(R.id.site_count).performClick();
            ListView stops = (ListView) ride.findViewById(R.id.list_site);
            assertEquals(View.VISIBLE, stops.getVisibility());
            // The stop list holds the two stations between the ride's ends.
            assertEquals(2, stops.getAdapter().getCount());
            assertEquals("中心广场", stops.getAdapter().getItem(1));
        }

        // The swap exchanges the two fields and queries again. The wait ends only when the first
        // ride starts at the new start station.
        act.findViewById(R.id.change_site_arrow).performClick();
        assertEquals("港口", text(R.id.startSite));
        assertEquals("西湖公园", text(R.id.endSiteEdTx));
        TestUtil.waitUntil(() -> {
            ViewGroup rows = (ViewGroup) act.findViewById(R.id.panel_layout);
            return rows.getChildCount() == 4 && "港口".equals(text(rows.getChildAt(1), R.id.start_site));
        });
        ViewGroup rows = (ViewGroup) act.findViewById(R.id.panel_layout);
        // After the swap each ride runs the other way, so the directions name the opposite ends.
        assertEquals("(3号线体育中心方向)", text(rows.getChildAt(1), R.id.direction));
        assertEquals("(1号线西湖公园方向)", text(rows.getChildAt(3), R.id.direction));
    }

    @Test
    public void sameStationTwiceOrAMissingPickAsksNothing() {
        // NaviMainAct already showed this string when it opened. It stays the latest toast only if
        // the pick below raises none of its own.
        String noPoints = act.getString(R.string.no_points_got);
        pick(R.id.endSiteEdTx, 0, "西湖公园");
        // one end missing: only the description stays, no toast; the swap does nothing
        assertEquals(noPoints, ShadowToast.getTextOfLatestToast());
        // With the start still empty, the swap leaves both fields as they were.
        act.findViewById(R.id.change_site_arrow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(R.id.startSite));
        assertEquals("西湖公园", text(R.id.endSiteEdTx));
        assertTrue(shown(R.id.descPane));

        pick(R.id.startSite, 0, "西湖公园");
        // The same station at both ends is refused with a toast saying the start station is
        // invalid.
        assertEquals("起始站点无效，请重新选择", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(R.id.descPane));
        assertFalse(shown(R.id.price_query_layout));
        // No ProgressDialog shows that no query was started.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void failedQueryShowsTheErrorPageAndATapRetries() throws IOException {
        // With the server unreachable, the query made after the second pick fails.
        TestUtil.offline();
        pick(R.id.startSite, 0, "文化宫");
        pick(R.id.endSiteEdTx, 1, "北站");
        // The failure is awaited, because the query runs asynchronously.
        TestUtil.waitUntil(() -> shown(R.id.errorLayout));
        assertFalse(shown(R.id.price_query_layout));

        // The server is restarted before the tap, so the retried query for the same pair succeeds.
        TestServer.start();
        act.findViewById(R.id.errorLayout).performClick();
        TestUtil.waitUntil(() -> shown(R.id.price_query_layout));
        assertFalse(shown(R.id.errorLayout));
        // The retry shows this pair's own duration, different from the route in the first test.
        assertEquals("约16分钟    |    ", text(R.id.duration));
    }
}
