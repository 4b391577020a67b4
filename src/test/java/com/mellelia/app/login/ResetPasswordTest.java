/*
 * Walks the reset flow screen by screen; after each click, next() waits for the started intent,
 * checks its target and builds that activity from it. reset() runs the whole path for a mobile
 * number or an e-mail: it tries a wrong code first, then the outbox code, and confirms the final
 * dialog to reach a new LoginAct. The tests then log in with the new password or check its MD5 in
 * the store. formsStopOnMistakes builds two screens directly to check their error messages.
 */
package com.mellelia.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.TestServer;
import com.mitavio.codec.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Forgotten password from the login screen's link, by mobile and by e-mail: the code sent to the
 * outbox is checked, the new password is set and logs in; the forms stop on their mistakes.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
    }

    private static void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // The wait uses peek, which leaves the intent queued; the get below then removes it, so
        // the next call sees the following start.
        TestUtil.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** from the login link to the login screen the reset ends on */
    private LoginAct reset(String val, String newPwd) {
        LoginAct login = Robolectric.buildActivity(LoginAct.class, new Intent(context, LoginAct.class)).setup().get();
        login.findViewById(R.id.resetPwdLink).performClick();
        ResetPassSendEmailAct send = next(login, ResetPassSendEmailAct.class);
        type(send, R.id.editText, val);
        send.findViewById(R.id.button).performClick();

        ResetPassCheckVerificationCodeAct check = next(send, ResetPassCheckVerificationCodeAct.class);
        // A wrong code must show the incorrect-code message before the real code is tried.
        type(check, R.id.editText, "999999");
        check.findViewById(R.id.button).performClick();
        TestUtil.waitUntil(() -> check.getString(R.string.verify_code_incorrect).equals(text(check, R.id.mailPswErrorMsg)));
        // The code is looked up by the same mobile number or e-mail it was sent to.
        type(check, R.id.editText, Store.get().outbox.lastCode(val));
        check.findViewById(R.id.button).performClick();

        ResetPassModifyAct modify = next(check, ResetPassModifyAct.class);
        type(modify, R.id.newPass, newPwd);
        type(modify, R.id.retypePassword, newPwd);
        modify.findViewById(R.id.sureBtn).performClick();
        // A ProgressDialog is also an AlertDialog, so progress dialogs are skipped until the
        // result dialog appears.
        TestUtil.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return next(modify, LoginAct.class);
    }

    @Test
    public void resetByMobileThenLogIn() {
        // The mobile number's new password must then log in and show the daily points toast.
        LoginAct login = reset("13800000002", "newpass1");
        type(login, R.id.userNameEdTx, "13800000002");
        type(login, R.id.passwordEdTx, "newpass1");
        login.findViewById(R.id.loginBtn).performClick();
        TestUtil.waitUntil(() -> login.isFinishing() && ShadowToast.showedToast("每天登录地铁生活圈积分成功！"));
        assertEquals(LoginAct.SUCCEED, shadowOf(login).getResultCode());
    }

    @Test
    public void resetByEmail() {
        reset("xiaoming@example.com", "newpass2");
        // This e-mail address belongs to user 10001, whose stored digest must now match the new
        // password.
        assertTrue(Store.get().users.passwordMatches("10001", new MD5().getLowerCaseDigest("newpass2")));
    }

    @Test
    public void formsStopOnMistakes() {
        ResetPassSendEmailAct send = Robolectric.buildActivity(ResetPassSendEmailAct.class,
                new Intent(context, ResetPassSendEmailAct.class)).setup().get();
        // abc is neither a mobile number nor an e-mail, so the form rejects it with no request.
        type(send, R.id.editText, "abc");
        send.findViewById(R.id.button).performClick();
        assertEquals("请输入正确的手机号或邮箱", text(send, R.id.mailErrorMsg));
        // A well-formed number that has no account gets the server's not-exist message.
        type(send, R.id.editText, "13900000009");
        send.findViewById(R.id.button).performClick();
        TestUtil.waitUntil(() -> send.getString(R.string.verify_mobile_notexist).equals(text(send, R.id.mailErrorMsg)));

        // Built directly with the val and isMobile extras instead of going through the code step.
        ResetPassModifyAct modify = Robolectric.buildActivity(ResetPassModifyAct.class, new Intent(context, ResetPassModifyAct.class)
                .putExtra("val", "13800000002").putExtra("isMobile", true)).setup().get();
        type(modify, R.id.newPass, "newpass1");
        type(modify, R.id.retypePassword, "newpass2");
        modify.findViewById(R.id.sureBtn).performClick();
        assertEquals(modify.getString(R.string.pwd_don_match), text(modify, R.id.pwdErrorMsg));
    }
}
