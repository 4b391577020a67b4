/*
 * Checks the points and beans screens of seeded user 10001 against the test server, following each
 * link by clicking it and reading the next started activity. The points log is paged by driving
 * the activity's scroll listener directly, and its second page is the last one.
 */
package com.mellelia.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.card.BeansOrderAct;
import com.mellelia.app.common.ContentArticleAct;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * My points (usable and total, the rules links, the log paged ten at a time) and my beans (usable
 * beans, rules, orders link), opened from my page.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsBeansTest {

    private SignupUser user;

    @Before
    public void setUp() {
        TestServer.start();
        // Every test runs as user 10001, whose seeded data gives twelve points logs of 5 points
        // each and 120 usable beans.
        user = TestUtil.login("10001");
    }

    private static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view and returns the intent of the next started activity, or null when the click
     * started none.
     */
    private static Intent next(android.app.Activity act, int id) {
        act.findViewById(id).performClick();
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void myPointsAndPagedLog() {
        final MyPointsAct act = Robolectric.buildActivity(MyPointsAct.class,
                new Intent(RuntimeEnvironment.getApplication(), MyPointsAct.class)).setup().get();
        // The log button becomes visible once the points data has loaded, so values are read only
        // after that.
        TestUtil.waitUntil(() -> act.findViewById(R.id.beansLogBtn).getVisibility() == View.VISIBLE);
        // Twelve seeded logs of 5 points each make 60 usable and 60 total points.
        assertEquals("60", text(act, R.id.usablePoints));
        assertEquals("60", text(act, R.id.totalPoints));
        Intent explain = next(act, R.id.pointsExplainBtn);
        assertEquals(ContentArticleAct.class.getName(), explain.getComponent().getClassName());
        assertEquals(ArticleType.pointsRule, explain.getSerializableExtra("articleType"));
        assertEquals(com.mellelia.app.points.PointsRuleAct.class.getName(), next(act, R.id.beansRuleBtn).getComponent().getClassName());

        final PointsLogAct log = Robolectric.buildActivity(PointsLogAct.class, next(act, R.id.beansLogBtn)).setup().get();
        final ListView list = log.findViewById(R.id.container);
        // Eleven items: the first page of ten logs plus the footer row.
        TestUtil.waitUntil(() -> list.getAdapter().getCount() == 11);
        // Reports the list as scrolled to its end (first item 0, 11 visible of 11) and then idle,
        // which requests the next page.
        log.onScrollLis.onScroll(list, 0, 11, 11);
        log.onScrollLis.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Thirteen items: all twelve logs plus the footer, whose text then says there is nothing
        // more.
        TestUtil.waitUntil(() -> list.getAdapter().getCount() == 13);
        assertEquals(log.getString(R.string.nomore), text(log, R.id.footerText));
    }

    @Test
    public void myBeansAndLinks() {
        final MyBeansAct act = Robolectric.buildActivity(MyBeansAct.class,
                new Intent(RuntimeEnvironment.getApplication(), MyBeansAct.class)).setup().get();
        // Waits for the seeded 120 usable beans to appear.
        TestUtil.waitUntil(() -> "120".equals(text(act, R.id.usableBeans)));
        Intent rule = next(act, R.id.beansRuleBtn);
        assertEquals(BeansRuleAct.class.getName(), rule.getComponent().getClassName());
        assertEquals(ArticleType.coinsRule, rule.getSerializableExtra("articleType"));
        assertEquals(BeansOrderAct.class.getName(), next(act, R.id.beansLogBtn).getComponent().getClassName());
        // the beans rule page shows the server's coins rule article
        final BeansRuleAct rulePage = Robolectric.buildActivity(BeansRuleAct.class, rule).setup().get();
        final WebView web = rulePage.findViewById(R.id.webView);
        // The rule page loads its article as HTML data, and the server's article text names the
        // article type followed by 的说明.
        TestUtil.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(ArticleType.coinsRule + "的说明"));
    }
}
