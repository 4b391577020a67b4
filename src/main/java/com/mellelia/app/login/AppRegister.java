/*
 * Registers the app with the Weixin SDK each time this receiver gets a broadcast, creating an
 * IWXAPI from the receiving context with no app id.
 */
package com.mellelia.app.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 将app注册到微信中
 */
public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 将该app注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WEIXIN_APP_ID");
    }
}
