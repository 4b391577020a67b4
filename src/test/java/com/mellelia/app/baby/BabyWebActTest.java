package com.mellelia.app.baby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.mellelia.app.R;
import com.mellelia.app.common.ProgressWebView;
import com.mellelia.app.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The star-baby page: loads its web page; a load error shows the error page, a tap loads the start page
 * again.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyWebActTest {

    @Test
    public void pageErrorPageAndRetry() {
        BabyWebAct act = Robolectric.buildActivity(BabyWebAct.class).setup().get();
        ProgressWebView web = (ProgressWebView) act.findViewById(R.id.webView);
        assertEquals(AppUtil.getStarBabyURL(), shadowOf(web).getLastLoadedUrl());

        // the user follows a link in the page, and that page fails
        String link = "http://app.metro-service.example/metro-app-portal/m/vote.dhtml";
        // A different page is loaded first, so the check after the tap shows the retry goes back
        // to the start page and not to the failed link.
        web.loadUrl(link);
        View error = act.findViewById(R.id.onclick_area);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_REFUSED", link);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.container).getVisibility());

        error.performClick();
        // The tap restores the page view and hides the error area.
        assertEquals(AppUtil.getStarBabyURL(), shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.container).getVisibility());
    }
}
