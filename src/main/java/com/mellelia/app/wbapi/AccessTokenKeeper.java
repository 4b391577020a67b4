/*
 * Rebuilds a Weibo OAuth2 token from the SDK's preferences file, one key per field. When nothing
 * has been saved, each field gets the default value supplied here instead.
 */
package com.mellelia.app.wbapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 微博 Token 的保存与读取
 */
public class AccessTokenKeeper {
    /**
     * Only reads happen here, so these names must match whatever writes the file.
     */
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_IN = "expires_in";

    /**
     * 从 SharedPreferences 读取 Token 信息
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        token.setUid(pref.getString(KEY_UID, ""));
        token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
        // The value stored under expires_in goes to setExpiresTime, so it is used as the expiry
        // time itself, not as a duration.
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
        return token;
    }
}
