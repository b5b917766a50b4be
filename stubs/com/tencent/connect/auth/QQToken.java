/* Stand-in for the QQ Connect SDK's QQToken (com.tencent.connect.auth): the app id, access token
 * and open id of a QQ sign-in. Not the real SDK. */
package com.tencent.connect.auth;

public class QQToken {

    private String appId;
    private String accessToken;
    private String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
