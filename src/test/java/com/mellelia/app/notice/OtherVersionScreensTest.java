/*
 * Opens four list fragments and two web detail screens against the test server and checks that
 * each fills its list or page. showsRows hosts a fragment in a bare Activity and polls its list
 * adapter. page polls the WebView for its latest loadDataWithBaseURL call and returns that HTML.
 * TestServer.start runs in setUp so that every wait below has a server to answer it.
 */
package com.mellelia.app.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.model.InvestmentInfo;
import com.mellelia.app.model.LostAndFound;
import com.mellelia.app.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The screens of another version that nothing starts: each opens and shows its data when started.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionScreensTest {

    /**
     * The application context, used only to build the explicit intents for the two detail screens.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * The adapter is expected to hold exactly one entry beyond the data rows, so rows of 10 waits
     * for a count of 11. A null title skips the tab label check, as for the notice fragment.
     */
    private static void showsRows(Fragment frag, int rows, String title) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow attaches the fragment synchronously, so getView is already built on the next
        // line; a plain commit would leave it null until the main looper ran.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, frag).commitNow();
        ListView list = (ListView) frag.getView().findViewById(R.id.list_view);
        TestUtil.waitUntil(() -> list.getAdapter().getCount() == rows + 1);
        if (title != null) {
            assertEquals(title, ((RadioButton) frag.getView().findViewById(R.id.titleBtn)).getText().toString());
        }
    }

    private static String page(Activity act) {
        WebView web = (WebView) act.findViewById(R.id.webView);
        // The HTML arrives asynchronously, so this polls until some load has been recorded; only
        // the latest load's data is returned.
        TestUtil.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void eachOpensWhenStarted() {
        showsRows(new NoticeCombineFrag(), 10, null);
        showsRows(new LostFrag(), 10, "失物招领");
        showsRows(new InvestFrag(), 3, "招投标信息");
        showsRows(new PrevueFrag(), 3, "节目预告");

        LostAndFound lost = new LostAndFound();
        lost.setId("l1");
        // Only the id is set on the model passed as the serializable extra, yet the asserted text
        // is not in it, so the screen must get its content by that id.
        Activity lostPage = Robolectric.buildActivity(LostDetailAct.class,
                new Intent(context, LostDetailAct.class).putExtra("lost", lost)).setup().get();
        assertTrue(page(lostPage).contains("拾获黑色双肩包"));

        InvestmentInfo invest = new InvestmentInfo();
        invest.setId("v1");
        Activity investPage = Robolectric.buildActivity(InvestDetailAct.class,
                new Intent(context, InvestDetailAct.class).putExtra("invest", invest)).setup().get();
        assertTrue(page(investPage).contains("车站保洁服务招标公告"));
    }
}
