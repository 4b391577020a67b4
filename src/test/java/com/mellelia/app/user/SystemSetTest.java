/*
 * Tests the settings screen against the test server. The update check compares the server's latest
 * version with the app's, and the help and about links each start a screen that is then built from
 * the started intent and checked. The about screen's own links start the license article and the
 * update log.
 */
package com.mellelia.app.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.common.ContentArticleAct;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.more.UpdateLogAct;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Settings from my page: the update check (no newer version, then a newer one), the help page in
 * a WebView, and about (version, license article, update log).
 */
@RunWith(RobolectricTestRunner.class)
public class SystemSetTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Runs one update check and returns the message of the dialog it ends with. Dialogs are reset
     * first so that a dialog left by an earlier check cannot satisfy the wait. ProgressDialog is
     * itself an AlertDialog, so it is excluded and the wait ends only on the answer dialog.
     */
    private static String checkUpdate(SystemSetAct act) {
        ShadowAlertDialog.reset();
        act.findViewById(R.id.check_update_area).performClick();
        TestUtil.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void settingsCheckUpdateHelpAndAbout() {
        SystemSetAct act = Robolectric.buildActivity(SystemSetAct.class,
                new Intent(RuntimeEnvironment.getApplication(), SystemSetAct.class)).setup().get();
        assertEquals("已经是最新版本了:)", checkUpdate(act));
        // Raising the server's latest version above the app's 2.1.0, as the about screen shows,
        // makes the next check offer the download.
        Store.get().home.latestVersion = "2.2.0";
        assertEquals("“武汉地铁生活圈”有更新，是否现在下载更新？", checkUpdate(act));

        act.findViewById(R.id.help_area).performClick();
        HelpAct help = Robolectric.buildActivity(HelpAct.class, shadowOf(act).getNextStartedActivity()).setup().get();
        // The help screen loads the help URL from AppUtil into its WebView.
        assertEquals(AppUtil.getHelpURL(), shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());

        act.findViewById(R.id.about_area).performClick();
        AboutAct about = Robolectric.buildActivity(AboutAct.class, shadowOf(act).getNextStartedActivity()).setup().get();
        assertEquals("版本：2.1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        about.findViewById(R.id.license).performClick();
        Intent license = shadowOf(about).getNextStartedActivity();
        assertEquals(ContentArticleAct.class.getName(), license.getComponent().getClassName());
        assertEquals(ArticleType.license, license.getSerializableExtra("articleType"));
        about.findViewById(R.id.updateLogBtn).performClick();
        assertEquals(UpdateLogAct.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
