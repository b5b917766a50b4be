/* Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics): no statistics are
 * sent; it only keeps the resumed context. Not the real SDK. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private static Context resumed;

    public static void onResume(Context context) {
        resumed = context;
    }

    public static void onPause(Context context) {
        if (resumed == context) {
            resumed = null;
        }
    }
}
