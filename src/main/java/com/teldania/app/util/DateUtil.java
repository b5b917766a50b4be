/*
 * Turns a millisecond timestamp into a relative Chinese label for recent past times, and into a
 * yyyy-MM-dd date otherwise.
 */
package com.teldania.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    public static String autoFormat(long time) {
        // Elapsed whole seconds; a future time gives a negative value, which fails every branch
        // below and falls through to the date format.
        long dis = (System.currentTimeMillis() - time) / 1000;

        String str;
        int minute = 60;
        int hour = minute * 60;
        int day = 24 * 60 * 60;
        if (dis >= 0 && dis < hour) {
            // Integer division already floors: dis 125 gives 2 minutes, and any dis under 60 gives
            // 0, which shows the just-now text.
            double min = Math.floor(dis / minute);
            str = min == 0 ? "刚刚" : (int) min + "分钟前";
        } else if (dis > 0 && dis < day) {
            double hh = Math.floor(dis / hour);
            str = (int) hh + "小时前";
        } else if (dis > 0 && dis < 48 * 60 * 60) {
            str = "昨天";
        } else if (dis > 0 && dis < 72 * 60 * 60) {
            str = "前天";
        } else {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
            str = fmt.format(new Date(time));

        }
        return str;
    }
}
