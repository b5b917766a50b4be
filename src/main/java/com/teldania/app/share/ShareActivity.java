/*
 * Gives screens sign-in through QQ, Weibo and WeChat, sharing to those services, and copying a
 * link to the clipboard. Subclasses react by overriding the empty hooks. The SDK handles are
 * static, so they are built once per process by the first activity's posted init task and shared
 * by every subclass instance. Answers come back three ways: QQ share results and Weibo sign-in
 * through onActivityResult, Weibo share answers through onNewIntent, and WeChat answers through a
 * static setter. Weibo share and WeChat answers are parked in static fields, then dispatched and
 * cleared in onResume. Sign-in data becomes a ShareUserInfo passed to LoginHelper, whose outcome
 * returns to onLoginSucceed or onLoginFail.
 */
package com.teldania.app.share;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldania.app.R;
import com.teldania.app.common.BaseActivity;
import com.teldania.app.util.ToastUtil;
import com.teldania.app.util.bitmap.FileUtil;
import com.teldania.app.util.bitmap.Img;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Declared abstract, yet it has no abstract methods; subclasses add behaviour by overriding the
 * protected hooks such as onShareSucess, onWechatCodeObtain and onWechatPaySuccess, which do
 * nothing here.
 */
public abstract class ShareActivity extends BaseActivity implements LoginHelper.LoginResultListener {
    private static final String TAG_SHARE = "share";
    /**
     * Built in onCreate with this activity as both context and result listener; every sign-in path
     * hands its ShareUserInfo to it, so it must exist before a bind flow completes.
     */
    protected LoginHelper loginHelper;
    /**
     * These SDK handles are static: one copy per process, created only while still null, so later
     * activities reuse the objects the first one built.
     */
    private static IWeiboShareAPI weiboShareAPI;
    private static AuthInfo sinaAuthInfo;
    private static SsoHandler sinaHandler;

    protected static IWXAPI wechat;
    protected static Tencent tencent;

    /**
     * Answers parked by the static setters until the next onResume of any ShareActivity reads and
     * clears them; a second answer before then replaces the first.
     */
    private static BaseResp wechatResp;
    private static BaseResponse weiboShareResp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // new Handler() binds to this thread's looper, so the three init calls run on a later pass
        // of the message loop, after onCreate returns; the SDK fields stay null until then.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                initQQ();
                initSina();
                initWechat();
            }
        });

        loginHelper=new LoginHelper(this);
        loginHelper.setLoginResultListener(this);
    }

    /**
     * Errors are caught along with exceptions, so an SDK that cannot be set up leaves its field
     * null and the activity keeps running; initSina and initWechat follow the same pattern.
     */
    protected void initQQ() {
        try {
            if (tencent == null) {
                tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * The auth info and the share API are checked separately, so one can exist without the other
     * if setup stopped partway; registerApp runs only right after creation.
     */
    protected void initSina() {
        try {
            if (sinaAuthInfo == null) {
                String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
                String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
                sinaAuthInfo = new AuthInfo(getApplicationContext(), "YOUR_WEIBO_APP_KEY", REDIRECT_URL, SCOPE);
            }

            if (weiboShareAPI == null) {
                weiboShareAPI = WeiboShareSDK.createWeiboAPI(getApplicationContext(), "YOUR_WEIBO_APP_KEY");
                weiboShareAPI.registerApp();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * The handle and registerApp use the same app id, and registration happens only when the
     * handle is first created.
     */
    protected void initWechat() {
        try {
            if (wechat == null) {
                wechat = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
                wechat.registerApp("YOUR_WECHAT_APP_ID");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * A result with either of the two fixed request codes and RESULT_OK goes to qqShareListener;
     * every result, whatever its code, is also offered to the last Weibo sign-in handler, which
     * stays in a static field after bindSina.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ / QQ空间分享的回调
        if (tencent != null &&(requestCode== 10103
                ||requestCode== 10104)
                &&resultCode==RESULT_OK){
            Tencent.handleResultData(data,qqShareListener);
        }
        if (sinaHandler != null) {
            sinaHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 绑定手机号
     */
    public void bindMobile(){

    }

    /**
     * 绑定qq
     */
    public void bindQq(){
        // Two steps: QQ sign-in, then a profile request that uses the token held by the Tencent
        // object; only a successful profile step leads to a login. Errors in either step end the
        // flow with no message, and only a cancelled sign-in shows a toast.
        tencent.login(this, "all", new IUiListener() {
            @Override
            public void onComplete(Object o) {
                UserInfo info = new UserInfo(ShareActivity.this, tencent.getQQToken());
                info.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        // An answer that is not a JSONObject throws ClassCastException, and a
                        // missing nickname or figureurl_qq_2 key throws JSONException; both are
                        // caught here, so no login starts in those cases.
                        try {
                            JSONObject josn = (JSONObject) o;
                            if (josn != null) {
                                log(o.toString());

                                // Token and openId come from the Tencent session; name and avatar
                                // come from the profile JSON.
                                ShareUserInfo userInfo = new ShareUserInfo();
                                userInfo.token = tencent.getQQToken().getAccessToken();
                                userInfo.externalUid = tencent.getQQToken().getOpenId();
                                userInfo.externalName = josn.getString("nickname");
                                userInfo.avatar = josn.getString("figureurl_qq_2");
                                onQqInfoObtained(userInfo);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {
                Toast.makeText(ShareActivity.this, "您已取消QQ授权", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void log(String msg) {
    }

    /**
     * Overridable hook; by default it starts a QQ-type login through the helper.
     */
    protected void onQqInfoObtained(ShareUserInfo info) {
        loginHelper.login(LoginType.QQ,info);
    }

    /**
     * The handler is kept in a static field because the sign-in answer returns through
     * onActivityResult, which forwards it to authorizeCallBack; each call replaces the previous
     * handler.
     */
    public void bindSina(){
        sinaHandler = new SsoHandler(ShareActivity.this, sinaAuthInfo);
        sinaHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle bundle) {
                // A valid token is saved with AccessTokenKeeper before the profile request, so it
                // is kept even if that request fails.
                final Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
                if (mAccessToken.isSessionValid()) {
                    AccessTokenKeeper.writeAccessToken(ShareActivity.this, mAccessToken);
                    UsersAPI mUsersAPI = new UsersAPI(ShareActivity.this, "YOUR_WEIBO_APP_KEY", mAccessToken);
                    // The uid string is parsed as a long; a non-numeric uid throws
                    // NumberFormatException here, before any profile request is made.
                    long uid = Long.parseLong(mAccessToken.getUid());
                    mUsersAPI.show(uid, new RequestListener() {
                        @Override
                        public void onComplete(String response) {
                            // An empty response is dropped with no message; otherwise the User
                            // fields plus the token's uid and token string fill the ShareUserInfo.
                            if (!TextUtils.isEmpty(response)) {
                                log(response);
                                User user = User.parse(response);

                                ShareUserInfo info = new ShareUserInfo();
                                info.avatar = user.avatar_large;
                                info.externalName = user.name;
                                info.externalUid = mAccessToken.getUid();
                                info.token = mAccessToken.getToken();
                                onWeiboInfoObtained(info);
                            }
                        }

                        @Override
                        public void onWeiboException(WeiboException e) {
                            // The exception message is parsed into an ErrorInfo and shown as text
                            // in a long toast.
                            log(e.getMessage());
                            ErrorInfo info = ErrorInfo.parse(e.getMessage());
                            Toast.makeText(ShareActivity.this, info.toString(), Toast.LENGTH_LONG).show();
                        }
                    });

                } else {
                    // With no valid session, any code in the bundle is appended to the failure
                    // text; a code of abc adds a new line and Obtained the code: abc.
                    String code = bundle.getString("code");
                    String message = "授权失败";
                    if (!TextUtils.isEmpty(code)) {
                        message = message + "\nObtained the code: " + code;
                    }
                    Toast.makeText(ShareActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                Toast.makeText(ShareActivity.this, "新浪授权异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(ShareActivity.this, "取消新浪授权", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Overridable hook; by default it starts a SINA-type login through the helper.
     */
    protected void onWeiboInfoObtained(ShareUserInfo info) {
        loginHelper.login(LoginType.SINA,info);
    }

    /**
     * Only sends the request; the answer arrives later through setWechatResult and is handled in
     * onResume, where an ERR_OK SendAuth.Resp goes to onWechatCodeObtain.
     */
    public void bindWechat(){
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "teldania";

        // The transaction is the millisecond clock as a string, so two requests in the same
        // millisecond share it.
        req.transaction = "" + System.currentTimeMillis();
        wechat.sendReq(req);
    }

    /**
     * Static, so the answer can be handed over without a particular activity instance; it is only
     * stored here and dispatched by the next onResume.
     */
    public static void setWechatResult(BaseResp resp) {
        wechatResp = resp;
    }


    /**
     * Same parking rule as setWechatResult; it is also the callback passed to handleWeiboResponse
     * in onNewIntent.
     */
    public static void setWeiboResult(BaseResponse resp) {
        weiboShareResp = resp;
    }

    // The Weibo app answers a share with a new intent to the sharing screen; onResume follows.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        weiboShareAPI.handleWeiboResponse(intent, ShareActivity::setWeiboResult);
    }

    /**
     * WeChat answers are handled first, then Weibo answers; each slot is cleared after dispatch so
     * a later resume does not handle it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (wechatResp != null) {
            // Only ERR_OK is split by response type: SendAuth.Resp, SendMessageToWX.Resp and
            // PayResp each go to their own hook, and any other type is ignored.
            switch (wechatResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    if (wechatResp instanceof SendAuth.Resp) {
                        onWechatCodeObtain((SendAuth.Resp) wechatResp);
                    } else if (wechatResp instanceof SendMessageToWX.Resp) {//分享
                        onShareSucess();
                    } else if (wechatResp instanceof PayResp) {
                        onWechatPaySuccess();
                    }
                    break;
                // Every other code goes to onWechatPayFail, whether the answer was for sign-in, a
                // share or a payment.
                default:
                    onWechatPayFail();
                    break;
            }
            // Cleared only after the switch, because onWechatPayFail reads errStr from this field.
            wechatResp = null;
        }
        if (weiboShareResp != null) {
            // Codes are matched as plain numbers: 0 counts as success, 1 and 2 show the cancel and
            // error toasts, and any other value is ignored.
            switch (weiboShareResp.errCode) {
                case 0:
                    onShareSucess();
                    break;
                case 1:
                    ToastUtil.showShortToast("微博分享取消");
                    break;
                case 2:
                    ToastUtil.showShortToast("微博分享出错");
                    break;
                default:
                    break;
            }
            weiboShareResp = null;
        }
    }

    /**
     * Starts a WECHAT-type login through the helper with the given info.
     */
    protected void onWechatInfoObtain(ShareUserInfo info) {
        loginHelper.login(LoginType.WECHAT,info);
    }

    /**
     * Empty hook run from onResume for an ERR_OK sign-in answer.
     */
    protected void onWechatCodeObtain(SendAuth.Resp authResp) {

    }

    /**
     * Empty hook run from onResume for an ERR_OK PayResp.
     */
    protected void onWechatPaySuccess() {
    }

    /**
     * Reads the static wechatResp, so it depends on being called while onResume still holds the
     * answer; a null errStr shows the text null!.
     */
    protected void onWechatPayFail() {
        ToastUtil.showShortToast(wechatResp.errStr + "!");
    }


    /**
     * Unlike the init methods, this creates a missing Tencent handle with the activity rather than
     * the application context, and the shared static field then keeps that handle.
     */
    protected void unBindQq(){
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }

        tencent.logout(this);
    }

    protected void unBindSina(){

    }

    protected void unBindWechat(){

    }
    /**
     * Both login outcomes only close the helper's dialog; subclasses can override these to act on
     * the result.
     */
    @Override
    public void onLoginFail() {
        loginHelper.dismissDialog();
    }

    @Override
    public void onLoginSucceed(com.teldania.app.bean.UserInfo info) {
        loginHelper.dismissDialog();
    }

    /**
     * Instance field used by both QQ share calls and by onActivityResult, so a result arriving
     * either way reaches the same three callbacks; success goes to onShareSucess.
     */
    private IUiListener qqShareListener = new IUiListener() {

        @Override
        public void onError(UiError uiError) {
            ToastUtil.showShortToast("qq分享错误");
        }

        @Override
        public void onComplete(Object obj) {
            onShareSucess();
        }

        @Override
        public void onCancel() {
            ToastUtil.showShortToast("qq分享取消");
        }
    };

    /**
     * Empty hook called on QQ completion, on a WeChat ERR_OK share answer and on Weibo code 0.
     */
    protected void onShareSucess(){

    }
    /**
     * Sends a link share with title, summary, target page, image address and the app name from
     * resources; appending an empty string turns a null title into the text null.
     */
    protected void shareToQq(String title, String summary, String imgUrl, String url)
    {

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putInt("cflag", 2);
        params.putString("title", title+ "");
        params.putString("summary", summary);
        params.putString("targetUrl", url);
        params.putString("imageUrl", imgUrl);
        params.putString("appName", getResources().getString(R.string.app_name));
        tencent.shareToQQ(this, params,qqShareListener);
    }

    /**
     * Same fields as shareToQq, except that the image goes in as a one-element list and neither
     * app name nor cflag is set.
     */
    protected void shareToQqZone(String title, String summary, String imgUrl, String url) {

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title + "");
        params.putString("summary", summary);
        params.putString("targetUrl", url);
        ArrayList<String> list = new ArrayList<String>();
        list.add(imgUrl);
        params.putStringArrayList("imageUrl", list);
        tencent.shareToQzone(this, params, qqShareListener);
    }

    /**
     * Shows a progress dialog, downloads the image asynchronously, then builds and sends the
     * message in the handler, which runs on the looper of the thread that called this method.
     */
    protected void shareToWeibo(final String title, final String summary, String imgUrl, final String url) {
        final Img img = new Img(FileUtil.getCacheDir(), FileUtil.getFileDir(), imgUrl);
        final ProgressDialog pd = new ProgressDialog(this);
        pd.show();
        img.downloadAndDecodeAsync(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The message content is not read; whether the download worked is judged only by
                // img.getBitmap() being null.
                pd.cancel();
                WebpageObject mediaObject = new WebpageObject();
                mediaObject.identify = Utility.generateGUID();

                // The summary with a leading space fills the default text, description and title
                // of the web page object, while the title goes only into the text object; a
                // summary of Hi becomes a space followed by Hi.
                String realSummary = " " + summary;
                mediaObject.defaultText = realSummary;
                mediaObject.description = realSummary;
                mediaObject.title = realSummary;
                mediaObject.actionUrl = url;
                // The thumbnail is always the bundled default icon, never the downloaded image.
                mediaObject.setThumbImage(BitmapFactory.decodeResource(ShareActivity.this.getResources(), R.drawable.share_default_icon));

                ImageObject imageObject = new ImageObject();
                imageObject.setImageObject(img.getBitmap());

                TextObject textObject = new TextObject();
                textObject.text = title + "";

                // 初始化从第三方到微博的消息请求
                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

                // The image part is attached only when a bitmap was decoded, so a failed download
                // still shares the text and link.
                if (img.getBitmap() != null) {
                    weiboMessage.imageObject = imageObject;
                }

                weiboMessage.mediaObject = mediaObject;
                weiboMessage.textObject = textObject;

                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;
                request.packageName = ShareActivity.this.getPackageName();
                // 发送请求消息到微博，唤起微博分享界面
                weiboShareAPI.sendRequest(ShareActivity.this, request);
            }
        });
    }

    /**
     * As in shareToWeibo, the message is built once the download callback runs; timeLine picks the
     * scene value, 1 when true and 0 when false.
     */
    protected void shareUrlToWeixin(final String title, final String summary, String imgUrl, final String url, final boolean timeLine) {
        final Img img = new Img(FileUtil.getCacheDir(), FileUtil.getFileDir(), imgUrl);
        // setSize(100, 100) is applied before the download starts.
        img.setSize(100, 100);
        final ProgressDialog pd = new ProgressDialog(this);
        pd.show();
        img.downloadAndDecodeAsync(new Handler() {
            @Override
            public void handleMessage(Message m) {
                pd.cancel();
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title + "";
                msg.description = summary;
                Bitmap thumb = null;
                // The downloaded bitmap serves as the thumbnail when present, otherwise the
                // bundled default icon does.
                if (img.getBitmap() != null) {
                    thumb = img.getBitmap();
                } else {
                    thumb = BitmapFactory.decodeResource(ShareActivity.this.getResources(), R.drawable.share_default_icon);
                }
                // Passing true recycles the thumbnail after encoding, so the bitmap held by img
                // cannot be used after this line.
                msg.thumbData = bmpToByteArray(thumb, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // For example, a clock reading of 12345 gives webpage12345.
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = timeLine ? 1 : 0;
                wechat.sendReq(req);
            }
        });
    }

    /**
     * Shares the downloaded image itself; when there is no bitmap it only shows a toast and sends
     * nothing.
     */
    protected void shareImgToWeixin(String imgUrl, final boolean timeLine) {
        final Img img = new Img(FileUtil.getCacheDir(), FileUtil.getFileDir(), imgUrl);
        final ProgressDialog pd = new ProgressDialog(this);
        pd.show();
        img.downloadAndDecodeAsync(new Handler() {
            @Override
            public void handleMessage(Message m) {
                pd.cancel();
                if (img.getBitmap() == null) {
                    ToastUtil.showShortToast("图片为空");
                } else {
                    WXImageObject imageObject = new WXImageObject();

                    //缩略图缩放到100*100
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(img.getBitmap(), 100, 100, true);

                    // The thumbnail is scaled before this call because bmpToByteArray recycles the
                    // source bitmap, unless scaling handed back that same 100x100 bitmap.
                    imageObject.imageData = bmpToByteArray(img.getBitmap(), thumbBmp != img.getBitmap());
                    WXMediaMessage msg = new WXMediaMessage();
                    // The 100 by 100 copy becomes the thumbnail and is recycled after encoding.
                    msg.thumbData = bmpToByteArray(thumbBmp, true);
                    msg.mediaObject = imageObject;

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("img");
                    req.message = msg;
                    req.scene = timeLine ? 1 : 0;
                    wechat.sendReq(req);
                }
            }
        });
    }

    /**
     * Encodes a bitmap as PNG bytes; with needRecycle true the bitmap is recycled right after
     * encoding, so the caller must not use it again. A null bitmap throws NullPointerException at
     * compress.
     */
    public static byte[] bmpToByteArray(final Bitmap bitmap, final boolean needRecycle) {

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so Bitmap.compress ignores the quality value 100 here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }

        // The bytes are copied out before close, and closing a ByteArrayOutputStream does not
        // affect the copied array.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A null type gives just the millisecond clock; otherwise the type is prefixed, so img at
     * clock 12345 gives img12345. Two calls with the same type in the same millisecond get the
     * same string.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * Puts the url on the clipboard as a plain-text clip with no label, replacing the current
     * primary clip, then shows a confirmation toast.
     */
    protected void shareCopyUrl(String url)
    {
        ClipboardManager clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null,url);
        clipboardManager.setPrimaryClip(clip);
        showToast("已复制到系统剪切板");
    }
}
