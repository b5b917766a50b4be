/*
 * Hosts local HTML pages in a WebView and connects them to native features. Page scripts call
 * methods on the objects registered as Android and LocalStorage, and calls that touch the UI or
 * start SDK flows are posted as messages to the handler. QQ and WeChat login results go back into
 * the page through a javascript: URL that calls loginSuccess. WeChat and Alipay payments store two
 * redirect pages in static fields and open one of them once the payment outcome is known. File
 * inputs in the page are served by an image picker whose result goes to whichever WebView upload
 * callback is pending.
 */
package com.teldania.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.teldania.app.R;
import com.teldania.app.common.BaseActivity;
import com.teldania.app.common.BaseWebView;
import com.teldania.app.common.JsWebChromeClient;
import com.teldania.app.common.LocalStorage;
import com.teldania.app.share.ShareActivity;
import com.teldania.app.share.ShareDialog;
import com.teldania.app.util.Constants;
import com.teldania.app.util.PayResult;
import com.teldania.app.util.ToastUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWebViewActivity extends ShareActivity {

    private static final int SDK_CHECK_FLAG = 7;

    /**
     * Request code for the image picker, matched in onActivityResult and onActivityResultAboveL.
     */
    private static final int FILECHOOSER_RESULTCODE = 8;

	/**
	 * Values of Message.what handled below; TYPE_TOMAIN also carries the tab in arg1 and the
	 * replace flag in arg2.
	 */
	private static final int TYPE_RELOAD = 1;
	private static final int TYPE_TOMAIN = 2;
	private static final int TYPE_LOGIN_QQ = 3;
	private static final int TYPE_LOGIN_WX = 4;
	private static final int TYPE_PAY_WX = 5;
	private static final int TYPE_PAY_ZFB = 6;

    /**
     * File the camera would write to; it is also returned to the page when a pick comes back
     * without its own URI.
     */
    private Uri imageUri;
    /**
     * Pending callback from onShowFileChooser; it is set back to null once answered, so each
     * callback gets one answer.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Pending callback from the older openFileChooser overloads, cleared the same way.
     */
    private ValueCallback<Uri> mUploadMessage;
	/**
	 * Last page loaded through loadPageHtml, which onResume checks to decide whether to reload.
	 */
	private String pageName;
	private Dialog shareDialog;

	/**
	 * Created on the first QQ login request and then reused by every instance, because the field
	 * is static.
	 */
	protected static Tencent tencent;
	
	/**
	 * Success redirect split at '?', so element 0 is the page and element 1 its parameters; the
	 * field is static, shared by all instances and cleared after one redirect.
	 */
	private static String[] payStr1;

	/**
	 * Failure redirect, split the same way and set and cleared together with payStr1.
	 */
	private static String[] payStr2;
	
	@BaseActivity.id(R.id.webView)
	protected BaseWebView webView;

	/**
	 * Built without a Looper argument, so messages run on the thread that creates the activity;
	 * the bridge methods and the Alipay thread post here instead of touching the activity
	 * directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_CHECK_FLAG:
				ToastUtil.showLongToast("检查结果为" + msg.obj);
				break;
			case TYPE_RELOAD:
				reload();
				break;
			case TYPE_TOMAIN:
				int mainTab = msg.arg1;
				// Subclasses must be SecondaryActivity or MainActivity; any other subclass fails
				// the cast below.
				if (BaseWebViewActivity.this instanceof SecondaryActivity) {
					((SecondaryActivity) BaseWebViewActivity.this).gotoHome(mainTab);
					// arg2 is the page's replace flag, and 1 closes this secondary screen after
					// going home.
					if (msg.arg2 == 1) {
						finish();
					}
				} else {
					((MainActivity) BaseWebViewActivity.this).switchMainTab(mainTab);
				}
				break;
			case TYPE_LOGIN_QQ:
				if(tencent == null){
					tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
				}
				tencent.login(BaseWebViewActivity.this, "all", new IUiListener() {
					
					@Override
					public void onComplete(Object arg0) {
						try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("type", "qq");
							jsonObject.put("content", arg0);
							// The QQ response object is embedded as the content field, giving a
							// call such as loginSuccess({"type":"qq","content":{...}}).
							webView.loadUrl("javascript:loginSuccess("+jsonObject.toString()+")");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onError(UiError arg0) {
						ToastUtil.showLongToast(arg0.errorMessage);
						
					}
					
					@Override
					public void onCancel() {
						ToastUtil.showLongToast("qq授权取消");
						
					}
				});
				break;
			case TYPE_LOGIN_WX:
				bindWechat();
				break;
			case TYPE_PAY_WX:
				try {
					// msg.obj is the raw JSON string from jswxpay; a missing key throws before
					// sendReq, so no payment request is sent.
					JSONObject wxjs = new JSONObject(msg.obj.toString());
					PayReq request = new PayReq();
					request.appId =  wxjs.getString("appid");
					request.partnerId = wxjs.getString("partnerid");
					request.prepayId = wxjs.getString("prepayid");
					request.nonceStr = wxjs.getString("noncestr");
					request.timeStamp = wxjs.getString("timestamp");
					request.packageValue = wxjs.getString("package");
				    request.sign = wxjs.getString("sign");
				    // A page1 value such as detail?id=5 becomes {detail, id=5}; the redirects read
				    // element 1, so both pages need a '?'.
				    payStr1=wxjs.getString("page1").split("\\?");
				    payStr2=wxjs.getString("page2").split("\\?");
						// The stored pages are used later by onWechatPaySuccess and
						// onWechatPayFail.
						wechat.sendReq(request);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case TYPE_PAY_ZFB:
					// msg.obj is the string that PayTask.pay returned on the payment thread.
					PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签
				payResult.getResult();
				
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtil.showLongToast("支付成功");
					// finish() only schedules the close, so the redirect still starts; both pages
					// are then cleared so a later result cannot redirect again.
					if(payStr1 != null){
						finish();
						Intent intent = SecondaryActivity.getIntent(payStr1[0], payStr1[1], BaseWebViewActivity.this);
						startActivity(intent);
						payStr1 = null;
						payStr2 = null;
					}
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtil.showLongToast("支付结果确认中");

					} else {
						// 其他值判断为支付失败
						ToastUtil.showLongToast("支付失败");

						// Failure opens page2 instead, while the pending 8000 status leaves both
						// stored pages in place.
						if(payStr2 != null){
							finish();
							Intent intent = SecondaryActivity.getIntent(payStr2[0], payStr2[1], BaseWebViewActivity.this);
							startActivity(intent);
							payStr1 = null;
							payStr2 = null;
						}

					}
				}
		
				break;
			}
		}
	};
	
	/**
	 * 微信授权回调
	 * @param authResp
	 */
	@Override
	protected void onWechatCodeObtain(SendAuth.Resp authResp) {
		try {
			// fastjson serializes the response and passes it inline with type weixin to the same
			// loginSuccess function that the QQ path uses.
			webView.loadUrl("javascript:loginSuccess({type: 'weixin', content:"+(JSON.toJSONString(authResp))+"})");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onWechatPaySuccess() {
		// Opens the success page stored by the last payment request, at most once.
		if(payStr1 != null){
			finish();
			Intent intent = SecondaryActivity.getIntent(payStr1[0], payStr1[1], this);
			startActivity(intent);
			payStr1 = null;
			payStr2 = null;
		}
	}
	@Override
	protected void onWechatPayFail() {
		// Runs the superclass handling first, then redirects to the stored failure page if there
		// is one.
		super.onWechatPayFail();
		if(payStr2 != null){
			finish();
			Intent intent = SecondaryActivity.getIntent(payStr2[0], payStr2[1], this);
			startActivity(intent);
			payStr1 = null;
			payStr2 = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share:
			shareUrl();
			break;
		default:
			break;
		}
	}

	private void shareUrl() {
		// Each button first dismisses the dialog and then shares with the default image; the two
		// WeChat buttons differ only in the last argument, which is true for share_weixin_friends.
		shareDialog = ShareDialog.getShareDialog(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
				switch (v.getId()) {
				case R.id.share_weixin:
					shareUrlToWeixin("title", "", Constants.DEFAULT_SHARE_IMG, "url", false);
					break;
				case R.id.share_weixin_friends:
					shareUrlToWeixin("title", "", Constants.DEFAULT_SHARE_IMG, "url", true);
					break;
				case R.id.share_qq:
					shareToQq("title", "", Constants.DEFAULT_SHARE_IMG, "url");
					break;
				case R.id.share_qq_zone:
					shareToQqZone("title", "", Constants.DEFAULT_SHARE_IMG, "url");
					break;
				case R.id.share_weibo:
					shareToWeibo("title", "", Constants.DEFAULT_SHARE_IMG, "url");
					break;
				case R.id.share_url:
					shareCopyUrl("url");
					break;
				}
			}
		});
		shareDialog.show();
	}

	@SuppressLint("JavascriptInterface")
	protected void initWebView(){
		WebSettings webSettings = webView.getSettings();

		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new MyWebViewClient());
		webSettings.setUseWideViewPort(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		// Web SQL databases go under databases in the app's data directory, the parent of
		// getFilesDir.
		webSettings.setDatabasePath(this.getFilesDir().getParentFile().getPath() + "/databases/");
		// Exposes the SQLite-backed store defined below to page scripts as window.LocalStorage.
		webView.addJavascriptInterface(new LocalStorageJavaScriptInterface(getApplicationContext()), "LocalStorage");
		webView.setWebChromeClient(new JsWebChromeClient());
		webView.setScrollChangeListener(new BaseWebView.ScrollChangeListener() {
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
            }
		});

		// Bridge exposed as window.Android; WebView calls these methods on a background thread,
		// which is why most of them post to the handler.
		webView.addJavascriptInterface(new Object(){
			
			@JavascriptInterface
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void jspage(String vo){
				try {
					// vo must hold page, params and replace; a missing key throws JSONException
					// and the call is dropped.
					JSONObject json=new JSONObject(vo);
					String page=json.getString("page");
					String params=json.getString("params");
					int replace = json.getInt("replace");
					// getPageTab gives -1 for pages that are not main tabs; tab pages are switched
					// through the handler, and all other pages open a SecondaryActivity.
					int mainTab = MainActivity.getPageTab(page);
					if(mainTab != -1){
						Message msg = Message.obtain();
						msg.what = TYPE_TOMAIN;
						msg.arg1 = mainTab;
						msg.arg2 = replace;
						handler.sendMessage(msg);
					}else{
						// replace 1 closes this screen, so the new page takes its place in the
						// back stack.
						if (replace == 1) {
							finish();
						}
						Intent intent = SecondaryActivity.getIntent(page, params, BaseWebViewActivity.this);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@JavascriptInterface
			public void jsback(String vo){
				finish();
			}
			
			@JavascriptInterface
			public void jsinfo(String vo){
				try {
					JSONObject json=new JSONObject(vo);
					String info = json.getString("info");
					ToastUtil.showLongToast(info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@JavascriptInterface
			public void jssaidan(String vo){
			}
			
			//qq登录
			@JavascriptInterface
			public void jsqqlogin(String vo){
				handler.sendEmptyMessage(TYPE_LOGIN_QQ);
			}
			
			//weixin登录
			@JavascriptInterface
			public void jswxlogin(String vo){
				handler.sendEmptyMessage(TYPE_LOGIN_WX);
			}
			
			//微信支付
			@JavascriptInterface
			public void jswxpay(String vo){
				// The payment JSON travels in msg.obj to the TYPE_PAY_WX case.
				Message msg = Message.obtain();
				msg.obj = vo;
				Log.e("111",vo);
				msg.what = TYPE_PAY_WX;
				handler.sendMessage(msg);
			}
			
			//支付宝支付
			@JavascriptInterface
			public void jszfbpay(final String vo){

				// A one-element array lets the runnable assign the payment string; if parsing
				// fails it keeps its initial value and the pay call still runs.
				final String[] strs={""};
				Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						try {
							JSONObject json=new JSONObject(vo);
							strs[0] =json.getString("data");
							Log.e("333",vo);
							payStr1=json.getString("page1").split("\\?");
							payStr2=json.getString("page2").split("\\?");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// pay waits for the user to finish paying, so it runs on this new thread,
						// and its result reaches the handler as TYPE_PAY_ZFB.
						PayTask alipay = new PayTask(BaseWebViewActivity.this);
						// 调用支付接口，获取支付结果
						String result = alipay.pay(strs[0], true);

						Log.e("333",strs[0]);
						Message msg = new Message();
						msg.what = TYPE_PAY_ZFB;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				};

				Thread payThread = new Thread(payRunnable);
				payThread.start();
			}

			//显示加载动画
			@JavascriptInterface
			public void jsloading(String content){
				showLoading();
			}

			//取消加载动画
			@JavascriptInterface
			public void jsloaded(String content){
				cancelLoading();
			}
			
			//花呗支付
			@JavascriptInterface
			public void jshuabeipay(String vo){
				// data holds a URL that is opened with ACTION_VIEW by whichever app handles it; a
				// parse error returns before the intent is built.
				String url = null;
				try {
					JSONObject json=new JSONObject(vo);
					url = json.getString("data");
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(url);
				intent.setData(uri);
				startActivity(intent);
				
			}

			//美洽客服
			@JavascriptInterface
			public void jsMeiQia(String vo) {
				// Opens the Meiqia chat screen that the SDK builder creates with no extra options.
				Intent intent = new MQIntentBuilder(BaseWebViewActivity.this).build();
				startActivity(intent);
			}
		}, "Android");
		
		
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Passes the loaded page's title to afterGetTitle, which subclasses can override.
				afterGetTitle(view.getTitle());
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean flag = false;
				if(BaseWebViewActivity.this != null){
					// Only tel: URLs that start with 400 go to an ACTION_VIEW handler; returning
					// false lets the WebView load every other URL itself.
					if(url.startsWith("tel:400")){
						Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(url));  
						startActivity(intent); 
						flag = true;
					}
				}
				return flag;
			}
		});

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Keeps the callback for onActivityResultAboveL; returning true tells the WebView
                // that this chooser will answer it.
                mUploadCallbackAboveL = filePathCallback;
                take();
                return true;
            }

            // The older openFileChooser variants store the single-URI callback and open the same
            // picker.
            public void openFileChooser(ValueCallback<Uri> uploadMsg)
            {
                mUploadMessage = uploadMsg;
                take();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType)
            {
                mUploadMessage = uploadMsg;
                take();

            }

            public void openFileChooser(ValueCallback<Uri> uploadFile,
                                        String acceptType, String capture)

            {
                mUploadMessage = uploadFile;
                take();
            }
        });
	}


    private void take()
    {
        // Sets up a camera target Pictures/MyApp/IMG_<millis>.jpg and stores its URI in imageUri
        // before the picker opens.
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES)
                , "MyApp");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        File file = new File(imageStorageDir + File.separator + "IMG_"
                + String.valueOf(System.currentTimeMillis())
                + ".jpg");
        imageUri = Uri.fromFile(file);

        // Collects a capture intent for each app that handles image capture, each one aimed at
        // imageUri.
        final List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for(ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent i = new Intent(captureIntent);
            i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            i.setPackage(packageName);
            i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(i);
        }
        // Opens the image picker, whose result comes back to onActivityResult under
        // FILECHOOSER_RESULTCODE.
        final Intent i = new Intent(Intent.ACTION_PICK, null);
        i.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(i, FILECHOOSER_RESULTCODE);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_CANCELED)
        {
            switch (requestCode) {
                case FILECHOOSER_RESULTCODE:
                    // With no pending callback there is nothing to answer.
                    if (null == mUploadMessage && null == mUploadCallbackAboveL) break;
                    // A code other than OK, or no data, leaves result null, which the legacy
                    // branch replaces with imageUri.
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    // The Lollipop callback is answered first, and the legacy callback gets the
                    // URI only when it is absent.
                    if (mUploadCallbackAboveL != null) {
                        onActivityResultAboveL(requestCode, resultCode, data);
                    } else if (mUploadMessage != null) {
                        Log.e("result",""+result);
                        if(result==null){
                            mUploadMessage.onReceiveValue(imageUri);
                            mUploadMessage = null;
                            Log.e("imageUri",""+imageUri);
                        }else{
                            mUploadMessage.onReceiveValue(result);
                            mUploadMessage = null;
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            // A cancelled pick still answers the page, so its file input can open again.
            if (mUploadCallbackAboveL != null) mUploadCallbackAboveL.onReceiveValue(null);
            if (mUploadMessage != null) mUploadMessage.onReceiveValue(null);
            mUploadCallbackAboveL = null;
            mUploadMessage = null;
        }


    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
            return;
        }

        // Clip items fill the array for a multi-select, and a data string then replaces them when
        // present, so a single pick yields a one-element array.
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            // A successful result with no intent is treated as a camera shot saved at imageUri.
            if (intent == null) {
                results = new Uri[]{imageUri};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }

        // Any other outcome, such as a non-OK code, falls back to imageUri, so once past the guard
        // the callback is always answered and then cleared.
        if (results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        }
        else {
            results = new Uri[]{imageUri};
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        }

        return;
    }

	protected void loadPageHtml(String page, String params) {
		pageName = page;
		// For example, page me_info with params id=3 loads html/me_info.html?id=3 from the assets,
		// and empty params add no '?'; params must not be null.
		webView.loadUrl("file:///android_asset/html/" + page + ".html" + (params.isEmpty() ? "" : "?") + params);
	}

	protected void loadPageHtml(String page) {
		loadPageHtml(page, "");
	}

	protected void afterGetTitle(String title) {
	}

	private void cancelLoading() {
	}

	private void showLoading() {
	}

	@SuppressLint("JavascriptInterface")
	private void loadErrorHtml() {
		// Clears history and registers a window.Android object with only jsreload, replacing the
		// object registered under that name; jsreload posts TYPE_RELOAD so the handler reloads the
		// current URL.
		webView.clearHistory();
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void jsreload(String content) {
				handler.sendEmptyMessage(TYPE_RELOAD);
			}
		}, "Android");
	}

	protected void reload() {
		// Reloads by loading the current URL again.
		webView.loadUrl(webView.getUrl());
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println(webView.getUrl());
		// Each resume reloads the page unless pageName is one of the listed pages, the URL equals
		// the listed boom URL, or the URL contains the Meiqia standalone page; getUrl must not be
		// null here.
		if (!"bind-phone".equals(pageName)  
				&& !"me_edit_phone".equals(pageName)  
				&& !"me_address_new".equals(pageName)  
				&& !"register".equals(pageName)  
				&& !"me_info".equals(pageName) 
				&& !"http://m.shop.example/boom.php?action=boomindex".equals(webView.getUrl())
				&& !"me_order_pj".equals(pageName) 
				&& !"login".equals(pageName) 
				&& webView.getUrl().indexOf("https://static.meiqia.com/dist/standalone.html") == -1) {
			reload();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the WebView from its parent before destroying it, so the parent must exist.
		ViewGroup parent = (ViewGroup) webView.getParent();
		parent.removeView(webView);
		webView.removeAllViews();
		webView.destroy();
	}

	/**
	 * Loads every navigated URL in the same WebView and turns JavaScript on again after each page.
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

	}

	/**
	 * Key-value store for page scripts, kept in local_storage_table with the key in _id and the
	 * text in value; each call opens and closes the database.
	 */
	private class LocalStorageJavaScriptInterface {
		private Context mContext;
		private SQLiteDatabase database;
		private LocalStorage localStorageDBHelper;

		LocalStorageJavaScriptInterface(Context c) {
			mContext = c;
			localStorageDBHelper = LocalStorage.getInstance(mContext);
		}

		@JavascriptInterface
		public String getItem(String key) {
			String value = null;
			if (key != null) {
				database = localStorageDBHelper.getReadableDatabase();
				Cursor cursor;
				// With all columns selected, index 1 is the table's second column; a missing key
				// returns null to the script.
				cursor = database.query("local_storage_table", null, "_id = ?", new String[] {key}, null, null, null);
				if (cursor.moveToFirst()) {
					value = cursor.getString(1);
				}
				cursor.close();
				database.close();
			}
			return value;
		}

		@JavascriptInterface
		public void setItem(String key, String value) {
			if (key != null && value != null) {
				// Reads first to choose between update and insert, so setItem never adds a second
				// row for a key; a null key or value is ignored.
				String oldValue = getItem(key);
				database = localStorageDBHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("_id", key);
				values.put("value", value);
				if (oldValue != null) {
					database.update("local_storage_table", values, "_id = ?", new String[] {key});
				} else {
					database.insert("local_storage_table", null, values);
				}
				database.close();
			}
		}

		@JavascriptInterface
		public void removeItem(String key) {
			// Deleting a key that is absent changes nothing.
			if (key != null) {
				database = localStorageDBHelper.getWritableDatabase();
				database.delete("local_storage_table", "_id = ?", new String[] {key});
				database.close();
			}
		}

		@JavascriptInterface
		public void clear() {
			// Removes every row, for all keys.
			database = localStorageDBHelper.getWritableDatabase();
			database.delete("local_storage_table", null, null);
			database.close();
		}
	}
}
