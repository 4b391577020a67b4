// Stand-in for the Umeng analytics SDK (com.umeng.analytics), not the real SDK: calls are accepted and do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
    }

    public static void onProfileSignIn(String userId) {
    }

    public static void onProfileSignOff() {
    }
}
