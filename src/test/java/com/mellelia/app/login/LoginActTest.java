/*
 * Builds LoginAct before each test; login() fills the name and password fields and clicks the
 * login button. The success test compares user 10001's usable points before and after login with
 * the login rule's points. It also checks the result code, the returned user and the stored
 * session id. The failure test checks the local empty-name message first and then the server's
 * error text.
 */
package com.mellelia.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.enums.PointsRuleType;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Password login: the MD5 password logs the user in, the login is stored, the once-a-day points
 * are given; a wrong password shows the server's error.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActTest {

    /**
     * Rebuilt in setUp for each test.
     */
    private LoginAct act;

    @Before
    public void setUp() {
        TestServer.start();
        act = Robolectric.buildActivity(LoginAct.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginAct.class)).setup().get();
    }

    private void login(String name, String pwd) {
        ((EditText) act.findViewById(R.id.userNameEdTx)).setText(name);
        ((EditText) act.findViewById(R.id.passwordEdTx)).setText(pwd);
        act.findViewById(R.id.loginBtn).performClick();
    }

    @Test
    public void passwordLoginStoresUserAndGivesDailyPoints() {
        final SignupUser ming = Store.get().users.get("10001");
        // Read before login, so the gain can be compared with the login rule's points.
        final int points = ming.getUsablePoints();
        login("13800000001", "123456");
        // Waits for both conditions: the activity finishing and the daily points toast.
        TestUtil.waitUntil(() -> act.isFinishing() && ShadowToast.showedToast("每天登录地铁生活圈积分成功！"));
        assertEquals(points + Store.get().misc.rules.get(PointsRuleType.login).getPoints(), ming.getUsablePoints());
        assertEquals(LoginAct.SUCCEED, shadowOf(act).getResultCode());
        SignupUser user = (SignupUser) shadowOf(act).getResultIntent().getSerializableExtra("user");
        assertEquals("10001", user.getId());
        assertEquals("10001", AppUtil.getUserId());
        // The stored session must equal that user's session in the server store.
        assertEquals(ming.getSessionId(), AppUtil.getSessionId());
    }

    @Test
    public void wrongPasswordShowsServerError() {
        TextView error = act.findViewById(R.id.errorText);
        // An empty name is rejected locally, so the message is there with no wait.
        login("", "123456");
        assertEquals(act.getString(R.string.mail_nick_empty), error.getText().toString());
        login("13800000001", "wrong");
        TestUtil.waitUntil(() -> error.getText().toString().startsWith("用户名或密码错误"));
        assertEquals(View.VISIBLE, error.getVisibility());
        // A failed login leaves the screen open.
        assertTrue(!act.isFinishing());
    }
}
