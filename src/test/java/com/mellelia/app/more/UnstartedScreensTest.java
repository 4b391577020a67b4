/*
 * Opens several screens of this area in bare host activities and checks that each comes up with
 * its views and resources. Fragments are added to android.R.id.content, and pending transactions
 * are executed at once so their views exist before any lookup. All four screens run in sequence
 * inside one test method, after a single TestServer start.
 */
package com.mellelia.app.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.feedback.FeedbackCircle;
import com.mellelia.app.login.LoginAct;
import com.mellelia.app.richscan.UnLoginScanFrag;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.user.BeansLogAct;
import com.mellelia.app.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The screens of this area that nothing in the app starts: each opens with its resources when
 * started.
 */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void eachOpensWhenStarted() {
        // hot feedback list
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FeedbackCircle circle = new FeedbackCircle();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, circle).commit();
        // commit() is deferred, so without this call getView() on the next line would still be
        // null.
        host.getSupportFragmentManager().executePendingTransactions();
        final ListView hot = circle.getView().findViewById(R.id.listView);
        // The hot list fills after the server replies, so the test polls for its loaded row count.
        TestUtil.waitUntil(() -> hot.getAdapter().getCount() == 11);

        // log in or register before a scan
        Activity scanHost = Robolectric.buildActivity(Activity.class, new Intent().putExtra("scanCode", "draw-1")).setup().get();
        scanHost.getFragmentManager().beginTransaction().add(android.R.id.content, new UnLoginScanFrag()).commit();
        scanHost.getFragmentManager().executePendingTransactions();
        scanHost.findViewById(R.id.loginBtn).performClick();
        Intent login = shadowOf(scanHost).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), login.getComponent().getClassName());
        assertEquals("draw-1", login.getStringExtra("scanCode"));
        // The host activity finishes itself after starting the login screen.
        assertTrue(scanHost.isFinishing());

        // help page inside a host with a back area
        Activity helpHost = Robolectric.buildActivity(Activity.class).setup().get();
        // HelpFrag attaches its back handler to a view with id back_area in its host. The test
        // supplies that view so it can click it and see the host finish.
        LinearLayout back = new LinearLayout(helpHost);
        back.setId(R.id.back_area);
        // The content view is set before the fragment is added, so back_area is in the hierarchy
        // when the fragment looks for it.
        helpHost.setContentView(back);
        helpHost.getFragmentManager().beginTransaction().add(android.R.id.content, new HelpFrag()).commit();
        helpHost.getFragmentManager().executePendingTransactions();
        WebView help = helpHost.findViewById(R.id.webView);
        assertEquals(AppUtil.getHelpURL(), shadowOf(help).getLastLoadedUrl());
        back.performClick();
        assertTrue(helpHost.isFinishing());

        // the beans log page: its title bar with the back area
        BeansLogAct beans = Robolectric.buildActivity(BeansLogAct.class).setup().get();
        // Only checks that the title bar with its back area is inflated.
        assertNotNull(beans.findViewById(R.id.back_area));
    }
}
