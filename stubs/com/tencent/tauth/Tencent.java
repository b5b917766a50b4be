/* Stand-in for the QQ Connect SDK's Tencent (com.tencent.tauth): the QQ app is not here, so a
 * sign-in answers "cancelled" unless a test sets the answer; shares start the QQ app's share
 * screen for a result, and handleResultData reads its reply. Not the real SDK. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    private static Object loginAnswer;

    private QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * For tests: the answer of the next login, used once. A JSONObject with "openid" and
     * "access_token" completes the login, a UiError fails it; null means cancel.
     */
    public static void setLoginAnswer(Object response) {
        loginAnswer = response;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Object answer = loginAnswer;
        loginAnswer = null;
        if (answer instanceof JSONObject) {
            JSONObject json = (JSONObject) answer;
            token.setOpenId(json.optString("openid", null));
            token.setAccessToken(json.optString("access_token", null));
            listener.onComplete(json);
        } else if (answer instanceof UiError) {
            listener.onError((UiError) answer);
        } else {
            listener.onCancel();
        }
    }

    public QQToken getQQToken() {
        return token;
    }

    public void logout(Context context) {
        token.setAccessToken(null);
        token.setOpenId(null);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        activity.startActivityForResult(shareIntent(params), REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        activity.startActivityForResult(shareIntent(params), REQUEST_QZONE_SHARE);
    }

    private Intent shareIntent(Bundle params) {
        return new Intent().setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")
                .putExtras(params);
    }

    public static void handleResultData(Intent data, IUiListener listener) {
        String result = data == null ? null : data.getStringExtra("result");
        if ("complete".equals(result)) {
            JSONObject response = new JSONObject();
            String text = data.getStringExtra("response");
            if (text != null) {
                try {
                    response = new JSONObject(text);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            listener.onComplete(response);
        } else if ("error".equals(result)) {
            listener.onError(new UiError(data.getIntExtra("errorCode", -1), data.getStringExtra("errorMessage"), null));
        } else {
            listener.onCancel();
        }
    }
}
