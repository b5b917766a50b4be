/* Stand-in for the Weibo SDK's WeiboShareSDK (com.sina.weibo.sdk.api.share): the Weibo app is not
 * here, so sent requests are only recorded, and replies are read back from an Intent's extras.
 * Not the real SDK. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class WeiboShareSDK {

    /**
     * For tests: every request sent through sendRequest, oldest first.
     */
    public static final List<BaseRequest> SENT = new ArrayList<BaseRequest>();

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                SENT.add(request);
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                Bundle b = intent == null ? null : intent.getExtras();
                if (b == null || !b.containsKey(BaseResponse.KEY_ERRCODE)) {
                    return false;
                }
                BaseResponse resp = new BaseResponse();
                resp.fromBundle(b);
                handler.onResponse(resp);
                return true;
            }
        };
    }
}
