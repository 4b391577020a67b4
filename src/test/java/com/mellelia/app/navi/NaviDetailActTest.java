/*
 * Opens NaviDetailAct for site "103" in exit mode and checks the exit and inside pictures and the
 * per-exit popups. Taps go through NaviMainActTest.tap, which converts picture coordinates to
 * screen points, so every coordinate here is in the picture's own pixels. Exit data comes from
 * TestServer asynchronously, so the first tap is retried until a popup appears.
 */
package com.mellelia.app.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.util.MetroMapUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Exit guide: the site's exit picture with its exits from the server; a tap on an exit shows its
 * bus and business info ("无" when it has none). The inside tab shows the inside picture.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviDetailActTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Reads the text of a TextView found inside the given dialog.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void exitsShowTheirInfoAndTheInsideTabShowsThePicture() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NaviDetailAct.class);
        // The site comes from MetroMapUtil and is passed as a serialized extra, the same form
        // NaviMainAct sends.
        intent.putExtra("site", MetroMapUtil.getSiteById("103"));
        // isExit=true makes the screen open on the exit guide with a SiteExitMapView.
        intent.putExtra("isExit", true);
        NaviDetailAct act = Robolectric.buildActivity(NaviDetailAct.class, intent).setup().get();
        assertEquals("中心广场:出口引导", ((TextView) act.findViewById(R.id.title)).getText().toString());
        final SiteExitMapView map = (SiteExitMapView) act.findViewById(R.id.mapView);
        // The exit picture is loaded at its 640-pixel width.
        assertEquals(640, ((BitmapDrawable) map.getDrawable()).getBitmap().getWidth());

        // exit A is at (110, 100) of the exit picture; the exits arrive from the server
        TestUtil.waitUntil(() -> {
            // The tap sits inside the wait because a tap made before the exits arrive opens
            // nothing. Each retry is a full down and up pair.
            NaviMainActTest.tap(map, 110, 100);
            return ShadowDialog.getLatestDialog() instanceof SiteExitPopupDialog;
        });
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("公交103路、104路", text(popup, R.id.busInfo));
        assertEquals("中心广场购物中心\n中心广场美食街", text(popup, R.id.circleInfo));
        popup.findViewById(R.id.closeBtn).performClick();
        // The close button dismisses the popup.
        assertFalse(popup.isShowing());

        // exit C has neither
        NaviMainActTest.tap(map, 110, 380);
        // Tapping exit C at (110, 380) shows a new popup, which is now the latest dialog.
        popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("无", text(popup, R.id.busInfo));
        assertEquals("无", text(popup, R.id.circleInfo));
        popup.dismiss();

        // The inside tab replaces the view under R.id.mapView. The looper is idled so the swap has
        // run before the new view is looked up.
        act.findViewById(R.id.insideBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("中心广场:站内引导", ((TextView) act.findViewById(R.id.title)).getText().toString());
        ImageView inside = (ImageView) act.findViewById(R.id.mapView);
        assertFalse(inside instanceof SiteExitMapView);
        // The inside picture is a plain ImageView, checked by its 480-pixel height.
        assertEquals(480, ((BitmapDrawable) inside.getDrawable()).getBitmap().getHeight());
    }
}
