/*
 * Opens account screens directly from intents, with user 10001 logged in on the test server. It
 * checks that each screen comes up without finishing and shows a key view or value. The sex dialog
 * is checked against the server store: choosing girl saves the user's sex there and closes the
 * dialog.
 */
package com.mellelia.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.login.LicenseAct;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.util.AppUtil;
import com.mitavio.io.httprpc.HttpRPC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account screens nothing starts (older versions of live ones) still open when started.
 */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {

    /**
     * Makes the intent explicit for the given activity class, builds the activity through setup,
     * and fails if it finished itself at creation.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T act = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        assertFalse(act.isFinishing());
        return act;
    }

    @Test
    public void unreachedScreensOpen() throws Exception {
        TestServer.start();
        SignupUser user = TestUtil.login("10001");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bind_ICCard),
                ((RadioButton) open(ICCardBindingAct.class, new Intent()).findViewById(R.id.titleBtn)).getText().toString());
        assertNotNull(open(CoinsLogAct.class, new Intent()).findViewById(R.id.container));
        assertNotNull(open(PointsRuleAct.class, new Intent()).findViewById(R.id.titleBtn));
        assertNotNull(open(BeansRuleAct1.class, new Intent().putExtra("articleType", ArticleType.coinsRule)).findViewById(R.id.container));
        // The unbind screen shows the mobile of the user passed in, 13800000001 for the logged-in
        // user 10001.
        assertEquals("13800000001", ((TextView) open(UnbindMobileAct.class, new Intent().putExtra("user", user))
                .findViewById(R.id.mobile_tx)).getText().toString());
        assertEquals("13800000001", ((TextView) open(CheckMobileAct.class, new Intent().putExtra("userMobile", "13800000001"))
                .findViewById(R.id.mobileTxtView)).getText().toString());
        // the older sex dialog saves the choice (on the user as the server sent it) and closes
        SignupUser mine = HttpRPC.getService(UserService.class, AppUtil.getServerAddr()).getSignupUserById(AppUtil.getSessionId(), "10001");
        // The dialog needs an activity to show in, so an opened LicenseAct hosts it. The user it
        // gets was fetched from the server through HttpRPC.
        final SexDialog sex = new SexDialog(open(LicenseAct.class, new Intent()), R.style.MyDialog, mine);
        sex.show();
        sex.findViewById(R.id.girl_area).performClick();
        TestUtil.waitUntil(() -> !sex.isShowing());
        // Choosing girl stores sex "0" for user 10001 in the server store.
        assertEquals("0", Store.get().users.get("10001").getSex());
    }
}
