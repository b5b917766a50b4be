/*
 * Drives sign-in with QQ and WeChat and payment with WeChat and Alipay from the page's side. Each
 * case opens a secondary page, calls a bridge method with a JSON argument, lets the other app
 * answer, then checks the JavaScript the screen loads back, the toast it shows or the pages it
 * starts. The answers come from canned values set on SDK statics, which ShareTestBase resets
 * before each test.
 */
package com.teldania.app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alipay.sdk.app.PayTask;
import com.teldania.app.Launcher;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInPayTest extends ShareTestBase {
    /**
     * The seven PayReq fields, plus page1 to open on success and page2 on failure.
     */
    private static final String WX_ORDER = "{appid:'A',partnerid:'P',prepayid:'PP',noncestr:'N',timestamp:'7',"
            + "package:'Sign=WXPay',sign:'S',page1:'order?id=1',page2:'pay_fail?id=1'}";

    private String lastUrl() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    @Test
    public void qqSignIn() throws Exception {
        open("index");
        Tencent.setLoginAnswer(new JSONObject().put("openid", "OPEN1").put("access_token", "T"));
        bridge("jsqqlogin", "{}");
        // The answer is expected to serve one call only: the next call, with nothing set, must
        // show the cancel toast, and a UiError must show its own message.
        assertTrue(lastUrl(), lastUrl().startsWith("javascript:loginSuccess({\"type\":\"qq\"") && lastUrl().contains("OPEN1"));
        bridge("jsqqlogin", "{}");
        assertEquals("qq授权取消", Launcher.toast());
        Tencent.setLoginAnswer(new UiError(100, "授权出错", null));
        bridge("jsqqlogin", "{}");
        assertEquals("授权出错", Launcher.toast());
    }

    @Test
    public void wechatSignIn() throws Exception {
        open("index");
        bridge("jswxlogin", "{}");
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.SENT.get(0)).scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "CODE1";
        wechatReplies("WXEntryActivity", resp);
        // WeChat replies through WXEntryActivity; success loads loginSuccess carrying the code,
        // and a denied reply toasts errStr followed by an exclamation mark.
        assertTrue(lastUrl(), lastUrl().startsWith("javascript:loginSuccess({type: 'weixin', content:") && lastUrl().contains("CODE1"));
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        resp.errStr = "拒绝授权";
        wechatReplies("WXEntryActivity", resp);
        assertEquals("拒绝授权!", Launcher.toast());
    }

    @Test
    public void wechatPayOpensPage1OrPage2() throws Exception {
        open("index");
        bridge("jswxpay", WX_ORDER);
        PayReq req = (PayReq) WXAPIFactory.SENT.get(0);
        assertEquals(Arrays.asList("A", "P", "PP", "N", "7", "Sign=WXPay", "S"), Arrays.asList(req.appId, req.partnerId,
                req.prepayId, req.nonceStr, req.timeStamp, req.packageValue, req.sign));
        // A PayResp left at its default errCode counts as success and opens page1; ERR_COMM below
        // opens page2 instead.
        wechatReplies("WXPayEntryActivity", new PayResp());
        assertEquals(Arrays.asList("order?id=1"), startedPages());

        open("index");
        bridge("jswxpay", WX_ORDER);
        PayResp failed = new PayResp();
        failed.errCode = BaseResp.ErrCode.ERR_COMM;
        wechatReplies("WXPayEntryActivity", failed);
        assertEquals(Arrays.asList("pay_fail?id=1"), startedPages());

        // Opened on the pay page, the last page started must be pay_result with empty params.
        open("pay");
        bridge("jswxpay", WX_ORDER);
        wechatReplies("WXPayEntryActivity", new PayResp());
        List<String> pages = startedPages();
        assertEquals("pay_result?", pages.get(pages.size() - 1));
    }

    @Test
    public void alipayAnswersByStatus() throws Exception {
        // Each case is an Alipay status, the expected toast and the page expected to start: 6001
        // fails to page2, 9000 succeeds to page1, and 8000 shows the pending toast and starts
        // nothing.
        String[][] cases = {{"6001", "支付失败", "pay_fail?id=2"}, {"9000", "支付成功", "order?id=2"}, {"8000", "支付结果确认中", null}};
        for (String[] c : cases) {
            PayTask.setResultStatus(c[0]);
            // Clearing toasts here keeps the previous case's toast from ending the wait below
            // early.
            ShadowToast.reset();
            open("index");
            bridge("jszfbpay", "{data:'trade_no=1',page1:'order?id=2',page2:'pay_fail?id=2'}");
            // The answer arrives later, so the main looper is driven for up to 10 s until a toast
            // shows.
            Launcher.await(10, () -> Launcher.toast() != null);
            assertEquals(c[1], Launcher.toast());
            assertEquals(c[2] == null ? Collections.emptyList() : Arrays.asList(c[2]), startedPages());
        }
    }
}
