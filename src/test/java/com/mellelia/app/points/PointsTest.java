package com.mellelia.app.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.common.ContentArticleAct;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.enums.PointsRuleType;
import com.mellelia.app.model.PointsRule;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.util.ViewUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * Points ranking with its info article, the points rules and a rule's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void rankingShowsTheBoardAndItsArticle() {
        PointsMainAct act = Robolectric.buildActivity(PointsMainAct.class, new Intent()).setup().get();
        final ListView lv = act.findViewById(R.id.listView);
        TestUtil.waitUntil(() -> lv.getAdapter().getCount() == 10);
        assertEquals((Calendar.getInstance().get(Calendar.MONTH) + 1) + "月积分排行",
                ((TextView) act.findViewById(R.id.title)).getText().toString());
        SignupUser first = (SignupUser) lv.getAdapter().getItem(0);
        SignupUser second = (SignupUser) lv.getAdapter().getItem(1);
        assertTrue(first.getTotalPoints() >= second.getTotalPoints());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("1", ((TextView) row.findViewById(R.id.rankNumber)).getText().toString());
        assertEquals(first.getNickname(), ((TextView) row.findViewById(R.id.nickname)).getText().toString());

        act.findViewById(R.id.rightBtn).performClick();
        Intent article = shadowOf(act).getNextStartedActivity();
        assertEquals(ContentArticleAct.class.getName(), article.getComponent().getClassName());
        assertEquals(ArticleType.activityIntroduce, article.getSerializableExtra("articleType"));
    }

    @Test
    public void rankingOfflineShowsRetryPage() {
        TestUtil.offline();
        PointsMainAct act = Robolectric.buildActivity(PointsMainAct.class, new Intent()).setup().get();
        final TextView tips = act.findViewById(R.id.tips_info);
        TestUtil.waitUntil(() -> tips.isShown());
        assertEquals(act.getString(R.string.err_network_failed_clickable), tips.getText().toString());

        TestServer.start();
        ((View) tips.getParent()).performClick();
        final ListView lv = act.findViewById(R.id.listView);
        TestUtil.waitUntil(() -> lv.getAdapter().getCount() == 10 && lv.isShown());
    }

    @Test
    public void rulesListAndDetailMarkTheRuleRead() {
        PointsRuleAct act = Robolectric.buildActivity(PointsRuleAct.class, new Intent()).setup().get();
        final ListView lv = act.findViewById(R.id.listView);
        TestUtil.waitUntil(() -> lv.getAdapter().getCount() == PointsRuleType.values().length);
        PointsRule newest = (PointsRule) lv.getAdapter().getItem(0);
        assertEquals(PointsRuleType.signup, newest.getId());
        assertEquals("50", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.points)).getText().toString());

        shadowOf(lv).performItemClick(0);
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(PointsRuleDetailAct.class.getName(), detail.getComponent().getClassName());
        PointsRuleDetailAct page = Robolectric.buildActivity(PointsRuleDetailAct.class, detail).setup().get();
        TestUtil.waitUntil(() -> ViewUtil.check("signup"));
        String html = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadData().data;
        assertTrue(html, html.contains("注册用户可获得50积分"));

        // back on the list the rule is shown as read
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(R.drawable.list_item_gray, shadowOf(((ImageView) row.findViewById(R.id.leftImg)).getDrawable()).getCreatedFromResId());
    }
}
