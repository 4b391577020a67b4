/*
 * Robolectric test that follows the real launch path: the launcher activity declared for the
 * package, then whatever activity its guide button starts. TestUtil.passTime advances time between
 * steps. The screenshot is drawn from the decor view into a bitmap, and visible text is gathered
 * by a recursive walk of the view tree. The test fails if there is no launcher, if the home grid
 * never appears, or if the final activity is not MainAct.
 */
package com.mellelia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelia.app.server.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (`mvn -B test -Dtest=AppStart`): starts the server replacement, launches the
 * app's launcher intent, walks a first-time user through the guide to the home screen, writes
 * target/screens/home.png and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // TestServer is started before launch, so requests the app makes at start can reach it.
        int port = TestServer.start();
        System.out.println("server replacement on port " + port);

        Context app = RuntimeEnvironment.getApplication();
        // The launcher is resolved from the package rather than named here, so the test follows
        // whichever activity is declared.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", launch);
        System.out.println("launcher: " + launch.getComponent().getClassName());
        // setup() drives create, start, resume and visible, so the guide's views exist for
        // findViewById.
        Activity guide = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        ViewPager pager = (ViewPager) guide.findViewById(R.id.whatsnew_viewpager);
        // Each guide page is visited in order, with 500 ms passing after each switch.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            TestUtil.passTime(500);
            System.out.println("guide page " + (i + 1) + " of " + pager.getAdapter().getCount());
        }
        guide.findViewById(R.id.imageBtn).performClick();
        // The click only records a started intent, because Robolectric launches no activity by
        // itself, so the next activity is built by hand below.
        Intent next = shadowOf(guide).getNextStartedActivity();
        System.out.println("guide button opens " + next.getComponent().getClassName());

        Activity home = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("splash ...");
        // Six seconds pass so the splash stage can end before the home grid is checked.
        TestUtil.passTime(6000);
        assertNotNull("home screen not shown", home.findViewById(R.id.gv_share));
        // the banner's ads and pictures come from the server replacement
        TestUtil.passTime(3000);

        View root = home.getWindow().getDecorView();
        // The bitmap takes its size from the decor view, laid out under the w360dp-h640dp xhdpi
        // qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Robolectric renders no frames, so the splash page that faded out is still held for its
        // exit animation's last frame; a device drops it on the next frame
        ((ViewGroup) home.findViewById(android.R.id.content)).clearDisappearingChildren();
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs creates target/screens if needed; its false result when the folder already exists
        // is ignored.
        dir.mkdirs();
        File png = new File(dir, "home.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        List<String> labels = new ArrayList<String>();
        collectLabels(root, labels);
        System.out.println("home screen (" + home.getClass().getSimpleName() + "): " + labels);
        System.out.println("screenshot: " + png.getAbsolutePath());
        // This check comes last, so a wrong screen still leaves its picture and text behind for
        // inspection.
        assertEquals(MainAct.class, home.getClass());
    }

    private static void collectLabels(View v, List<String> labels) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and labels come out in depth-first order with parents before
        // children.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            labels.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectLabels(((ViewGroup) v).getChildAt(i), labels);
            }
        }
    }
}
