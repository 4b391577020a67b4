/*
 * Drives third-party sign-in end to end. LoginAct sends a WeChat or Weibo request. The reply is
 * fed back in, either as a SendAuth.Resp bundled into WXEntryActivity's intent or as an SSO result
 * passed to LoginAct.onActivityResult. The intent LoginAct then starts is handed to
 * ThirdPartLoginAct. Each test starts TestServer and clears the app's login info first. The
 * "weibo_prize" preference is written before ThirdPartLoginAct opens, because the screen it starts
 * next is checked against that value: "InfoMain" leads to MyInfoMainAct and "ChooseMoney" to
 * ChooseMoneyAct.
 */
package com.mellelia.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.card.ChooseMoneyAct;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.model.Weixin;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.user.MyInfoMainAct;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.PrefUtils;
import com.mellelia.app.wxapi.WXEntryActivity;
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
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat and Weibo login: the stand-ins decline by default; a sign-in reply delivered as WeChat
 * (through WXEntryActivity) or Weibo (authorizeCallBack) reaches ThirdPartLoginAct, which logs a
 * known user in or registers a new one with a mobile code, then routes by the stored origin.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartLoginTest {

    /**
     * Robolectric's application context, used to build every intent here and to write the
     * "weibo_prize" preference.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
        // Login info is cleared before each test, so the session id read at the end of the WeChat
        // test can only come from that test's own sign-in.
        AppUtil.setLoginInfosNull();
    }

    private LoginAct openLogin(Intent intent) {
        // setup() runs create, start and resume, so the buttons are inflated and their click
        // handlers attached when this returns.
        return Robolectric.buildActivity(LoginAct.class, intent).setup().get();
    }

    /**
     * The next activity may only be started after asynchronous work, so this polls with
     * peekNextStartedActivity, which leaves the intent queued, and then pops it with
     * getNextStartedActivity.
     */
    private static Intent waitNext(final Activity act) {
        TestUtil.waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void standInsDeclineByDefault() {
        LoginAct login = openLogin(new Intent(context, LoginAct.class));
        login.findViewById(R.id.weixinBt).performClick();
        // Each check reads only the latest toast, so the WeChat toast must be checked before the
        // Weibo button is clicked.
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.weiboBt).performClick();
        assertEquals("微博登录已取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatReplyLogsKnownUserIn() {
        // With the installed flag set, the click sends a real SendAuth request, which
        // WXAPIFactory.lastReq captures.
        WXAPIFactory.wxAppInstalled = true;
        LoginAct login = openLogin(new Intent(context, LoginAct.class));
        login.findViewById(R.id.weixinBt).performClick();
        assertEquals("whrtapp", ((SendAuth.Req) WXAPIFactory.lastReq).state);
        // LoginAct finishes once the request is sent, so the reply has to reach a newly opened
        // LoginAct.
        assertTrue(login.isFinishing());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        Bundle extras = new Bundle();
        // toBundle writes the response fields as extras, the form WXEntryActivity reads from its
        // starting intent.
        resp.toBundle(extras);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(context, WXEntryActivity.class).putExtras(extras)).create().get();
        // create() is enough for WXEntryActivity to start the next activity. That intent reopens
        // LoginAct, which then starts ThirdPartLoginAct with a Weixin extra.
        LoginAct reopened = openLogin(shadowOf(entry).getNextStartedActivity());
        Intent third = waitNext(reopened);
        assertEquals("小明", ((Weixin) third.getSerializableExtra("weixinInfo")).getNickname());

        // Written before ThirdPartLoginAct is built, because the route is chosen once the known
        // user is logged in.
        PrefUtils.putString(context, "weibo_prize", "InfoMain");
        ThirdPartLoginAct act = Robolectric.buildActivity(ThirdPartLoginAct.class, third).setup().get();
        Intent infoMain = waitNext(act);
        assertEquals(MyInfoMainAct.class.getName(), infoMain.getComponent().getClassName());
        assertEquals("10001", ((SignupUser) infoMain.getSerializableExtra("user")).getId());
        // The app's session must equal the stored session of user "10001", which shows the
        // existing user was logged in rather than registered anew.
        assertEquals(Store.get().users.get("10001").getSessionId(), AppUtil.getSessionId());
    }

    @Test
    public void weiboReplyRegistersNewUserWithMobileCode() {
        LoginAct login = openLogin(new Intent(context, LoginAct.class));
        login.findViewById(R.id.weiboBt).performClick();
        // The SSO result path is called directly with the uid, access_token and expires_in extras
        // that the Weibo SDK returns.
        login.onActivityResult(SsoHandler.REQUEST_CODE, Activity.RESULT_OK, new Intent()
                .putExtra("uid", "20002").putExtra("access_token", "wb-token-2").putExtra("expires_in", "3600"));
        Intent third = waitNext(login);
        // Weibo data travels as a Bundle extra named "weibo", unlike WeChat's serializable Weixin.
        assertNotNull(third.getBundleExtra("weibo"));

        PrefUtils.putString(context, "weibo_prize", "ChooseMoney");
        final ThirdPartLoginAct act = Robolectric.buildActivity(ThirdPartLoginAct.class, third).setup().get();
        // For a uid the server does not know, the activity toasts that the user must register
        // first and prefills the nickname from the Weibo profile.
        TestUtil.waitUntil(() -> "请先注册后在进行登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("微博新用户", ((EditText) act.findViewById(R.id.nickNameTx)).getText().toString());

        ((EditText) act.findViewById(R.id.phoneEdTx)).setText("13900000002");
        act.findViewById(R.id.codeBt).performClick();
        // The code button first shows an AlertDialog. Only its positive button sends the code,
        // which then appears in the server's outbox for that number.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.waitUntil(() -> Store.get().outbox.lastCode("13900000002") != null);
        ((EditText) act.findViewById(R.id.codeEdTx)).setText(Store.get().outbox.lastCode("13900000002"));
        ((EditText) act.findViewById(R.id.pwdEdTx)).setText("abcdef");
        ((EditText) act.findViewById(R.id.pwdagainEdTx)).setText("abcdeg");
        // The two passwords differ in their last character, so submit stops at the mismatch
        // message shown under the second field.
        act.findViewById(R.id.btn).performClick();
        assertEquals(act.getString(R.string.pwd_don_match), ((TextView) act.findViewById(R.id.pswErrorAgain)).getText().toString());

        ((EditText) act.findViewById(R.id.pwdagainEdTx)).setText("abcdef");
        // Runs work already posted to the main looper before the second submit.
        shadowOf(Looper.getMainLooper()).idle();
        act.findViewById(R.id.btn).performClick();
        Intent next = waitNext(act);
        assertEquals(ChooseMoneyAct.class.getName(), next.getComponent().getClassName());
        // The next screen receives THIRD_PART_SUCCEED under "resultCode".
        assertEquals(ThirdPartLoginAct.THIRD_PART_SUCCEED, next.getIntExtra("resultCode", 0));
        SignupUser user = Store.get().users.get(AppUtil.getUserId());
        assertEquals("20002", user.getWeiboId());
        // The new user's stored password is checked against the lower-case MD5 digest of the
        // password typed into both fields.
        assertTrue(Store.get().users.passwordMatches(user.getId(), new com.mitavio.codec.MD5().getLowerCaseDigest("abcdef")));
    }
}
