package com.mellelia.app.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mellelia.app.login.LoginAct;
import com.mellelia.app.user.MyDetailInfoAct;
import com.mellelia.app.util.PrefUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WeChat's sign-in reply reaches the screen that asked for it, chosen by the "wxShare" preference.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private Intent deliver(int wxShare) {
        Context context = RuntimeEnvironment.getApplication();
        PrefUtils.putInt(context, "wxShare", wxShare);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        resp.state = "whrtapp";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        WXEntryActivity act = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(context, WXEntryActivity.class).putExtras(extras)).create().get();
        assertTrue(act.isFinishing());
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void signInReplyGoesToLogin() {
        Intent next = deliver(0);
        assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
        Intent reply = next.getParcelableExtra("weixinInit");
        assertEquals("wx-code-1", reply.getStringExtra("_wxapi_sendauth_resp_token"));
    }

    @Test
    public void bindReplyGoesToMyDetailInfo() {
        Intent next = deliver(2);
        assertEquals(MyDetailInfoAct.class.getName(), next.getComponent().getClassName());
        Intent reply = next.getParcelableExtra("mydetainInfo");
        assertEquals("wx-code-1", reply.getStringExtra("_wxapi_sendauth_resp_token"));
    }
}
