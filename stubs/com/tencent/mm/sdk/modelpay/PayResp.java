/* Stand-in for the WeChat SDK's PayResp (com.tencent.mm.sdk.modelpay): a payment reply. Not the
 * real SDK. */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    @Override
    public int getType() {
        return PayReq.TYPE;
    }
}
