/*
 * Builds the finished top-up screen for an order, opens its share popup, checks the label of the
 * third grid item, and taps the first item to send a WeChat moments web page. WXAPIFactory's
 * static wxAppInstalled flag and lastReq field let the test mark the app as installed and read
 * back the request that was sent.
 */
package com.mellelia.app.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.card.ChargeDoneAct;
import com.mellelia.app.model.UserOrders;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/**
 * The share menu of a finished top-up (the menu's second look): its three items, and WeChat moments
 * getting the order's page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareMenuTest {

    @Test
    public void topUpSharesToWeChatMoments() {
        Context context = RuntimeEnvironment.getApplication();
        UserOrders order = new UserOrders();
        // The title asserts 50 for a pay amount of 5000, so the screen divides by 100: 5000 / 100
        // = 50.
        order.setPayAmount(5000);
        order.setCardOrderTime(new Date());
        // Set before the screen is built and the share is tapped, so the share path sees WeChat as
        // installed.
        WXAPIFactory.wxAppInstalled = true;
        ChargeDoneAct act = Robolectric.buildActivity(ChargeDoneAct.class,
                new Intent(context, ChargeDoneAct.class).putExtra("userOrders", order)).setup().get();
        // This button opens the share popup; the menu is then taken from the latest PopupWindow
        // Robolectric recorded.
        act.findViewById(R.id.goOnChargeBtn).performClick();
        GridView menu = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gv_share);
        assertEquals("新浪微博", ((TextView) menu.getAdapter().getView(2, null, menu).findViewById(R.id.share_desc))
                .getText().toString());
        // A null view is passed; only the position 0 matters to pick WeChat moments.
        menu.performItemClick(null, 0, 0);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("我刚用生活圈为一卡通充值50元", req.message.title);
        assertEquals("http://app.metro-service.example", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }
}
