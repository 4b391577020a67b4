/*
 * Drives login renewal against TestServer. Each test first logs user 10001 in through TestUtil,
 * then changes the server-side Store by timing out or ending the session, and checks the server's
 * record against the app's own session id and toasts. Heard is the listener that RPCSessionHandler
 * fills, and callWithStaleToken sends a failing RPC directly. Work started by a screen finishes in
 * the background, so each check waits on a condition with TestUtil.waitUntil before asserting.
 */
package com.mellelia.app.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.enums.PointsRuleType;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.rpc.PointsService;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.user.MyPointsAct;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A stored login is renewed at start, with the once-a-day login points and the user's avatar; a
 * call the server answers "session token not valid" makes RPCSessionHandler log in again and tell
 * its listeners, at every expiry.
 */
@RunWith(RobolectricTestRunner.class)
public class ReloginTest {

    @Before
    public void setUp() {
        // The server has to run before any activity is built, because the screens built below call
        // it while they are set up.
        TestServer.start();
        TestUtil.setSplashShown(true);
    }

    @Test
    public void storedLoginIsRenewedAtStartWithDailyPointsAndAvatar() {
        SignupUser user = TestUtil.login("10001");
        // Expected balance after the first start is the points held at login plus the points of
        // the server's login rule, for example 100 held and a 5-point rule give 105.
        final int points = user.getUsablePoints() + Store.get().misc.rules.get(PointsRuleType.login).getPoints();
        Activity home = Robolectric.buildActivity(MainAct.class).setup().get();
        // The toast marks the end of the points request, so the balance is read only after it;
        // reading it earlier would race the request.
        TestUtil.waitUntil(() -> ShadowToast.showedToast("每天登录地铁生活圈积分成功！"));
        assertEquals(points, Store.get().users.get("10001").getUsablePoints());
        ImageView icon = (ImageView) home.findViewById(R.id.user_icon);
        // Constant states are compared because each getDrawable call returns a new drawable
        // object, while drawables made from one resource share their state.
        assertSame(home.getResources().getDrawable(R.drawable.sys_head_man_1).getConstantState(),
                icon.getDrawable().getConstantState());

        // once a day: the next start renews the login without asking for points again
        ShadowToast.reset();
        // The second start reuses the stored login; waiting for the avatar shows that the renewal
        // has ended before the balance is checked.
        Activity next = Robolectric.buildActivity(MainAct.class).setup().get();
        TestUtil.waitUntil(() -> ((ImageView) next.findViewById(R.id.user_icon)).getDrawable().getConstantState()
                == next.getResources().getDrawable(R.drawable.sys_head_man_1).getConstantState());
        // An unchanged balance shows the login rule paid out only once that day.
        assertEquals(points, Store.get().users.get("10001").getUsablePoints());
        // ShadowToast was reset before this start, so any points toast here would have come from
        // the second start.
        assertFalse(ShadowToast.showedToast("每天登录地铁生活圈积分成功！"));
    }

    /** what a relogin listener heard */
    static class Heard implements AutoReloginListener {
        /**
         * Reset to null before each expiry; a non-null value marks that the relogin of that round
         * has succeeded.
         */
        SignupUser user;
        /**
         * Stays 0 until onFailed runs, so a non-zero value marks a reported failure.
         */
        int code;

        public void onStarted(long seq) {
        }

        public void onSucceeded(SignupUser result, long seq) {
            user = result;
        }

        public void onFailed(String msg, int code, long seq) {
            this.code = code;
        }
    }

    /**
     * The server does not know this token, so the call has to throw; fail() catches a normal
     * return, and the caught code has to be the invalid-session code.
     */
    private static void callWithStaleToken() {
        try {
            HttpRPC.getService(PointsService.class, AppUtil.getServerAddr())
                    .addEveryDayUserPointsLog("stale-token", "login", "10001");
            fail();
        } catch (HttpRPCException e) {
            assertEquals(HttpRPC.SESSION_TOKEN_NOT_VALID, e.getCode());
        }
    }

    @Test
    public void expiredSessionIsRenewedAndALaterExpiryToo() {
        TestUtil.login("10001");
        final Heard heard = new Heard();
        // One listener serves both rounds, with its user field cleared at the start of each.
        RPCSessionHandler.addReloginListener(heard);
        // A second round shows that a session obtained by relogin can itself be renewed.
        for (int expiry = 1; expiry <= 2; expiry++) {
            heard.user = null;
            ShadowToast.reset();
            // Kept so the test can show that the relogin brought a different session id.
            String expired = AppUtil.getSessionId();
            // Only the server's session is timed out; the app still holds the old id.
            Store.get().users.timeOut("10001");
            // my points meets the timed-out session: the app logs in again
            Robolectric.buildActivity(MyPointsAct.class).setup();
            TestUtil.waitUntil(() -> heard.user != null);
            assertEquals("10001", heard.user.getId());
            assertTrue(ShadowToast.showedToast("重新登录成功"));
            assertNotEquals(expired, AppUtil.getSessionId());
            // The app's id has to equal the server's new one, or the next call would meet the same
            // error.
            assertEquals(Store.get().users.get("10001").getSessionId(), AppUtil.getSessionId());
            // the next call works
            final MyPointsAct again = Robolectric.buildActivity(MyPointsAct.class).setup().get();
            // The button becoming visible shows that a new screen loaded its data with the renewed
            // session.
            TestUtil.waitUntil(() -> again.findViewById(R.id.beansLogBtn).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void failedReloginReachesTheListeners() {
        // the server no longer knows the stored session either
        TestUtil.login("10001");
        Store.get().users.endSession("10001");
        final Heard failed = new Heard();
        RPCSessionHandler.addReloginListener(failed);
        callWithStaleToken();
        // Waits on code rather than user, because only onFailed sets it.
        TestUtil.waitUntil(() -> failed.code != 0);
        assertEquals(HttpRPC.SESSION_TOKEN_NOT_VALID, failed.code);
        // The failure toast embeds the error code formatted by ErrorUtil, which pins the code
        // passed to the listeners.
        assertTrue(ShadowToast.showedToast(ErrorUtil.format(R.string.err_relogin_failed, HttpRPC.SESSION_TOKEN_NOT_VALID)));
        // Waited for separately, so either arrival order of the two toasts passes.
        TestUtil.waitUntil(() -> ShadowToast.showedToast("登录已过期，正在重新登录…"));
    }
}
