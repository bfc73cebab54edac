// Stand-in for the WeChat OpenSDK (com.tencent.mm.sdk, not served here): no WeChat app is installed.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
