// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), not the real SDK: only the members the app calls.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
