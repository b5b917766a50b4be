/*
 * Sends form requests with the loopj async client and turns each JSON reply into a typed wrapper
 * for an HttpCallBack. Each call makes a new client, adds the WTDAUTH key and the WTDTOKEN read
 * from UserConfig at call time, and returns that client to the caller. A transport failure goes to
 * onNetError. A parsed wrapper with no error goes to onSucceed, and one carrying an error goes to
 * onServerError.
 */
package com.teldania.app.util;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teldania.app.bean.wrapper.BaseWrapper;
import com.teldania.app.common.UserConfig;

import cz.msebera.android.httpclient.Header;

public class HttpHelper {

    public static final String TAG_RESPONSE = "HttpResponse";

    /**
     * Same as the four-argument form, with no request parameters.
     */
    public static <T extends BaseWrapper> AsyncHttpClient executePost(final Class<T> clz, final String url, HttpCallBack<T> callBack) {
        return executePost(clz, url, null, callBack);
    }

    public static <T extends BaseWrapper> AsyncHttpClient executePost(final Class<T> clz, final String url, RequestParams params, final HttpCallBack<T> callBack) {
        AsyncHttpClient client = new AsyncHttpClient();
        //设置校验key
        client.addHeader("WTDAUTH", "YOUR_WTDAUTH_KEY");
        //设置用户权限令牌
        client.addHeader("WTDTOKEN", UserConfig.getRequestToken());



        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG_RESPONSE, "FAIL:" + url);
                callBack.onNetError();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // If fastjson throws, obj stays null and onServerError gets null, whose default
                // toast falls back to ToastUtil's generic text; the null branch below then also
                // logs the raw body.
                T obj = null;
                try {
                    obj = JSONObject.parseObject(responseString, clz);
                } catch (Exception jsonParseException) {
                    Log.e("HttpHelper", "URL:" + url + "\nErrorMsg:" + jsonParseException.getMessage());
                    callBack.onServerError(obj);
                }
                // A null result is only logged here; no callback method runs for it.
                if (obj == null) {
                    Log.e(TAG_RESPONSE, responseString);
                } else if (obj.getError() == null) {
                    callBack.onSucceed(obj);
                } else {
                    callBack.onServerError(obj);
                }
            }
        });
        return client;
    }

    public static <T extends BaseWrapper> AsyncHttpClient executeGet(final Class<T> clz, String url, HttpCallBack<T> callBack) {
        return executeGet(clz, url, null, callBack);
    }

    public static <T extends BaseWrapper> AsyncHttpClient executeGet(final Class<T> clz, String url, RequestParams params, final HttpCallBack<T> callBack) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("WTDAUTH", "YOUR_WTDAUTH_KEY");
        client.addHeader("WTDTOKEN", UserConfig.getRequestToken());
        client.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callBack.onNetError();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Unlike executePost, a parse failure here only prints the stack trace; obj stays
                // null, so the reply is logged and the callback is never called.
                T obj = null;
                try {
                    obj = JSONObject.parseObject(responseString, clz);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (obj == null) {
                    Log.e(TAG_RESPONSE, responseString);
                } else if (obj.getError() == null) {
                    callBack.onSucceed(obj);
                } else {
                    callBack.onServerError(obj);
                }
            }
        });
        return client;
    }
}
