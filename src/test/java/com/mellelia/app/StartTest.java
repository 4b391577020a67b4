/*
 * Checks the first launch and the splash with Robolectric in native graphics mode, which lets the
 * splash be drawn into a bitmap and its colours compared. The guide test launches twice, showing
 * that the guide appears on the first launch and later launches forward to MainAct. The splash
 * test starts MainAct three times: with no start ad, with the server's ad, and with that ad
 * already saved. Before each of these starts the static splash flag is reset through
 * TestUtil.setSplashShown, so the splash shows again.
 */
package com.mellelia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mellelia.app.model.StaticAdv;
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
import org.robolectric.annotation.GraphicsMode;

/**
 * The first run: the guide from the launcher, the splash with the start-page ad, then the home grid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    private Context app;

    @Before
    public void setUp() {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    private Activity launch() {
        // The package's launcher intent is passed, so the guide gets the same intent a real launch
        // from the launcher would give it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(FirstGuideAct.class, launch).setup().get();
    }

    @Test
    public void guideShowsFivePagesOnceAndItsButtonOpensHome() {
        Activity guide = launch();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.whatsnew_viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        // Page 4 is the last of the 5 pages (0-based); passTime lets the page change settle before
        // the button is clicked.
        pager.setCurrentItem(4);
        TestUtil.passTime(500);
        guide.findViewById(R.id.imageBtn).performClick();
        assertEquals(MainAct.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // the next launch goes straight to the home screen
        Activity again = launch();
        // The second launch finishes at once and forwards to MainAct, because the guide was
        // already completed.
        assertTrue(again.isFinishing());
        assertEquals(MainAct.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** the colour in the middle of the splash picture */
    private static int splashColor(Activity home) {
        View welcome = home.findViewById(R.id.welcome);
        // The view is drawn into a bitmap of its own size; the pixel at a quarter of the width and
        // height is read, and masking with 0xffffff drops its alpha.
        Bitmap b = Bitmap.createBitmap(welcome.getWidth(), welcome.getHeight(), Bitmap.Config.ARGB_8888);
        welcome.draw(new Canvas(b));
        return b.getPixel(b.getWidth() / 4, b.getHeight() / 4) & 0xffffff;
    }

    @Test
    public void splashShowsWelcomeOrTheStartAdThenFadesToTheGrid() {
        StaticAdv ad = Store.get().home.startAd;
        // The ad is taken off the store so the plain welcome picture shows; it is put back for the
        // second start below.
        Store.get().home.startAd = null;
        TestUtil.setSplashShown(false);
        Activity home = Robolectric.buildActivity(MainAct.class).setup().get();
        TestUtil.passTime(1000);
        assertEquals(0x1565C0, splashColor(home)); // welcome.jpg
        assertNull(home.findViewById(R.id.gv_share));
        // After 1 s the splash still shows and the grid is not inflated; 5 s later the grid exists
        // and the welcome view is gone, so the splash ends between 1 s and 6 s.
        TestUtil.passTime(5000);
        assertNotNull(home.findViewById(R.id.gv_share));
        assertNull(home.findViewById(R.id.welcome));

        // the server's ad: its name is kept, its picture fetched, saved and shown
        Store.get().home.startAd = ad;
        TestUtil.setSplashShown(false);
        home = Robolectric.buildActivity(MainAct.class).setup().get();
        // The wait ends when FileUtil finds the downloaded picture saved under the ad's name.
        TestUtil.waitUntil(() -> FileUtil.selectAdImage(app, "start-ad-1.jpg"));
        assertEquals("start-ad-1.jpg", AppUtil.getPreference("ad_name"));
        // Half a second lets the saved picture be drawn in the welcome view before its colour is
        // read.
        TestUtil.passTime(500);
        assertEquals(0x2E7D32, splashColor(home));

        // the next start shows the saved ad at once
        TestUtil.setSplashShown(false);
        Activity next = Robolectric.buildActivity(MainAct.class).setup().get();
        // There is no wait here: the saved picture shows as soon as MainAct is created, before any
        // download.
        assertEquals(0x2E7D32, splashColor(next));
    }
}
