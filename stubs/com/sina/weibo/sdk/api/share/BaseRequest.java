/* Stand-in for the Weibo SDK's BaseRequest (com.sina.weibo.sdk.api.share). Not the real SDK. */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

    public String transaction;
    public String packageName;
}
