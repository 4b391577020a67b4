/*
 * Covers the points ranking board, its offline retry page, and the rules list with a rule's
 * detail. ranking builds PointsMainAct and runs pending agents so the board is loaded; rankOf then
 * scans the adapter for a nickname. In the first test a logged-in user earns points by opening a
 * notice detail, and the Store on the test server keeps that award, so the second ranking call
 * shows the user.
 */
package com.mellelia.app.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.common.ContentArticleAct;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.enums.PointsRuleType;
import com.mellelia.app.model.PointsRule;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.notice.NoticeDetailAct;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.util.ViewUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

/**
 * Points ranking (this month's points from the points log) with its info article, the points rules
 * and a rule's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** the ranking screen once its board has loaded */
    private static PointsMainAct ranking() {
        PointsMainAct act = Robolectric.buildActivity(PointsMainAct.class, new Intent()).setup().get();
        // Runs the pending background work, so the adapter already holds the board when rankOf
        // reads it.
        TestUtil.finishAgents();
        return act;
    }

    /** the row of a nickname on the board, or -1 */
    private static int rankOf(PointsMainAct act, String nickname) {
        // Each item is cast to SignupUser, so the board adapter must hold only users; an absent
        // nickname returns -1 instead of failing.
        ListAdapter rows = ((ListView) act.findViewById(R.id.listView)).getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (nickname.equals(((SignupUser) rows.getItem(i)).getNickname())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aUserWhoEarnsPointsMovesUpTheRanking() {
        // Before the award this month the user is not on the board at all.
        assertEquals(-1, rankOf(ranking(), "小红"));
        // 小红 reads a notice in the app and gets its points this month
        TestUtil.login("10002");
        // Opening notice n1 with vis set to visible as the logged-in user is what earns the
        // points; the wait on the success toast ensures the award is recorded before the ranking
        // is reopened.
        Robolectric.buildActivity(NoticeDetailAct.class, new Intent(RuntimeEnvironment.getApplication(), NoticeDetailAct.class)
                .putExtra("notice", Store.get().notices.notice("n1")).putExtra("vis", "visible")).setup();
        TestUtil.waitUntil(() -> "查看通知公告积分成功！".equals(ShadowToast.getTextOfLatestToast()));

        PointsMainAct act = ranking();
        // Calendar.MONTH is zero-based, hence the +1: January gives 0 + 1 = 1.
        assertEquals((Calendar.getInstance().get(Calendar.MONTH) + 1) + "月积分排行",
                ((TextView) act.findViewById(R.id.title)).getText().toString());
        int rank = rankOf(act, "小红");
        assertTrue(rank >= 0);
        ListView lv = act.findViewById(R.id.listView);
        View row = lv.getAdapter().getView(rank, null, lv);
        // The rank column is the 1-based row position, so row 0 shows 1.
        assertEquals(String.valueOf(rank + 1), ((TextView) row.findViewById(R.id.rankNumber)).getText().toString());
        // The user's only points this month are the single notice award, so the column equals that
        // rule's points.
        assertEquals(String.valueOf(Store.get().misc.rules.get(PointsRuleType.notice).getPoints()),
                ((TextView) row.findViewById(R.id.usablePoints)).getText().toString());
        // The mobile number is shown masked, with the middle digits replaced by stars.
        assertEquals("138****0002", ((TextView) row.findViewById(R.id.mobileNumber)).getText().toString());

        act.findViewById(R.id.rightBtn).performClick();
        Intent article = shadowOf(act).getNextStartedActivity();
        assertEquals(ContentArticleAct.class.getName(), article.getComponent().getClassName());
        assertEquals(ArticleType.activityIntroduce, article.getSerializableExtra("articleType"));
    }

    @Test
    public void rankingOfflineShowsRetryPage() {
        // A points log entry is added first, so the board has a row to show once the retry
        // succeeds.
        Store.get().accounts.addPoints("10002", 5, "查看通知公告", new Date());
        TestUtil.offline();
        PointsMainAct act = Robolectric.buildActivity(PointsMainAct.class, new Intent()).setup().get();
        final TextView tips = act.findViewById(R.id.tips_info);
        TestUtil.waitUntil(() -> tips.isShown());
        assertEquals(act.getString(R.string.err_network_failed_clickable), tips.getText().toString());

        // The server is restarted before the tap so the retry can succeed; the tap goes to the
        // tip's parent, the clickable area.
        TestServer.start();
        ((View) tips.getParent()).performClick();
        final ListView lv = act.findViewById(R.id.listView);
        // Both conditions are needed: rows loaded and the list shown in place of the retry page.
        TestUtil.waitUntil(() -> lv.getAdapter().getCount() > 0 && lv.isShown());
    }

    @Test
    public void rulesListAndDetailMarkTheRuleRead() {
        PointsRuleAct act = Robolectric.buildActivity(PointsRuleAct.class, new Intent()).setup().get();
        final ListView lv = act.findViewById(R.id.listView);
        // One rule row per PointsRuleType value.
        TestUtil.waitUntil(() -> lv.getAdapter().getCount() == PointsRuleType.values().length);
        PointsRule newest = (PointsRule) lv.getAdapter().getItem(0);
        // Row 0 is expected to be the signup rule, shown as 50 points.
        assertEquals(PointsRuleType.signup, newest.getId());
        assertEquals("50", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.points)).getText().toString());

        // Robolectric records the detail intent without starting it, so the detail screen is built
        // from that intent by hand.
        shadowOf(lv).performItemClick(0);
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(PointsRuleDetailAct.class.getName(), detail.getComponent().getClassName());
        PointsRuleDetailAct page = Robolectric.buildActivity(PointsRuleDetailAct.class, detail).setup().get();
        // Waits until ViewUtil.check reports the signup id, which the gray read mark below depends
        // on.
        TestUtil.waitUntil(() -> ViewUtil.check("signup"));
        String html = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("注册用户可获得50积分"));

        // back on the list the rule is shown as read
        View row = lv.getAdapter().getView(0, null, lv);
        // A fresh getView reads the current read state, so the signup row now has the gray mark.
        assertEquals(R.drawable.list_item_gray, shadowOf(((ImageView) row.findViewById(R.id.leftImg)).getDrawable()).getCreatedFromResId());
    }
}
