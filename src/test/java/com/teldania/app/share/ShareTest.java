/*
 * Drives each target of the share dialog on a screen opened with open("index") and checks what
 * reaches the clipboard, WeChat, QQ, Qzone and Weibo, and which toast each kind of reply leaves.
 * WXAPIFactory.SENT and WeiboShareSDK.SENT collect sent requests; QQ shares show up as activities
 * started for a result, and replies are fed back through receiveResult, wechatReplies or a new
 * intent. The opened page shares the title "title" and the URL "url".
 */
package com.teldania.app.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.teldania.app.Launcher;
import com.teldania.app.R;
import com.teldania.app.util.Constants;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends ShareTestBase {

    /** Taps the top bar's share button, then a target in the dialog it opened, which closes. */
    private void share(int target) {
        act.findViewById(R.id.btn_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(target).performClick();
        assertFalse(dialog.isShowing());
        // Idle so work posted by the tap has run before the caller checks.
        Launcher.idle();
    }

    @Test
    public void copyLinkPutsTheUrlOnTheClipboard() {
        open("index");
        share(R.id.share_url);
        ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("url", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到系统剪切板", Launcher.toast());
    }

    @Test
    public void wechatFriendAndMomentsSendTheBundledThumbnail() throws Exception {
        open("index");
        // The expected thumbnail is built with ShareActivity's own conversion from the bundled
        // default icon.
        byte[] icon = ShareActivity.bmpToByteArray(
                BitmapFactory.decodeResource(act.getResources(), R.drawable.share_default_icon), true);
        // Scene 0 is the chat session and 1 the moments timeline, matching the order of the two
        // targets.
        for (int scene = 0; scene < 2; scene++) {
            share(scene == 0 ? R.id.share_weixin : R.id.share_weixin_friends);
            Launcher.await(10, () -> !WXAPIFactory.SENT.isEmpty());
            // Removing the request keeps the next round waiting for its own send.
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.remove(0);
            assertEquals(scene, req.scene);
            assertEquals("url", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertArrayEquals(icon, req.message.thumbData);
        }
    }

    @Test
    public void wechatShareReplyIsHandledOnResume() {
        open("index");
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        wechatReplies("WXEntryActivity", resp);
        // A default reply, error code 0, leaves no toast.
        assertNull(Launcher.toast());
        resp.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        resp.errStr = "发送失败";
        wechatReplies("WXEntryActivity", resp);
        // A failed send shows the reply's errStr with an exclamation mark added.
        assertEquals("发送失败!", Launcher.toast());
    }

    private void qqReplies(IntentForResult req, int resultCode, String result, String toast) {
        // Clears earlier toasts so a null expectation means this reply showed none.
        ShadowToast.reset();
        shadowOf(act).receiveResult(req.intent, resultCode, new Intent().putExtra("result", result));
        assertEquals(toast, Launcher.toast());
    }

    @Test
    public void qqAndQzoneRepliesReachTheShareListener() {
        open("index");
        share(R.id.share_qq);
        IntentForResult qq = shadowOf(act).getNextStartedActivityForResult();
        // QQ and Qzone shares start for a result with different request codes.
        assertEquals(10103, qq.requestCode);
        assertEquals("title", qq.intent.getStringExtra("title"));
        assertEquals(Constants.DEFAULT_SHARE_IMG, qq.intent.getStringExtra("imageUrl"));
        qqReplies(qq, Activity.RESULT_OK, "error", "qq分享错误");
        qqReplies(qq, Activity.RESULT_OK, "cancel", "qq分享取消");

        share(R.id.share_qq_zone);
        IntentForResult zone = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(10104, zone.requestCode);
        // Qzone takes its image as a list of URLs, QQ as one string.
        assertEquals(Arrays.asList(Constants.DEFAULT_SHARE_IMG), zone.intent.getStringArrayListExtra("imageUrl"));
        qqReplies(zone, Activity.RESULT_OK, "complete", null);
        // A canceled result shows nothing even when its payload says error; only RESULT_OK with
        // error gives the error toast.
        qqReplies(zone, Activity.RESULT_CANCELED, "error", null);
        qqReplies(zone, Activity.RESULT_OK, "error", "qq分享错误");
    }

    @Test
    public void weiboShareAndItsReplies() throws Exception {
        open("index");
        share(R.id.share_weibo);
        Launcher.await(10, () -> !WeiboShareSDK.SENT.isEmpty());
        SendMultiMessageToWeiboRequest req = (SendMultiMessageToWeiboRequest) WeiboShareSDK.SENT.get(0);
        assertEquals("title", req.multiMessage.textObject.text);
        assertEquals("url", ((WebpageObject) req.multiMessage.mediaObject).actionUrl);
        // The Weibo message carries text and a webpage but no image.
        assertNull(req.multiMessage.imageObject);

        // Indexed by error code: 0 is success and shows nothing, 1 a cancel, 2 an error.
        String[] toasts = {null, "微博分享取消", "微博分享出错"};
        for (int code = 0; code < 3; code++) {
            BaseResponse resp = new BaseResponse();
            resp.errCode = code;
            Bundle b = new Bundle();
            resp.toBundle(b);
            // The Weibo app is in front while it answers: the screen is paused, gets the new intent, resumes.
            screen.pause().newIntent(new Intent().putExtras(b)).resume();
            Launcher.idle();
            assertEquals(toasts[code], Launcher.toast());
        }
    }
}
