// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk), not the real SDK: only the members the app calls.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
}
