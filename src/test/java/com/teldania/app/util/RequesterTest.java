/*
 * Runs Requester's calls against a local ApiServer started on the port of Constants.SERVER_HOST
 * before each test and stopped after it. call hands a Result callback to a request and drives the
 * main looper until the callback records a wrapper or a failure, so each check sees a finished
 * call. login signs in and stores the returned token, so later calls act as that user. The tests
 * cover login, user info, logout, binding, profile changes, the push id, comments, a server error
 * and an unreachable server.
 */
package com.teldania.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.teldania.app.Launcher;
import com.teldania.app.bean.UserInfo;
import com.teldania.app.bean.wrapper.BaseWrapper;
import com.teldania.app.bean.wrapper.DefaultIntWrapper;
import com.teldania.app.bean.wrapper.DefaultStringWrapper;
import com.teldania.app.bean.wrapper.UserInfoWrapper;
import com.teldania.app.common.UserConfig;
import com.teldania.app.share.LoginType;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.function.Consumer;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequesterTest {
    private ApiServer server;

    /** What a call's callback got; the error paths keep their own toasts. */
    static class Result<T extends BaseWrapper> extends HttpCallBack<T> {
        T wrapper;
        String failure;

        @Override
        public void onSucceed(T w) {
            wrapper = w;
        }

        @Override
        protected void onServerError(T w) {
            super.onServerError(w);
            wrapper = w;
            failure = "server";
        }

        @Override
        protected void onNetError() {
            super.onNetError();
            failure = "net";
        }
    }

    /** Runs the call and drives the main looper until its callback ran. */
    static <T extends BaseWrapper> Result<T> call(Consumer<Result<T>> request) throws InterruptedException {
        Result<T> r = new Result<>();
        request.accept(r);
        // onNetError leaves wrapper null, so on that path the failure is what ends the 15 s wait.
        Launcher.await(15, () -> r.wrapper != null || r.failure != null);
        return r;
    }

    private static UserInfo login(LoginType type, String uid) throws InterruptedException {
        Result<UserInfoWrapper> in = call(r -> Requester.login(type, uid, "Ann", "http://img/ann.png", "t", null, r));
        // Later calls rely on this stored token to act as the signed-in user.
        UserConfig.setRequestToken(in.wrapper.getData().getToken());
        return in.wrapper.getData();
    }

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(URI.create(Constants.SERVER_HOST).getPort());
        // An empty token makes each test start signed out.
        UserConfig.setRequestToken("");
    }

    @After
    public void stopServer() {
        // server is null when serverErrorAndNoServer has already stopped it.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void loginUserInfoAndLogout() throws Exception {
        UserInfo me = login(LoginType.MOBILE, "13800000000");
        assertEquals("Ann", me.getName());
        Result<UserInfoWrapper> info = call(r -> Requester.getUserInfo(r));
        assertEquals(me.getId(), info.wrapper.getData().getId());
        Result<UserInfoWrapper> byId = call(r -> Requester.getUserInfo(me.getId(), r));
        assertEquals("http://img/ann.png", byId.wrapper.getData().getAvatar());
        // Signing in again with the same type and number must return the same user id.
        assertEquals(me.getId(), login(LoginType.MOBILE, "13800000000").getId());

        Result<DefaultIntWrapper> out = call(r -> Requester.logout(r));
        assertEquals(1, out.wrapper.getData());
        info = call(r -> Requester.getUserInfo(r));
        // After logout the same call fails as a server error with ERROR_CODE_NOT_LOGIN, and the
        // default handler toasts the message checked below.
        assertEquals("server", info.failure);
        assertEquals(Constants.ERROR_CODE_NOT_LOGIN, info.wrapper.getError().getCode());
        assertEquals("请先登录", Launcher.toast());
    }

    @Test
    public void bindAndUnbind() throws Exception {
        UserInfo me = login(LoginType.MOBILE, "13900000000");
        Result<DefaultIntWrapper> bound = call(r -> Requester.bind(LoginType.WECHAT, "wx-2", "Ann", "", "t", r));
        assertEquals(1, bound.wrapper.getData());
        // Once wx-2 is bound to the mobile user, a WeChat login with it returns that user; after
        // unbinding, the same login gets a different id.
        assertEquals(me.getId(), login(LoginType.WECHAT, "wx-2").getId());

        Result<DefaultIntWrapper> unbound = call(r -> Requester.unbind(LoginType.WECHAT, r));
        assertEquals(1, unbound.wrapper.getData());
        assertNotEquals(me.getId(), login(LoginType.WECHAT, "wx-2").getId());
    }

    @Test
    public void profileGetuiAndComment() throws Exception {
        login(LoginType.MOBILE, "13700000000");
        // The parameter type is written out because nothing else fixes T here; without it T would
        // not be DefaultIntWrapper and the chained getData would not compile.
        assertEquals(1, call((Result<DefaultIntWrapper> r) -> Requester.modifyName("Bea", r)).wrapper.getData());
        File file = File.createTempFile("avatar", ".jpg");
        // A three-byte temp file is uploaded; the server answers with the new avatar path, which
        // must end in .jpg and then show up in user info.
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        Result<DefaultStringWrapper> avatar = call(r -> Requester.modifyAvatar(file, r));
        assertTrue(avatar.wrapper.getData(), avatar.wrapper.getData().endsWith(".jpg"));
        Result<UserInfoWrapper> info = call(r -> Requester.getUserInfo(r));
        assertEquals("Bea", info.wrapper.getData().getName());
        assertEquals(avatar.wrapper.getData(), info.wrapper.getData().getAvatar());

        assertEquals(1, call((Result<DefaultIntWrapper> r) -> Requester.bindGetui("cid-1", r)).wrapper.getData());
        Result<DefaultStringWrapper> first = call(r -> Requester.addComment("item-1", "", "Nice", "Here", r));
        Result<DefaultStringWrapper> second = call(r -> Requester.addComment("item-1", "", "Again", "Here", r));
        // Two comments on the same item must get different returned values.
        assertNotEquals(first.wrapper.getData(), second.wrapper.getData());
    }

    @Test
    public void serverErrorAndNoServer() throws Exception {
        login(LoginType.MOBILE, "13600000000");
        // An empty content makes the server answer with an error, whose message the default
        // handler toasts.
        Result<DefaultStringWrapper> noContent = call(r -> Requester.addComment("item-1", "", "", "", r));
        assertEquals("server", noContent.failure);
        assertEquals("缺少参数 content", Launcher.toast());

        // With the server stopped, calls fail as net errors and toast Constants.MSG_NET_ERROR.
        server.stop();
        server = null;
        Result<DefaultIntWrapper> out = new Result<>();
        Requester.logout(out); // a POST, waited for together with the GET
        Result<UserInfoWrapper> info = call(r -> Requester.getUserInfo(r));
        assertEquals("net", info.failure);
        assertEquals(Constants.MSG_NET_ERROR, Launcher.toast());
        // call never waited on the logout, so its failure is awaited here after the GET's.
        Launcher.await(15, () -> out.failure != null);
        assertEquals("net", out.failure);
    }
}
