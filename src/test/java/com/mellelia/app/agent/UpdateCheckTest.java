/*
 * Checks the update check of MainAct against TestServer and the version comparison behind it. The
 * download test writes a newer version into the Store's home record before the screen starts.
 * updateDialog then picks this screen's dialog out of all the dialogs shown in the run. After
 * "yes", the installer Intent and the downloaded file are compared with what Home serves for that
 * version.
 */
package com.mellelia.app.agent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;

import com.mellelia.app.MainAct;
import com.mellelia.app.TestUtil;
import com.mellelia.app.server.Home;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * The update check at start: a newer version on /latest opens the dialog, and "yes" downloads its
 * APK from the server and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Before
    public void setUp() {
        TestServer.start();
        TestUtil.setSplashShown(true);
    }

    /** the update dialog of this screen (a screen of an earlier test may still be checking) */
    private static AlertDialog updateDialog(Activity home) {
        // ShadowDialog can also list dialogs of other screens, so the base context must be this
        // activity and the message must name the version the test set.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && ((ContextWrapper) d.getContext()).getBaseContext() == home
                    && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("2.2.0")) {
                return (AlertDialog) d;
            }
        }
        // Null until the dialog has come up, which the waitUntil call in the test keeps checking.
        return null;
    }

    @Test
    public void newerVersionOffersTheDownloadAndInstallsIt() throws Exception {
        // Set before MainAct is built, because the check runs while that screen starts.
        Store.get().home.latestVersion = "2.2.0";
        Activity home = Robolectric.buildActivity(MainAct.class).setup().get();
        TestUtil.waitUntil(() -> updateDialog(home) != null);
        AlertDialog dialog = updateDialog(home);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The install Intent only follows the end of the download, so it is awaited.
        TestUtil.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Reads the file the Intent points at and compares it byte for byte with the server's APK
        // for that path.
        assertArrayEquals(Home.apk("/download/metro-2.2.0.apk"),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void onlyAHigherVersionCountsAsNewer() {
        // These cases pin the rule: the same version 2.1.0 or any lower one does not count, any
        // higher one does, and 10.0.0 beats 2.x, which a plain string comparison would not give.
        assertFalse(AppUtil.shouldUpdateToNewVersion("2.1.0"));
        assertTrue(AppUtil.shouldUpdateToNewVersion("2.1.1"));
        assertTrue(AppUtil.shouldUpdateToNewVersion("2.2.0"));
        assertTrue(AppUtil.shouldUpdateToNewVersion("10.0.0"));
        assertFalse(AppUtil.shouldUpdateToNewVersion("2.0.9"));
        assertFalse(AppUtil.shouldUpdateToNewVersion("1.9.9"));
    }
}
