/*
 * Drives the TV screen against TestServer. The test waits for the prevue list and its pictures to
 * load, with one row having none. It taps the first row, confirms the data-cost dialog, and
 * follows the started intent into the shared web page activity. Both the tap's local read mark and
 * its server points log are checked.
 */
package com.mellelia.app.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.common.ProgressWebView;
import com.mellelia.app.common.WebViewCommonAct;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Metro TV from the home grid: the prevue list with its pictures; a tap, after the data-cost
 * question, opens the video page in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class TVActTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * A new row view is built on every call, so it shows whether the picture has loaded at that
     * moment.
     */
    private static ImageView picture(ListView list, int pos) {
        return (ImageView) list.getAdapter().getView(pos, null, list).findViewById(R.id.realBottomImg);
    }

    @Test
    public void listWithPicturesAndTapOpensVideoPage() {
        TestUtil.login("10001");
        TVAct act = Robolectric.buildActivity(TVAct.class).setup().get();
        ListView list = (ListView) act.findViewById(R.id.list_view);
        ListAdapter rows = list.getAdapter();
        // Pictures load after the rows do, so the wait covers both the four rows and row 1's
        // picture.
        TestUtil.waitUntil(() -> rows.getCount() == 4 && picture(list, 1).getDrawable() != null);
        assertNotNull(picture(list, 0).getDrawable());
        assertNull(picture(list, 2).getDrawable()); // no picture

        // A null view works because the click is routed by position.
        list.performItemClick(null, 0, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog is what starts the video page. The idle lets the start that was
        // posted to the main looper run.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toVideo = shadowOf(act).getNextStartedActivity();
        assertEquals(WebViewCommonAct.class.getName(), toVideo.getComponent().getClassName());
        assertEquals("http://app.metro-service.example/tv/video?id=p1", toVideo.getStringExtra("url"));
        // The tap marks p1 as read locally. The server logs points under a userId/prevue/itemId
        // key.
        assertTrue(AppUtil.getDBHelper().getReadStateById("p1").getReaded());
        TestUtil.waitUntil(() -> Store.get().notices.pointsLogs.contains("10001/prevue/p1"));

        // Building the page from the same intent checks that its "url" extra is what the web view
        // loads.
        WebViewCommonAct video = Robolectric.buildActivity(WebViewCommonAct.class, toVideo).setup().get();
        ProgressWebView web = (ProgressWebView) video.findViewById(R.id.webView);
        assertEquals("http://app.metro-service.example/tv/video?id=p1", shadowOf(web).getLastLoadedUrl());
    }
}
