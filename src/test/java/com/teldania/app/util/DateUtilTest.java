/*
 * Checks DateUtil.autoFormat by age: now and 59 s ago, minutes, hours, yesterday, the day before,
 * then a plain yyyy-MM-dd date for 100 hours ago.
 */
package com.teldania.app.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class DateUtilTest {
    private static String ago(long seconds) {
        return DateUtil.autoFormat(System.currentTimeMillis() - seconds * 1000);
    }

    @Test
    public void autoFormatByAge() {
        assertEquals("刚刚", ago(0));
        assertEquals("刚刚", ago(59));
        assertEquals("5分钟前", ago(301));
        assertEquals("3小时前", ago(3 * 3600 + 1));
        assertEquals("昨天", ago(30 * 3600));
        assertEquals("前天", ago(50 * 3600));
        // 100 * 3600 * 1000 is 360,000,000, within int range, so the int product does not overflow
        // before the long subtraction.
        long old = System.currentTimeMillis() - 100 * 3600 * 1000;
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(old)), DateUtil.autoFormat(old));
    }
}
