package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat open SDK's BaseReq: what every request to WeChat extends.
 */
public abstract class BaseReq {
}
