/* Stand-in for the Weibo SDK's UsersAPI (com.sina.weibo.sdk.openapi): the Weibo profile service
 * is not here, so it answers an error unless a test sets the profile. Not the real SDK. */
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {

    private static String profileAnswer;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {
    }

    /**
     * For tests: the profile JSON the next show answers, used once.
     */
    public static void setProfileAnswer(String json) {
        profileAnswer = json;
    }

    public void show(long uid, RequestListener listener) {
        String json = profileAnswer;
        profileAnswer = null;
        if (json != null) {
            listener.onComplete(json);
        } else {
            listener.onWeiboException(new WeiboException("{\"error\":\"service unavailable\",\"error_code\":\"-1\",\"request\":\"/users/show.json\"}"));
        }
    }
}
