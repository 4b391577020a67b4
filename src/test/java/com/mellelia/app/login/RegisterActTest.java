/*
 * Reaches RegisterAct through the register button on a logged-out login screen, then walks its
 * steps; the same phone button first sends the code and then checks it. The code is read back from
 * the server's outbox for the number. A view id that exists only in the next step turns from null
 * to found when that step is shown, and the waits use this to detect the change. The password is
 * checked in the user store as its lowercase MD5 digest.
 */
package com.mellelia.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.user.MyDetailInfoAct;
import com.mellelia.app.util.AppUtil;
import com.mitavio.codec.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Phone registration from the login screen: step one sends a code to the outbox and checks it, step
 * two sets the password twice and registers, step three opens the profile or the home screen
 * (relogin); a wrong code and a mismatched password stop their step.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private RegisterAct act;

    @Before
    public void setUp() {
        TestServer.start();
        // Logged out, so the user id and session checked after registering can only come from the
        // new account.
        AppUtil.setLoginInfosNull();
        LoginAct login = Robolectric.buildActivity(LoginAct.class, new Intent(context, LoginAct.class)).setup().get();
        login.findViewById(R.id.registBtn).performClick();
        // Uses the intent the register button actually started, with whatever extras it carries.
        act = Robolectric.buildActivity(RegisterAct.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // Runs the main looper's pending tasks so the first step's views are in place.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void registersInThreeSteps() {
        type(R.id.phoneEdTx, "13900000003");
        // The first click sends the code, and the code pane then becomes visible.
        act.findViewById(R.id.phoneBt).performClick();
        TestUtil.waitUntil(() -> act.findViewById(R.id.codePane).getVisibility() == View.VISIBLE);
        String code = Store.get().outbox.lastCode("13900000003");

        // A code other than the sent one shows the verify error and keeps the flow on step one.
        type(R.id.codeEdTx, "999999");
        act.findViewById(R.id.phoneBt).performClick();
        TestUtil.waitUntil(() -> act.findViewById(R.id.codeError).getVisibility() == View.VISIBLE);
        assertEquals(act.getString(R.string.verify_mobile_error), text(R.id.codeError));

        type(R.id.codeEdTx, code);
        act.findViewById(R.id.phoneBt).performClick();
        // pwdAgainEdTx only exists once step two is shown.
        TestUtil.waitUntil(() -> act.findViewById(R.id.pwdAgainEdTx) != null);
        assertEquals("13900000003", act.getPhone());

        type(R.id.pwdEdTx, "abcdef");
        type(R.id.pwdAgainEdTx, "abcdef");
        act.findViewById(R.id.sureBt).performClick();
        // completeBt only exists once step three is shown.
        TestUtil.waitUntil(() -> act.findViewById(R.id.completeBt) != null);
        SignupUser user = Store.get().users.get(AppUtil.getUserId());
        assertEquals("13900000003", user.getMobile());
        assertEquals(user.getSessionId(), AppUtil.getSessionId());
        // Passwords are compared as the lowercase MD5 of the plain text.
        assertTrue(Store.get().users.passwordMatches(user.getId(), new MD5().getLowerCaseDigest("abcdef")));

        act.findViewById(R.id.completeBt).performClick();
        assertEquals(MyDetailInfoAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // In step three, sureBt opens MainAct with the success marker and finishes RegisterAct.
        act.findViewById(R.id.sureBt).performClick();
        Intent home = shadowOf(act).getNextStartedActivity();
        assertEquals(MainAct.class.getName(), home.getComponent().getClassName());
        assertEquals(RegistStepThirdFrag.ReGIST_SUCCESS, home.getStringExtra("registStep"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void mismatchedPasswordStopsStepTwo() {
        // Skips step one by setting the phone and showing step two directly; idling lets its views
        // appear.
        act.setPhone("13900000003");
        act.initView(2);
        shadowOf(Looper.getMainLooper()).idle();
        type(R.id.pwdEdTx, "abcdef");
        type(R.id.pwdAgainEdTx, "abcdeg");
        act.findViewById(R.id.sureBt).performClick();
        assertEquals(act.getString(R.string.pwd_don_match), text(R.id.errortext2));
        // Still 2 users: the mismatch stops the step before anything is registered.
        assertEquals(2, Store.get().users.all().size());
    }
}
