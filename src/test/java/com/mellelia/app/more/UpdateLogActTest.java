/*
 * Opens UpdateLogAct from the intent AboutAct starts, then calls its WebViewClient by hand to
 * simulate a failed load. The visibility of onclick_area and container is what is under test: an
 * error shows the first and hides the second, and a tap on the error area reverses that.
 */
package com.mellelia.app.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.mellelia.app.R;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.user.AboutAct;
import com.mellelia.app.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The update log page, opened from the about page: it loads the portal's log, and after a load
 * error a tap on the error page loads it again.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateLogActTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void loadsTheLogAndRetriesAfterAnError() {
        AboutAct about = Robolectric.buildActivity(AboutAct.class, new Intent()).setup().get();
        about.findViewById(R.id.updateLogBtn).performClick();
        Intent open = shadowOf(about).getNextStartedActivity();
        assertEquals(UpdateLogAct.class.getName(), open.getComponent().getClassName());

        UpdateLogAct act = Robolectric.buildActivity(UpdateLogAct.class, open).setup().get();
        WebView web = act.findViewById(R.id.webView);
        assertEquals(AppUtil.getUpdateLogURL(), shadowOf(web).getLastLoadedUrl());
        // Before any error, the tap-to-retry area stays hidden.
        assertEquals(View.GONE, act.findViewById(R.id.onclick_area).getVisibility());

        // onReceivedError is called directly on the activity's client, with the log's own URL as
        // the failing URL, so the activity reacts as if the page load had failed.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net", AppUtil.getUpdateLogURL());
        assertEquals(View.VISIBLE, act.findViewById(R.id.onclick_area).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.container).getVisibility());
        act.findViewById(R.id.onclick_area).performClick();
        // The tap brings the content back before the reload.
        assertEquals(View.VISIBLE, act.findViewById(R.id.container).getVisibility());
        // After the retry, the last loaded URL is the log's URL again.
        assertEquals(AppUtil.getUpdateLogURL(), shadowOf(web).getLastLoadedUrl());
    }
}
