/*
 * Shows centered toasts with a custom white-on-dark text view. The overloads without a context use
 * the one stored by init, so init must run before them.
 */
package com.teldania.app.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {

    private static Context context;

    public static void init(Context appContext) {
        // Keeps the application context rather than the caller's, so the static field does not
        // hold on to an activity.
        context = appContext.getApplicationContext();
    }

    public static void showShortToast(Object obj) {
        showShortToast(context, obj);
    }

    public static void showShortToast(Context context, Object obj) {
        showToast(context, obj, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Object obj) {
        showLongToast(context, obj);
    }

    public static void showLongToast(Context context, Object obj) {
        showToast(context, obj, Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, Object obj, int time) {
        Toast toast = new Toast(context);
        toast.setDuration(time);
        toast.setGravity(Gravity.CENTER, 0, 0);

        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.argb(200, 0, 0, 0));
        tv.setPadding(20, 10, 20, 10);
        // A null message shows the fixed fallback text; HttpCallBack.onServerError ends up showing
        // this when the wrapper or its error is null.
        String str = obj == null ? "Unknow Error" : obj.toString();
        tv.setText(str);

        toast.setView(tv);
        toast.show();
    }
}
