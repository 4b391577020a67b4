package com.mellelia.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.card.CardMainAct;
import com.mellelia.app.model.StaticAdv;
import com.mellelia.app.points.PointsMainAct;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home banner: the server's ads, fetched once and then shown from the saved pictures, filled
 * up to three with a default picture; it advances every 5 s, and a tap opens the ad's link.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchPicFragTest {

    @Before
    public void setUp() {
        TestServer.start();
        // The splash is marked as shown before MainAct starts.
        TestUtil.setSplashShown(true);
    }

    /** the page the banner shows at a position (what the pager takes from its adapter) */
    private static View page(Activity home, int position) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.whatsnew_viewpager);
        // instantiateItem builds the page for any position; its tag holds the StaticAdv it shows.
        return (View) pager.getAdapter().instantiateItem(pager, position);
    }

    private static StaticAdv ad(Activity home, int position) {
        return (StaticAdv) page(home, position).getTag();
    }

    @Test
    public void bannerShowsTheServerAdsAdvancesAndOpensTheirLinks() {
        final Context app = RuntimeEnvironment.getApplication();
        Activity home = Robolectric.buildActivity(MainAct.class).setup().get();
        // the two pictures come in either order; the banner is complete when both are noted
        TestUtil.waitUntil(() -> "home-ad-1.jpg".equals(AppUtil.getPreference("HOME_AD_NAME0"))
                && "home-ad-2.jpg".equals(AppUtil.getPreference("HOME_AD_NAME1")));
        // Both pictures are saved as files, which lets the next start show them without a fetch.
        assertTrue(FileUtil.selectAdImage(app, "home-ad-1.jpg"));
        assertTrue(FileUtil.selectAdImage(app, "home-ad-2.jpg"));

        // the pictures in a row: the two ads and a default one; the banner moves on by itself
        ViewPager pager = (ViewPager) home.findViewById(R.id.whatsnew_viewpager);
        // The pager need not start at 0 and its pages repeat, so every position is counted from
        // the current one.
        int pos = pager.getCurrentItem();
        assertEquals("home-1", ad(home, pos).getId());
        assertEquals("home-2", ad(home, pos + 1).getId());
        assertEquals("jump:com.mellelia.app.richscan.ScanMainAct", ad(home, pos + 2).getLink());
        // The row repeats every 3 pages: pos home-1, pos+1 home-2, pos+2 the default, pos+3 home-1
        // again.
        assertEquals("home-1", ad(home, pos + 3).getId());
        // 10100 ms is two 5 s steps plus 100 ms of slack, so the pager moves on by exactly 2.
        TestUtil.passTime(10100);
        assertEquals(pos + 2, pager.getCurrentItem());

        // The first ad's link jumps to an app screen; the second is a web link opened with
        // ACTION_VIEW.
        page(home, pos).performClick();
        assertEquals(PointsMainAct.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        page(home, pos + 1).performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("http://app.metro-service.example/m/activity.html"), link.getData());

        // the next start shows the saved pictures at once
        Activity next = Robolectric.buildActivity(MainAct.class).setup().get();
        ViewPager nextPager = (ViewPager) next.findViewById(R.id.whatsnew_viewpager);
        assertEquals("home-1", ad(next, nextPager.getCurrentItem()).getId());
    }

    @Test
    public void withNoServerAdsTheDefaultCardPictureOpensTheCardScreen() {
        // With the ad list empty, only default pictures fill the banner; the one at pos+1 opens
        // the card screen.
        Store.get().home.homeAds.clear();
        Activity home = Robolectric.buildActivity(MainAct.class).setup().get();
        // Lets the empty answer reach the banner before its pages are read.
        TestUtil.finishAgents();
        int pos = ((ViewPager) home.findViewById(R.id.whatsnew_viewpager)).getCurrentItem();
        page(home, pos + 1).performClick();
        assertEquals(CardMainAct.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
