/*
 * Opens the policy screen as a logged-in user and checks the first tab's article, the points award
 * and a tab switch. A second open the same day gets no award. With the fetch flag cleared and the
 * network off, the cached article still shows. A tab never fetched shows the retry page. The HTML
 * cache is kept in preferences keyed by article type, which is what the offline run falls back to.
 */
package com.mellelia.app.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.enums.PointsRuleType;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Policies from the home grid: three tabs of articles, kept and shown from the cache when the
 * network fails; a logged-in reader's points once a day.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyMainActTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    private static String page(PolicyMainAct act) {
        WebView web = (WebView) act.findViewById(R.id.webView);
        // Returns an empty string while there is no WebView or nothing loaded, so the waits can
        // poll contains without null checks.
        return web == null || shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void tabsShowArticlesAndTheCacheWhenOfflineAndPointsOnceADay() {
        SignupUser user = TestUtil.login("10002");
        int points = user.getUsablePoints();
        // The expected gain is exactly one policy rule award.
        int rule = Store.get().misc.rules.get(PointsRuleType.policy).getPoints();
        PolicyMainAct act = Robolectric.buildActivity(PolicyMainAct.class).setup().get();
        // Waits for both the article and the award, since they may arrive in either order.
        TestUtil.waitUntil(() -> page(act).contains("乘车须知的说明") && user.getUsablePoints() == points + rule);
        assertEquals("查看政策须知积分成功！", ShadowToast.getTextOfLatestToast());
        act.findViewById(R.id.policyPriceBtn).performClick();
        TestUtil.waitUntil(() -> page(act).contains("票务政策的说明"));
        assertEquals("票务政策", ((TextView) act.findViewById(R.id.title)).getText().toString());
        // The fetched HTML is stored under the preference "ArticleType" plus the type name, here
        // ticketPolicy.
        assertTrue(AppUtil.getPreference("ArticleTypeticketPolicy").contains("票务政策的说明"));

        PolicyMainAct again = Robolectric.buildActivity(PolicyMainAct.class).setup().get();
        TestUtil.waitUntil(() -> page(again).contains("乘车须知的说明"));
        // Gives any second award 300 ms to land before asserting that none did.
        TestUtil.idleFor(300);
        assertEquals(points + rule, user.getUsablePoints()); // once a day

        // the next start of the app fetches again; the network fails, the cache is shown
        AppUtil.setPreference("gettedPolicyIntro", false);
        TestUtil.offline();
        PolicyMainAct offline = Robolectric.buildActivity(PolicyMainAct.class).setup().get();
        TestUtil.waitUntil(() -> page(offline).contains("乘车须知的说明"));

        // never fetched: the error page
        offline.findViewById(R.id.policyServiceBtn).performClick();
        TestUtil.waitUntil(() -> offline.findViewById(R.id.onclick_area) != null
                && offline.findViewById(R.id.onclick_area).getVisibility() == View.VISIBLE);
        assertEquals("网络连接失败，点击重试", ((TextView) offline.findViewById(R.id.tips_info)).getText().toString());
    }
}
