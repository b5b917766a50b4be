/* Stand-in for the Weibo SDK's RequestListener (com.sina.weibo.sdk.net). Not the real SDK. */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {

    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
