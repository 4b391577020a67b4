// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk), not the real SDK: only the members the app calls.
// The Weibo app is absent: authorize answers onCancel(). A sign-in result delivered to the activity's
// onActivityResult with REQUEST_CODE and RESULT_OK goes to the last listener as onComplete(extras).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    public static final int REQUEST_CODE = 32973;

    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        // Cancels at once here; the real handler opens Weibo or web sign-in.
        listener.onCancel();
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            listener.onComplete(data.getExtras());
        } else {
            listener.onCancel();
        }
    }
}
