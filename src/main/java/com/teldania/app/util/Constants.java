/*
 * App-wide constants: the server base URL and the API base built from it, a network error message,
 * the charset, photo storage paths, activity request codes and page key strings.
 */
package com.teldania.app.util;

import android.os.Environment;

import java.nio.charset.Charset;

public class Constants {
    // The setting "teldania.server" points the app at another server (tests and the start: this machine).
    public static final String SERVER_HOST = System.getProperty("teldania.server", "http://192.168.1.110:6060");
    public static final String API_VERSION = "v1";
    /**
     * Built once at class load from SERVER_HOST, so it is SERVER_HOST followed by /api/v1;
     * Requester appends endpoint paths such as /login to it.
     */
    public static final String API_HOST = SERVER_HOST + "/api/" + API_VERSION;

    /**
     * Shown by HttpCallBack.onNetError when a request fails at the network level.
     */
    public static final String MSG_NET_ERROR = "网络不通，请检查网络设置";

    /**
     * 分享相关
     */
    //分享前缀
    public static final String SHARE_PREFIX = "";
    //默认分享图标
    public static final String DEFAULT_SHARE_IMG = SERVER_HOST + "/assets/img/icon_share.png";


    public static final String MEIQIA_APP_KEY = "YOUR_MEIQIA_APP_KEY";

    public static final String ERROR_CODE_NOT_LOGIN = "3456";

    public static final String CHARSET_STR = "UTF-8";
    /**
     * Resolved once at class load from CHARSET_STR, so the two must stay in step.
     */
    public static final Charset CHARSET = Charset.forName(CHARSET_STR);


    /**
     * Evaluated when the class first loads, so it reflects the external storage root at that
     * moment.
     */
    public static final String SAVE_PHOTO_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pig/";
    public static final String USER_PHOTO_NAME = "/avatarImage.jpg";


    /*拍照redirect code*/
    public static final int CAMERA_REQUEST_CODE = 30;
    /**
     * The three request codes differ (30, 10, 20) so that a result handler can tell the requests
     * apart; keep any new code distinct from them.
     */
    public static final int IMAGE_REQUEST_CODE = 10;
    public static final int RESULT_REQUEST_CODE = 20;

    public static final String PAGE_URL = "url";
    public static final String PAGE_MAIN_INDEX = "index";
    public static final String PAGE_MAIN_RECYCLE_SERVICE = "recycle_service";
    public static final String PAGE_MAIN_ME = "me";
    public static final String PAGE_MAIN_SELL_SERVICE = "sell_service";

    public static final String PAGE_MY_HONGBAO = "me_hblist";


    public static final String PAGE_MY_ZHONGJIANG = "me_awardlist";
    public static final String PAGE_PAY = "pay";
    public static final String PAGE_PAY_RESULT = "pay_result";
    public static final String PAGE_SYS_MESSAGE = "sys_message";
    public static final String PAGE_CHARGE = "charge";
    public static final String PAGE_GOODS = "goods";

}
