/* Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): the Alipay app is not here, so a
 * payment answers "cancelled" (6001) unless a test sets another status. Not the real SDK. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * For tests: the status the next payments answer, e.g. "9000".
     */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public String pay(String orderInfo, boolean showLoading) {
        String memo = "6001".equals(resultStatus) ? "用户取消" : "";
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + orderInfo + "}";
    }
}
