/*
 * Exercises logging in through third-party accounts against a local ApiServer: WeChat user info,
 * QQ and Weibo binding, with canned answers set on the SDK classes before each bind. The server
 * listens on the port of Constants.SERVER_HOST so the app's requests reach it, and the request
 * token is emptied before the screen starts. Results arrive asynchronously, so the tests poll for
 * the login or a toast with Launcher.await.
 */
package com.teldania.app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.teldania.app.Launcher;
import com.teldania.app.activity.SecondaryActivity;
import com.teldania.app.common.UserConfig;
import com.teldania.app.util.Constants;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;

import java.net.URI;

import apiserver.ApiServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private ApiServer server;
    private SecondaryActivity activity;

    @Before
    public void start() throws Exception {
        server = ApiServer.start(URI.create(Constants.SERVER_HOST).getPort());
        UserConfig.setRequestToken("");
        activity = Launcher.start(SecondaryActivity.getIntent("index", "", RuntimeEnvironment.getApplication()));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Drives the main looper (and with it the login's answer and what it posts) until logged in. */
    private static void awaitLogin() throws InterruptedException {
        Launcher.await(10, UserConfig::isLogined);
        // await returns as soon as the flag flips; idling lets the rest of what the answer posted
        // run before the profile is read.
        Launcher.idle();
    }

    @Test
    public void loginStoresUserOrShowsServerError() throws Exception {
        // Info without an external uid is sent anyway, and the server's error message naming the
        // missing parameter comes back as the toast.
        activity.onWechatInfoObtain(new ShareUserInfo());
        Launcher.await(10, () -> Launcher.toast() != null);
        Launcher.idle();
        assertEquals("缺少参数 external_uid", Launcher.toast());
        assertFalse(UserConfig.isLogined());

        ShareUserInfo info = new ShareUserInfo();
        info.externalUid = "wx-openid";
        info.externalName = "Wei";
        activity.onWechatInfoObtain(info);
        awaitLogin();
        // The stored name comes from the WeChat info sent.
        assertEquals("Wei", UserConfig.getUserInfo().getName());
    }

    @Test
    public void qqBindingLogsInWithTheQqProfile() throws Exception {
        Tencent.setLoginAnswer(new JSONObject().put("openid", "qq-openid").put("access_token", "qq-token"));
        UserInfo.setProfileAnswer(new JSONObject().put("nickname", "Qing").put("figureurl_qq_2", "http://qq/q.png"));
        activity.bindQq();
        awaitLogin();
        assertEquals("Qing", UserConfig.getUserInfo().getName());
        // The stored avatar is taken from figureurl_qq_2 of the canned profile.
        assertEquals("http://qq/q.png", UserConfig.getUserInfo().getAvatar());

        // A second bind right after shows the QQ cancel toast; unbinding clears the open id on
        // ShareActivity's shared Tencent instance.
        activity.bindQq();
        assertEquals("您已取消QQ授权", Launcher.toast());
        activity.unBindQq();
        assertNull(ShareActivity.tencent.getQQToken().getOpenId());
    }

    @Test
    public void weiboBindingStoresTokenAndLogsIn() throws Exception {
        UsersAPI.setProfileAnswer("{\"id\":\"5001\",\"name\":\"Bo\",\"avatar_large\":\"http://wb/b.png\"}");
        activity.bindSina();
        // Weibo binding starts the SSO screen for a result with the SDK's SSO request code.
        ShadowActivity.IntentForResult sso = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SsoHandler.REQUEST_CODE_SSO_AUTH, sso.requestCode);
        // The reply carries the uid, token and expiry as result extras.
        shadowOf(activity).receiveResult(sso.intent, Activity.RESULT_OK,
                new Intent().putExtra("uid", "5001").putExtra("access_token", "wb-token").putExtra("expires_in", "3600"));
        awaitLogin();
        assertEquals("Bo", UserConfig.getUserInfo().getName());
        // The token is persisted in the SDK's own preferences file.
        assertEquals("wb-token", activity.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE)
                .getString("access_token", null));

        activity.bindSina();
        // A canceled SSO result gives the cancel toast.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("取消新浪授权", Launcher.toast());
    }
}
