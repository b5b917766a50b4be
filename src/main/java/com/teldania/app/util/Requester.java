/*
 * Wraps each user-account and comment endpoint as a static call. Each one fills RequestParams form
 * fields, picks the wrapper class the reply is parsed into, and hands off to HttpHelper with a
 * path under Constants.API_HOST. Every method returns the client HttpHelper created, and results
 * arrive later through the given callback.
 */
package com.teldania.app.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.teldania.app.bean.wrapper.DefaultIntWrapper;
import com.teldania.app.bean.wrapper.DefaultStringWrapper;
import com.teldania.app.bean.wrapper.UserInfoWrapper;
import com.teldania.app.share.LoginType;

import java.io.File;

public class Requester {


    /******
     * 公共模块
     ******/

    //登录
    public static AsyncHttpClient login(LoginType type, String external_uid, String external_name, String avatar, String token, String other, final HttpCallBack<UserInfoWrapper> callBack) {

        // Maps LoginType to the server's type string: MOBILE to mobile and WECHAT to weixin; a
        // constant not listed here leaves typeStr null. bind and unbind repeat this mapping, so
        // change all three together.
        String typeStr = null;
        switch (type) {
            case MOBILE:
                typeStr = "mobile";
                break;
            case WECHAT:
                typeStr = "weixin";
                break;
        }
        RequestParams params = new RequestParams();
        params.put("type", typeStr);
        params.put("external_uid", external_uid);
        params.put("external_name", external_name);
        params.put("avatar", avatar);
        params.put("token", token);
        params.put("other", other);

        // All six values go as form fields in one POST, and the user data comes back as a
        // UserInfoWrapper.
        return HttpHelper.executePost(UserInfoWrapper.class, Constants.API_HOST + "/login", params, callBack);
    }


    public static AsyncHttpClient getUserInfo(final HttpCallBack<UserInfoWrapper> callBack) {
        // The path carries no user id, so the server has only the WTDTOKEN header that HttpHelper
        // adds to go on.
        return HttpHelper.executeGet(UserInfoWrapper.class, Constants.API_HOST + "/userinfo", callBack);
    }

    public static AsyncHttpClient getUserInfo(String userId, final HttpCallBack<UserInfoWrapper> callBack) {
        // userId is appended to the path as given, with no encoding.
        return HttpHelper.executeGet(UserInfoWrapper.class, Constants.API_HOST + "/userinfo/" + userId, callBack);
    }


    //退出登录
    public static AsyncHttpClient logout(final HttpCallBack<DefaultIntWrapper> callBack) {
        // Sends no parameters; the two-argument executePost passes null params.
        return HttpHelper.executePost(DefaultIntWrapper.class, Constants.API_HOST + "/logout", callBack);
    }

    //绑定账户
    public static AsyncHttpClient bind(LoginType type, String external_uid, String external_name, String avatar, String token, final HttpCallBack<DefaultIntWrapper> callBack) {
        String typeStr = null;
        switch (type) {
            case MOBILE:
                typeStr = "mobile";
                break;
            case WECHAT:
                typeStr = "weixin";
                break;
        }
        RequestParams params = new RequestParams();
        params.put("type", typeStr);
        params.put("external_uid", external_uid);
        params.put("external_name", external_name);
        params.put("avatar", avatar);
        params.put("token", token);
        // Sends the same fields as login except other, posted to /userinfo/bind.
        return HttpHelper.executePost(DefaultIntWrapper.class, Constants.API_HOST + "/userinfo/bind", params, callBack);

    }


    //解绑账户
    public static AsyncHttpClient unbind(LoginType type, final HttpCallBack<DefaultIntWrapper> callBack) {
        String typeStr = null;
        switch (type) {
            case MOBILE:
                typeStr = "mobile";
                break;
            case WECHAT:
                typeStr = "weixin";
                break;
        }
        RequestParams params = new RequestParams();
        params.put("type", typeStr);
        return HttpHelper.executePost(DefaultIntWrapper.class, Constants.API_HOST + "/userinfo/unbind", params, callBack);
    }

    //个推相关
    public static AsyncHttpClient bindGetui(String clientId, final HttpCallBack<DefaultIntWrapper> callBack) {
        RequestParams params = new RequestParams();
        params.put("clientid", clientId);
        // Sends the push client id as the clientid field.
        return HttpHelper.executePost(DefaultIntWrapper.class, Constants.API_HOST + "/userinfo/getui", params, callBack);
    }

    /**
     * 修改头像
     */
    public static AsyncHttpClient modifyAvatar(File file, final HttpCallBack<DefaultStringWrapper> callBack) {
        // RequestParams.put with a File throws FileNotFoundException when the file is absent,
        // hence the try.
        try {
            RequestParams params = new RequestParams();
            params.put("avatar", file);
            return HttpHelper.executePost(DefaultStringWrapper.class, Constants.API_HOST + "/userinfo/avatar", params, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building the params failed: the returned client has sent nothing, and
        // the callback is never called.
        return new AsyncHttpClient();
    }

    /**
     * 修改姓名
     */
    public static AsyncHttpClient modifyName(String name, final HttpCallBack<DefaultIntWrapper> callBack) {
        RequestParams params = new RequestParams();
        params.put("name", name);
        return HttpHelper.executePost(DefaultIntWrapper.class, Constants.API_HOST + "/userinfo/name", params, callBack);
    }


    //添加评论
    public static AsyncHttpClient addComment(String itemId, String refer, String content, String location, final HttpCallBack<DefaultStringWrapper> callBack) {
        RequestParams params = new RequestParams();
        params.put("item_id", itemId);
        params.put("refer", refer);
        params.put("content", content);
        params.put("location", location);
        // The reply is parsed as a DefaultStringWrapper, unlike most calls here, which expect a
        // DefaultIntWrapper.
        return HttpHelper.executePost(DefaultStringWrapper.class, Constants.API_HOST + "/comment", params, callBack);
    }


}
