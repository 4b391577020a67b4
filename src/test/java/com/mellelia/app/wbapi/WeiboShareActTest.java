package com.mellelia.app.wbapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.mellelia.app.model.UserOrders;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing a top-up to Weibo: the text names the amount and the link, and Weibo's reply closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboShareActTest {

    @Test
    public void sharesTopUpAndClosesOnReply() {
        Context context = RuntimeEnvironment.getApplication();
        UserOrders orders = new UserOrders();
        orders.setPayAmount(2550);
        Intent intent = new Intent(context, WeiboShareAct.class);
        intent.putExtra("weibo_share", true);
        intent.putExtra("userOrders", orders);
        intent.setFlags(5);
        ActivityController<WeiboShareAct> controller = Robolectric.buildActivity(WeiboShareAct.class, intent).create();
        assertFalse(controller.get().isFinishing());
        SendMultiMessageToWeiboRequest request = (SendMultiMessageToWeiboRequest) WeiboShareSDK.lastRequest;
        assertEquals("我刚为一卡通充值25.5元 http://app.metro-service.example", request.multiMessage.textObject.text);

        controller.newIntent(new Intent().putExtra("_weibo_resp_errcode", 0));
        assertTrue(controller.get().isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
