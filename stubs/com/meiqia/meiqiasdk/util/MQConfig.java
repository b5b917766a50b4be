/* Stand-in for the Meiqia SDK's MQConfig (com.meiqia.meiqiasdk.util): no Meiqia server; init
 * gives a new client id for any non-empty app key. Not the real SDK. */
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.meiqia.core.callback.OnInitCallback;

import java.util.UUID;

public class MQConfig {

    public static void init(Context context, String appKey, OnInitCallback callback) {
        if (TextUtils.isEmpty(appKey)) {
            callback.onFailure(-1, "appKey is empty");
        } else {
            callback.onSuccess(UUID.randomUUID().toString());
        }
    }
}
