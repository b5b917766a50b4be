/* Stand-in for the QQ Connect SDK's UserInfo (com.tencent.connect): the QQ profile service is not
 * here, so it answers an error unless a test sets the profile. Not the real SDK. */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {

    private static JSONObject profileAnswer;

    public UserInfo(Context context, QQToken token) {
    }

    /**
     * For tests: the profile the next getUserInfo answers, used once.
     */
    public static void setProfileAnswer(JSONObject profile) {
        profileAnswer = profile;
    }

    public void getUserInfo(IUiListener listener) {
        JSONObject profile = profileAnswer;
        profileAnswer = null;
        if (profile != null) {
            listener.onComplete(profile);
        } else {
            listener.onError(new UiError(-1, "QQ service unavailable", null));
        }
    }
}
