/*
 * Drives the feedback screens against the test server, with login state cleared before each test.
 * Lists are reached by reading FeedbackMainAct's fragment fields through reflection and reading
 * their adapters directly, with the adapter's last item counted as the footer. Paging, pull to
 * refresh and likes go through the real scroll listener, touch events and buttons. The test then
 * waits on adapter state and checks the server-side store and the local praise table. The
 * edit-screen tests cover the form's error messages, the fields of the stored feedback and the
 * once-a-day points.
 */
package com.mellelia.app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.common.PublishFeedbackWrap;
import com.mellelia.app.login.LoginAct;
import com.mellelia.app.model.Feedback;
import com.mellelia.app.model.PublishFeedback;
import com.mellelia.app.server.Misc;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

/**
 * Feedback: the list (paging, pull to refresh, like / unlike, praise sync), my feedback and writing
 * feedback with its checks and daily points.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void setUp() {
        TestServer.start();
        // Each test starts logged out; tests that need a user call TestUtil.login themselves.
        AppUtil.setLoginInfosNull();
    }

    private FeedbackMainAct open() {
        // An empty Intent is enough; setup() takes the activity through create, start and resume,
        // so its fragments have views.
        return Robolectric.buildActivity(FeedbackMainAct.class, new Intent()).setup().get();
    }

    private static ListView list(FeedbackMainAct act, String fragmentField) {
        // The fragment is read from a private field by name, so renaming mFeedbackAll or
        // mFeedBackMine breaks these helpers; getView() needs the fragment to be created.
        return ((android.support.v4.app.Fragment) ReflectionHelpers.getField(act, fragmentField)).getView()
                .findViewById(R.id.listView);
    }

    private static PublishFeedbackWrap row(ListView lv, int i) {
        return (PublishFeedbackWrap) lv.getAdapter().getItem(i);
    }

    /** the list's rows without the footer */
    private static int rows(ListView lv) {
        // With 10 feedback rows loaded the adapter reports 11 items, so this returns 10.
        return lv.getAdapter().getCount() - 1;
    }

    private static View rowView(ListView lv, int i) {
        // No recycled view is passed, so the view is newly bound to the current item before any
        // click on it.
        return lv.getAdapter().getView(i, null, lv);
    }

    private static void pullDown(ListView lv) {
        long t = SystemClock.uptimeMillis();
        // Down at y 0, moves to 600 and then 900, and up at 900: one long downward drag, with
        // every event sharing one timestamp.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_MOVE, 900},
                {MotionEvent.ACTION_UP, 900}}) {
            // x stays at 10 for every event, and the meta state is 0.
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
    }

    @Test
    public void listPagesRefreshesLikesAndSyncsPraises() {
        TestUtil.login("10001");
        FeedbackMainAct act = open();
        final ListView lv = list(act, "mFeedbackAll");
        TestUtil.waitUntil(() -> rows(lv) == 10);
        assertEquals("pf-1", row(lv, 0).getPublishFeedback().getId());
        // praise sync: 小明's praises reach the local table and mark their rows
        TestUtil.waitUntil(() -> row(lv, 3).isZan());
        // isPraiseExist returns the praise id, or null when none is stored, as the assertNull at
        // the end shows.
        assertEquals("pr-1", AppUtil.getDBHelper().isPraiseExist("10001", "pf-2"));
        assertTrue(row(lv, 1).isZan());

        // scrolling to the end loads the older page, which is the last
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(lv, "mOnScrollListener");
        // Visible items 0 through 11 out of 11 puts the footer on screen; the idle state after it
        // starts the load of the next page.
        scroll.onScroll(lv, 0, 11, 11);
        scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 10 + 3: the older page adds 3 rows, and as the last page it switches the footer to the
        // nomore text.
        TestUtil.waitUntil(() -> rows(lv) == 13);
        assertEquals("pf-13", row(lv, 12).getPublishFeedback().getId());
        // the older page's likes leave the first page's as they are
        TestUtil.finishAgents();
        assertTrue(row(lv, 1).isZan() && row(lv, 3).isZan());
        assertEquals(act.getString(R.string.nomore), ((TextView) lv.findViewById(R.id.footerText)).getText().toString());

        // pulling down brings what was published since
        PublishFeedback fresh = new PublishFeedback();
        fresh.setId("pf-new");
        fresh.setNickname("新乘客");
        fresh.setPublishTime(new Date());
        fresh.setDescription("刚发布的建议");
        // The add holds the misc object's monitor, so code that also synchronizes on it never sees
        // the list half-changed.
        synchronized (Store.get().misc) {
            Store.get().misc.published.add(fresh);
        }
        // Scrolls to the top and lets 200 ms pass, so the drag starts from the first row.
        lv.setSelection(0);
        TestUtil.passTime(200);
        pullDown(lv);
        // 13 + 1: the refresh puts the one new item at row 0.
        TestUtil.waitUntil(() -> rows(lv) == 14);
        assertEquals("pf-new", row(lv, 0).getPublishFeedback().getId());

        // like the new one, then take it back
        rowView(lv, 0).findViewById(R.id.zanBtn).performClick();
        TestUtil.waitUntil(() -> row(lv, 0).isZan());
        assertEquals(1, row(lv, 0).getPublishFeedback().getPraiseNum());
        assertEquals(1, Store.get().misc.publishedById("pf-new").getPraiseNum());
        final String praiseId = AppUtil.getDBHelper().isPraiseExist("10001", "pf-new");
        assertNotNull(praiseId);

        // Clicking an item that is already liked asks for confirmation; confirming must undo all
        // three changes.
        rowView(lv, 0).findViewById(R.id.zanBtn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否取消支持", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.waitUntil(() -> !row(lv, 0).isZan());
        assertEquals(0, row(lv, 0).getPublishFeedback().getPraiseNum());
        assertEquals(0, Store.get().misc.publishedById("pf-new").getPraiseNum());
        assertNull(AppUtil.getDBHelper().isPraiseExist("10001", "pf-new"));
    }

    @Test
    public void likeWhenLoggedOutAsksToLogIn() {
        FeedbackMainAct act = open();
        final ListView lv = list(act, "mFeedbackAll");
        TestUtil.waitUntil(() -> rows(lv) == 10);
        rowView(lv, 0).findViewById(R.id.zanBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登录后才可以点支持", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's click handler run so that the login screen gets started.
        TestUtil.idleFor(100);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
        // The preference records which screen asked for login: FeedbackAll here, feedback for the
        // My tab below.
        assertEquals("FeedbackAll", PrefUtils.getString(act, "weibo_prize", null));
        // pf-1 still counts 1, so the tap made while logged out changed nothing on the server.
        assertEquals(1, Store.get().misc.publishedById("pf-1").getPraiseNum());
    }

    @Test
    public void myFeedbackAfterLogin() {
        FeedbackMainAct act = open();
        TestUtil.idleFor(600);
        act.findViewById(R.id.id_tab_mine).performClick();
        // The My tab starts login for a result while nobody is logged in.
        Intent login = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(LoginAct.class.getName(), login.getComponent().getClassName());
        assertEquals("feedback", PrefUtils.getString(act, "weibo_prize", null));

        TestUtil.login("10001");
        TestUtil.idleFor(600);
        // After logging in, the login result is fed back with code 11 and no data, which must make
        // the My list load.
        shadowOf(act).receiveResult(login, 11, null);
        final ListView lv = list(act, "mFeedBackMine");
        // User 10001 has exactly one feedback, and it carries a reply.
        TestUtil.waitUntil(() -> rows(lv) == 1);
        View row = rowView(lv, 0);
        assertEquals("换乘通道的指示牌太少了。", ((TextView) row.findViewById(R.id.content)).getText().toString());
        assertEquals("已增设指示牌，谢谢。", ((TextView) row.findViewById(R.id.feedbackContent)).getText().toString());
    }

    @Test
    public void writeFeedbackGetsDailyPointsOnce() {
        TestUtil.login("10001");
        FeedbackMainAct main = open();
        main.findViewById(R.id.rightBtn).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedbackEditAct.class.getName(), edit.getComponent().getClassName());

        // The same edit intent is used to build both edit screens.
        FeedbackEditAct act = Robolectric.buildActivity(FeedbackEditAct.class, edit).setup().get();
        ((EditText) act.findViewById(R.id.feedbackContact)).setText("13800000001");
        ((EditText) act.findViewById(R.id.feedbackContent)).setText("车厢空调温度太低了，请调高一点。");
        act.findViewById(R.id.sendFeedbackBtn).performClick();
        // Waits first for the success dialog and then, separately, for the points toast.
        TestUtil.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "反馈发送成功".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        TestUtil.waitUntil(() -> "建言献策积分成功！".equals(ShadowToast.getTextOfLatestToast()));
        Feedback sent = Store.get().misc.feedbacks.get(Store.get().misc.feedbacks.size() - 1);
        assertEquals("车厢空调温度太低了，请调高一点。", sent.getDescription());
        // No category is chosen in the form, and the stored category is the first entry of
        // Feedback.CATEGORIES.
        assertEquals(Feedback.CATEGORIES[0], sent.getCategory());
        assertEquals("10001", sent.getUserId());
        assertTrue(sent.getDeviceInfo().startsWith("Product: "));
        // Points after the first send, kept to compare with the total after the second send.
        int points = Store.get().users.get("10001").getTotalPoints();

        // a second one the same day gets no more points and asks the server for none
        FeedbackEditAct again = Robolectric.buildActivity(FeedbackEditAct.class, edit).setup().get();
        ((EditText) again.findViewById(R.id.feedbackContent)).setText("站台的座椅可以再多一些吗？");
        ((EditText) again.findViewById(R.id.feedbackContact)).setText("13800000001");
        again.findViewById(R.id.sendFeedbackBtn).performClick();
        // 3 feedbacks: the one the store starts with, as the last test shows, plus the two sent
        // here.
        TestUtil.waitUntil(() -> Store.get().misc.feedbacks.size() == 3);
        TestUtil.idleFor(300);
        // The total is unchanged after the second send on the same day.
        assertEquals(points, Store.get().users.get("10001").getTotalPoints());
    }

    @Test
    public void feedbackFormChecksContentAndContact() {
        TestUtil.login("10001");
        FeedbackEditAct act = Robolectric.buildActivity(FeedbackEditAct.class, new Intent()).setup().get();
        TextView contentError = act.findViewById(R.id.feedbackContentError);
        TextView contactError = act.findViewById(R.id.contactError);

        ((EditText) act.findViewById(R.id.feedbackContent)).setText("一二三四五六七八九");
        ((EditText) act.findViewById(R.id.feedbackContact)).setText("");
        // Nine characters is one short of the ten-character minimum, and an empty contact gets its
        // own error.
        act.findViewById(R.id.sendFeedbackBtn).performClick();
        assertEquals(View.VISIBLE, contentError.getVisibility());
        assertEquals("请至少输入十个字符", contentError.getText().toString());
        assertEquals("请输入联系方式", contactError.getText().toString());

        ((EditText) act.findViewById(R.id.feedbackContent)).setText("一二三四五六七八九十");
        ((EditText) act.findViewById(R.id.feedbackContact)).setText(new String(new char[65]).replace('\0', '1'));
        // Ten characters now pass, so the content error is GONE, but 65 ones is one over the
        // 64-character contact limit.
        act.findViewById(R.id.sendFeedbackBtn).performClick();
        assertEquals(View.GONE, contentError.getVisibility());
        assertEquals("最多输入64个字符", contactError.getText().toString());
        TestUtil.idleFor(300);
        // Nothing was sent: the store still holds only its one starting feedback.
        assertEquals(1, Store.get().misc.feedbacks.size());
    }
}
