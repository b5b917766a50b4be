/* Stand-in for the Weibo SDK's BaseResponse (com.sina.weibo.sdk.api.share): a reply from the Weibo
 * app (errCode 0 = ok, 1 = cancelled, 2 = failed), which travels in an Intent's extras through
 * toBundle / fromBundle. Not the real SDK. */
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

public class BaseResponse {

    public static final String KEY_ERRCODE = "_weibo_resp_errcode";

    public int errCode;
    public String errMsg;
    public String transaction;

    public void toBundle(Bundle b) {
        b.putInt(KEY_ERRCODE, errCode);
        b.putString("_weibo_resp_errstr", errMsg);
        b.putString("_weibo_transaction", transaction);
    }

    public void fromBundle(Bundle b) {
        errCode = b.getInt(KEY_ERRCODE);
        errMsg = b.getString("_weibo_resp_errstr");
        transaction = b.getString("_weibo_transaction");
    }
}
