// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk), not the real SDK: only the members the app calls.
package com.sina.weibo.sdk.constant;

public class WBConstants {
    public interface ErrorCode {
        int ERR_OK = 0;
        int ERR_CANCEL = 1;
        int ERR_FAIL = 2;
    }
}
