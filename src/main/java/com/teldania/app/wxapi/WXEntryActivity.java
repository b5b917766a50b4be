/*
 * Receives WeChat's reply intent, hands any response to ShareActivity and closes without showing a
 * screen. Requests that WeChat sends are ignored.
 */
package com.teldania.app.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.teldania.app.share.ShareActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat answers sign-in and share requests here; the reply waits for the next ShareActivity's
 * onResume.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).handleIntent(getIntent(), this);
        // This activity has no screen of its own; it finishes as soon as the intent has been
        // handed over.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        ShareActivity.setWechatResult(resp);
    }
}
