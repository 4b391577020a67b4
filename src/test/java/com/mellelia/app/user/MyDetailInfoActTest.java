/*
 * Drives the profile screen and the editing screens it opens, all against TestServer. open() logs
 * a user in, opens the profile, and waits for the nickname to show. click() taps a row, checks
 * which activity was started, and builds it from that intent. Each test then fills a form, checks
 * the local error text for bad input, and waits for the server's answer. It then reads the result
 * from the logged-in user object or from Store. The WeChat and Weibo test runs agent tasks on a
 * single-thread executor so replies arrive in order.
 */
package com.mellelia.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.enums.HeadIconType;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.wxapi.WXEntryActivity;
import com.mitavio.codec.MD5;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The profile (MyDetailInfoAct, opened from my page's head): it shows the user, and its rows edit
 * the nickname, sex, ID card and real name, password, mobile, e-mail and head picture, bind WeChat
 * and Weibo through the stand-ins, and log out; the forms stop on their mistakes.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDetailInfoActTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by open(String). The checks after each edit read it, so they expect the screens to
     * update the same user that login returned.
     */
    private SignupUser user;

    @Before
    public void setUp() {
        TestServer.start();
    }

    private MyDetailInfoAct open(Intent intent) {
        final MyDetailInfoAct act = Robolectric.buildActivity(MyDetailInfoAct.class, intent).setup().get();
        // The profile counts as loaded once the shown nickname equals the user's. This overload
        // needs user to be set first by open(String).
        TestUtil.waitUntil(() -> user.getNickname().equals(text(act, R.id.nickname)));
        return act;
    }

    private MyDetailInfoAct open(String userId) {
        user = TestUtil.login(userId);
        return open(new Intent(context, MyDetailInfoAct.class));
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    /**
     * The activity is built from the started intent itself, so its extras reach it unchanged.
     */
    private static <T extends Activity> T click(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void showsTheUser() {
        MyDetailInfoAct act = open("10001");
        assertEquals("男", text(act, R.id.sex));
        assertEquals("13800000001", text(act, R.id.mobile));
        assertEquals("xiaoming@example.com", text(act, R.id.email));
        assertEquals(act.getString(R.string.has_bind), text(act, R.id.weixin));
        assertEquals(act.getString(R.string.not_bind), text(act, R.id.weibo));
    }

    @Test
    public void backBeforeTheProfileHasLoadedOnlyCloses() {
        TestUtil.login("10001");
        // With the server offline the profile never loads. A back tap must then only finish, with
        // no other screen started.
        TestUtil.offline();
        MyDetailInfoAct act = Robolectric.buildActivity(MyDetailInfoAct.class).setup().get();
        TestUtil.finishAgents();
        act.findViewById(R.id.back_area).performClick();
        assertTrue(act.isFinishing());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void editsNicknameSexIdCardAndName() {
        final MyDetailInfoAct act = open("10001");
        ModifyNicknameAct nick = click(act, R.id.nikename_area, ModifyNicknameAct.class);
        type(nick, R.id.name, "明");
        nick.findViewById(R.id.save_btn).performClick();
        // A one-character nickname is rejected on screen, with no server call.
        assertEquals(nick.getString(R.string.verify_nickname_unaccept), text(nick, R.id.errorText));
        type(nick, R.id.name, "大明");
        nick.findViewById(R.id.save_btn).performClick();
        TestUtil.waitUntil(nick::isFinishing);
        assertEquals("大明", user.getNickname());

        act.findViewById(R.id.sex_area).performClick();
        Dialog sexDialog = ShadowDialog.getLatestDialog();
        sexDialog.findViewById(R.id.girl_area).performClick();
        // Choosing girl changes both the shown sex and the user's sex code to "2".
        TestUtil.waitUntil(() -> "女".equals(text(act, R.id.sex)));
        assertEquals("2", user.getSex());

        ModifyIdCardAct id = click(act, R.id.idCard_area, ModifyIdCardAct.class);
        type(id, R.id.idCard, "123");
        id.findViewById(R.id.save_btn).performClick();
        // A three-digit ID number is rejected on screen.
        assertEquals(id.getString(R.string.verify_idcard_incorrect), text(id, R.id.errorTextID));
        type(id, R.id.idCard, "11010519491231002X");
        type(id, R.id.name, "王小明");
        id.findViewById(R.id.save_btn).performClick();
        TestUtil.waitUntil(id::isFinishing);
        assertEquals("11010519491231002X", user.getIdCardNum());
        assertEquals("王小明", user.getRealName());
    }

    @Test
    public void changesPasswordAndRefusesWrongOldOne() {
        ModifyPasswordAct pwd = click(open("10001"), R.id.modify_paw_btn, ModifyPasswordAct.class);
        type(pwd, R.id.oldPwd, "000000");
        type(pwd, R.id.newPwd, "abcdef");
        type(pwd, R.id.againNewPwd, "abcdeg");
        pwd.findViewById(R.id.modifyBtn).performClick();
        // A confirmation that does not match is caught locally in the third error line. Only
        // matching passwords reach the server, whose wrong-old-password reply shows in the first
        // line.
        assertEquals(pwd.getString(R.string.pwd_different), text(pwd, R.id.errorText_three));
        type(pwd, R.id.againNewPwd, "abcdef");
        pwd.findViewById(R.id.modifyBtn).performClick();
        TestUtil.waitUntil(() -> "原密码错误".equals(text(pwd, R.id.errorText)));
        type(pwd, R.id.oldPwd, "123456");
        pwd.findViewById(R.id.modifyBtn).performClick();
        // Store keeps the lower-case MD5 hex of the password, so success is checked by comparing
        // digests.
        TestUtil.waitUntil(() -> Store.get().users.passwordMatches("10001", new MD5().getLowerCaseDigest("abcdef")));
    }

    @Test
    public void bindsMobileAndRefusesTakenOne() {
        final BindMobileAct bind = click(open("10001"), R.id.mobile_area, BindMobileAct.class);
        // Runs the bind screen's posted setup before anything is typed.
        shadowOf(Looper.getMainLooper()).idle();
        type(bind, R.id.phoneEdTx, "13800000002");
        bind.findViewById(R.id.phoneBt).performClick();
        // The server refuses this number, and its error shows in the mobile error line.
        TestUtil.waitUntil(() -> bind.getString(R.string.bind_mobile_error).equals(text(bind, R.id.errorMobile)));

        // a free number gets a code; another user takes it before the resend: 100151
        type(bind, R.id.phoneEdTx, "13900000004");
        bind.findViewById(R.id.phoneBt).performClick();
        TestUtil.waitUntil(() -> bind.findViewById(R.id.codeLi).getVisibility() == View.VISIBLE);
        Store.get().accounts.register("别人", "13900000004", "x");
        // Moves the clock past the 60 s resend wait so the code button is enabled. The resend then
        // finds the number taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        bind.findViewById(R.id.codeBt).performClick();
        TestUtil.waitUntil(() -> "该手机号已经被绑定".equals(text(bind, R.id.errorMobile)));

        type(bind, R.id.phoneEdTx, "13900000005");
        bind.findViewById(R.id.phoneBt).performClick();
        TestUtil.waitUntil(() -> bind.findViewById(R.id.codeLi).getVisibility() == View.VISIBLE);
        // The code is read from the server's outbox. Once the code row shows, the same phone
        // button submits it.
        type(bind, R.id.codeEdTx, Store.get().outbox.lastCode("13900000005"));
        bind.findViewById(R.id.phoneBt).performClick();
        TestUtil.waitUntil(bind::isFinishing);
        assertEquals("13900000005", user.getMobile());
    }

    @Test
    public void rebindsEmail() {
        final MyDetailInfoAct act = open("10001");
        final BinDingEmailAgent mail = click(act, R.id.emailArea, BinDingEmailAgent.class);
        // "ming@" fails the local e-mail check.
        type(mail, R.id.mobileEdTx, "ming@");
        mail.findViewById(R.id.gotoNextBtn).performClick();
        assertEquals(mail.getString(R.string.verify_email_incorrect), text(mail, R.id.errorText));
        type(mail, R.id.mobileEdTx, "ming@example.org");
        mail.findViewById(R.id.gotoNextBtn).performClick();
        TestUtil.waitUntil(() -> Store.get().outbox.lastCode("ming@example.org") != null);
        // The address is stored as the user's new e-mail once a code has been sent to it.
        assertEquals("ming@example.org", user.getNewEmail());
    }

    @Test
    public void setsHeadPicture() {
        final HeadSetAct head = click(open("10001"), R.id.headLi, HeadSetAct.class);
        // The WeChat option shows because user 10001 is already bound to WeChat.
        assertEquals(View.VISIBLE, head.findViewById(R.id.relly_weixin).getVisibility());
        GridView grid = head.findViewById(R.id.gridView);
        // Grid position 1 is the sys_head_female_1 picture, stored as pic2.
        grid.performItemClick(null, 1, 1);
        final ImageView cur = head.findViewById(R.id.curImg);
        TestUtil.waitUntil(() -> shadowOf(cur.getDrawable()).getCreatedFromResId() == R.drawable.sys_head_female_1);
        assertEquals(HeadIconType.pic2, user.getHeadIconType());

        TestUtil.idleFor(500);
        head.findViewById(R.id.weixinImg).performClick();
        TestUtil.waitUntil(() -> user.getHeadIconType() == HeadIconType.weixin);
        // Choosing WeChat sets the head type to weixin and builds the avatar URL from the user's
        // WeChat union id.
        assertEquals("http://app.metro-service.example/avatar/wx-union-10001.png", user.getAvatarUrl());
    }

    @Test
    public void bindsWeChatAndWeiboThroughStandIns() {
        // the profile load answers before WeChat's account lookup, as against the real server
        // (which asks WeChat); one agent thread keeps that order here
        final ThreadPoolExecutor serial = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Robolectric's paused AsyncTask shadow now runs every task on this one thread, in the
        // order they were submitted.
        ShadowPausedAsyncTask.overrideExecutor(serial);
        WXAPIFactory.wxAppInstalled = true;
        MyDetailInfoAct act = open("10002");
        act.findViewById(R.id.weixinlly).performClick();
        // The tap sends a SendAuth request with this state and finishes the profile. The reply
        // comes back through WXEntryActivity.
        assertEquals("wechat_sdk_demo_wuhanshenghuoquan", ((SendAuth.Req) WXAPIFactory.lastReq).state);
        assertTrue(act.isFinishing());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-2";
        Bundle extras = new Bundle();
        // Writes the response into a Bundle the way the WeChat SDK hands it to the entry activity.
        resp.toBundle(extras);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(context, WXEntryActivity.class).putExtras(extras)).create().get();
        // The entry activity restarts the profile, and opening it from that intent keeps its
        // extras.
        final MyDetailInfoAct back = open(shadowOf(entry).getNextStartedActivity());
        TestUtil.waitUntil(() -> "wx-union-20002".equals(user.getWeixinId()));
        TestUtil.waitUntil(() -> back.getString(R.string.has_bind).equals(text(back, R.id.weixin)));

        back.findViewById(R.id.weibolly).performClick();
        // Weibo SSO cannot finish here, so a cancel toast shows. The result is then delivered by
        // hand with a uid, a token and an expiry.
        assertEquals("微博绑定已取消", ShadowToast.getTextOfLatestToast());
        back.onActivityResult(SsoHandler.REQUEST_CODE, Activity.RESULT_OK, new Intent()
                .putExtra("uid", "20002").putExtra("access_token", "wb-token-2").putExtra("expires_in", "3600"));
        TestUtil.waitUntil(() -> "20002".equals(user.getWeiboId()));
        // Waits until no task is running or queued and the main looper is idle, so no task
        // outlives the test before shutdown.
        TestUtil.waitUntil(() -> serial.getActiveCount() == 0 && serial.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle());
        serial.shutdown();
    }

    @Test
    public void logsOut() {
        MyDetailInfoAct act = open("10001");
        String session = user.getSessionId();
        act.findViewById(R.id.logout_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.waitUntil(act::isFinishing);
        Intent home = shadowOf(act).getNextStartedActivity();
        assertEquals(MainAct.class.getName(), home.getComponent().getClassName());
        // The home intent must carry CLEAR_TOP and the stored user id must be gone.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertNull(AppUtil.getUserId());
        // checkSession throws HttpRPCException for an ended session. If it returns, the logout did
        // not reach the server.
        try {
            Store.get().users.checkSession(session);
            throw new AssertionError("session still valid");
        } catch (com.mitavio.io.httprpc.HttpRPCException expected) {
        }
    }
}
