/*
 * Starts, in one test, screens and fragments built directly rather than through the app's
 * navigation, and checks that each inflates its views and shows data from the test server. Each
 * case builds the screen with Robolectric and drives it by clicks or typed text. It then waits
 * through TestUtil.waitUntil, which idles the main looper until agents on background threads have
 * posted their results. Fragments that look up a title, reload button and frame container in their
 * activity are hosted through host(). Later steps rely on state set by earlier ones, such as the
 * added points and the login of 10001, so the order of the steps matters.
 */
package com.mellelia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mellelia.app.adapter.SiteDetailControlsAdapter;
import com.mellelia.app.feedback.FeedbackFrag;
import com.mellelia.app.login.RegistFrag;
import com.mellelia.app.model.Site;
import com.mellelia.app.more.MoreMainAct;
import com.mellelia.app.notice.NoticeMainAct;
import com.mellelia.app.points.PointsRankFrag;
import com.mellelia.app.points.PointsRuleFrag;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.user.CheckMobilFrag;
import com.mellelia.app.user.ModifyUserInfoAct;
import com.mellelia.app.user.UserMainAct;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.MetroMapUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.Date;

/**
 * The classes of an older version that nothing in the app starts (notice and user hubs, more,
 * their fragments, ...) open with their resources when started.
 */
@RunWith(RobolectricTestRunner.class)
public class ExcludedScreensTest {

    @Before
    public void setUp() {
        // The server replacement must run before any screen is built, since several screens
        // request their lists or user data from it as soon as they start.
        TestServer.start();
    }

    /** A host with the title, frame container and reload button some fragments look up in their activity. */
    private static Activity host(Fragment frag, Intent intent) {
        // A bare Activity is built and set up first, and its content is then replaced, so
        // findViewById finds exactly the three ids created here.
        Activity act = Robolectric.buildActivity(Activity.class, intent).setup().get();
        LinearLayout root = new LinearLayout(act);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(act);
        title.setId(R.id.title);
        Button reload = new Button(act);
        reload.setId(R.id.reloadBtn);
        FrameLayout frame = new FrameLayout(act);
        frame.setId(R.id.fram_container);
        root.addView(title);
        root.addView(reload);
        root.addView(frame);
        act.setContentView(root);
        // Fragment commits are asynchronous, so executePendingTransactions runs this one at once;
        // without it the fragment's views would not exist when host returns, and the first lookup
        // would fail.
        act.getFragmentManager().beginTransaction().add(R.id.fram_container, frag).commit();
        act.getFragmentManager().executePendingTransactions();
        return act;
    }

    private static int rows(Activity act, int listId) {
        // Counts the adapter's items, footer rows included; a missing list or adapter throws, and
        // waitFor turns that into an IllegalStateException that fails the test at once instead of
        // waiting.
        return ((ListView) act.findViewById(listId)).getAdapter().getCount();
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void eachOpensWhenStarted() {
        // notice hub: normal notices, then the urgent ones (2 in the seed), then the lost tab
        final NoticeMainAct notice = Robolectric.buildActivity(NoticeMainAct.class).setup().get();
        TestUtil.waitUntil(() -> rows(notice, R.id.list_view) == 11); // a page of 10 + footer
        notice.findViewById(R.id.noticeUgentBtn).performClick();
        // The same list view now holds the seed's 2 urgent notices plus the footer: 2 + 1 = 3.
        TestUtil.waitUntil(() -> rows(notice, R.id.list_view) == 3);
        notice.findViewById(R.id.lostBtn).performClick();
        // The lost tab is recognised by the text it sets on titleBtn, not by a list count.
        TestUtil.waitUntil(() -> text(notice, R.id.titleBtn).equals("失物招领"));

        // more: about first, help inside the activity's back area, stay tuned
        MoreMainAct more = Robolectric.buildActivity(MoreMainAct.class).setup().get();
        // The expected text is built from AppUtil's version name, so the check does not break when
        // the build's version changes.
        assertEquals("版本：" + AppUtil.getAppVersionName(), text(more, R.id.version));
        more.findViewById(R.id.moreHelpBtn).performClick();
        // The help click commits a fragment transaction; running it at once lets the title be read
        // right after.
        more.getFragmentManager().executePendingTransactions();
        assertEquals("帮助", text(more, R.id.titleBtn));
        more.findViewById(R.id.back_area).performClick();
        // back_area finishes the whole activity rather than only closing the help page.
        assertTrue(more.isFinishing());

        // feedback form checks its fields
        Activity feedback = host(new FeedbackFrag(), new Intent());
        feedback.findViewById(R.id.sendFeedbackBtn).performClick();
        // The empty form is refused before anything is sent: the error shows right after the
        // click, with no wait.
        assertEquals("请至少输入十个字符", text(feedback, R.id.feedbackContentError));

        // points ranking and rules, tips lists
        Store.get().accounts.addPoints("10002", 5, "查看通知公告", new Date());
        final Activity rank = host(new PointsRankFrag(), new Intent());
        TestUtil.waitUntil(() -> rows(rank, R.id.listView) > 0);
        final Activity rule = host(new PointsRuleFrag(), new Intent());
        TestUtil.waitUntil(() -> rows(rule, R.id.listView) > 0);
        final Activity circleTips = host(new com.mellelia.app.circle.TipsFrag(), new Intent());
        TestUtil.waitUntil(() -> rows(circleTips, R.id.list_view) > 1);
        final Activity tips = host(new com.mellelia.app.tips.TipsFrag(), new Intent());
        TestUtil.waitUntil(() -> rows(tips, R.id.list_view) > 1);

        // user hub: info, then the points, coins, prize and card tabs
        TestUtil.login("10001");
        // UserMainAct is built only after TestUtil.login has stored 10001's session in the store
        // and in AppUtil, so its first request runs as that user.
        final UserMainAct user = Robolectric.buildActivity(UserMainAct.class).setup().get();
        // The account 13800000001 is shown masked, keeping the first 3 and last 3 digits:
        // 138*****001. The wait is needed because the info arrives from the server.
        TestUtil.waitUntil(() -> text(user, R.id.mobile).equals("138*****001"));
        assertEquals("小明", text(user, R.id.nickName));
        user.findViewById(R.id.button1).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue; it is kept so the
        // profile screen below is built with the extras the hub passed.
        Intent modifyInfo = shadowOf(user).getNextStartedActivity();
        user.findViewById(R.id.userPointsBtn).performClick();
        TestUtil.waitUntil(() -> user.findViewById(R.id.pointsLogBtn).getVisibility() == View.VISIBLE);
        user.findViewById(R.id.userCoinsBtn).performClick();
        // The coins tab is waited on through the same pointsLogBtn as the points tab.
        TestUtil.waitUntil(() -> user.findViewById(R.id.pointsLogBtn).getVisibility() == View.VISIBLE);
        user.findViewById(R.id.userPrizeBtn).performClick();
        // The prize tab needs no server data, so running its pending transaction is enough before
        // the checks.
        user.getFragmentManager().executePendingTransactions();
        assertEquals(View.VISIBLE, user.findViewById(R.id.my_prize_group).getVisibility());
        assertEquals("我的奖品", ((RadioButton) user.findViewById(R.id.titleBtn)).getText().toString());
        user.findViewById(R.id.userICCardBtn).performClick();
        TestUtil.waitUntil(() -> user.findViewById(R.id.bindingState).getVisibility() == View.VISIBLE);

        // the profile: a new nickname (checked by the server) and real name are saved
        final ModifyUserInfoAct modify = Robolectric.buildActivity(ModifyUserInfoAct.class, modifyInfo).setup().get();
        assertEquals("小明", text(modify, R.id.nickName));
        ((EditText) modify.findViewById(R.id.nickName)).setText("明明");
        ((EditText) modify.findViewById(R.id.realName)).setText("王小明");
        modify.findViewById(R.id.saveButton).performClick();
        // The dialog can be null until the server answers, so it is checked for null before its
        // message is compared with info_modify_success.
        TestUtil.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && modify.getString(R.string.info_modify_success)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // The store is read directly, so both fields are shown to have reached the server and not
        // only the screen.
        assertEquals("明明", Store.get().users.get("10001").getNickname());
        assertEquals("王小明", Store.get().users.get("10001").getRealName());

        // binding a mobile: the code step; e-mail sign-up: a short password is refused
        Activity check = host(new CheckMobilFrag(), new Intent().putExtra("userMobile", "13800000009"));
        assertEquals("13800000009", text(check, R.id.mobileTxtView));
        Activity regist = host(new RegistFrag(), new Intent());
        ((EditText) regist.findViewById(R.id.mailEdTx)).setText("a@b.com");
        ((EditText) regist.findViewById(R.id.niceEdTx)).setText("小刚");
        ((EditText) regist.findViewById(R.id.pwdEdTx)).setText("123");
        regist.findViewById(R.id.registBtn).performClick();
        // A 3-character password is refused on the device with verify_pass_unaccept while the
        // confirmation field is still empty, and nothing is sent.
        assertEquals(regist.getString(R.string.verify_pass_unaccept), text(regist, R.id.pwdErrorMsg));
        ((EditText) regist.findViewById(R.id.pwdEdTx)).setText("123456");
        ((EditText) regist.findViewById(R.id.confPwdEdTx)).setText("123456");
        // With a 6-character password and a matching confirmation the sign-up goes to the server.
        regist.findViewById(R.id.registBtn).performClick();
        // The wait ends only when the store has the new account and AppUtil's user id equals its
        // id, that is, when the app has logged the new user in.
        TestUtil.waitUntil(() -> Store.get().users.find("a@b.com") != null
                && Store.get().users.find("a@b.com").getId().equals(AppUtil.getUserId()));
        // Only the prefix is checked, so the check holds whatever follows "#" in the saved
        // nickname.
        assertTrue(AppUtil.getUserNickname().startsWith("小刚#"));

        // a site row with its first / last train times
        Site site = MetroMapUtil.getAllSites().iterator().next();
        // The train times are set by hand so that the row's expected text is known.
        site.setFirstLastTrainsInfo("06:00-23:00");
        // The notice activity serves only as a Context for the adapter and as the list parent's
        // owner.
        SiteDetailControlsAdapter adp = new SiteDetailControlsAdapter(notice, R.layout.rgen_cell_site_detail_controls);
        adp.setList(Collections.singletonList(site));
        // Passing null as convertView makes the adapter inflate a new row from the given layout.
        View row = adp.getView(0, null, new ListView(notice));
        assertEquals(site.getName(), ((TextView) row.findViewById(R.id.siteName)).getText().toString());
        assertEquals("06:00-23:00", ((TextView) row.findViewById(R.id.endTime)).getText().toString());
    }
}
