/*
 * Turns a millisecond timestamp parsed as a Double into a minute-precision label; null gives "",
 * and fractions of a millisecond are cut off.
 */
package com.app.tools.util;

import java.util.Date;

/**
 * Times that the server sends as epoch milliseconds.
 */
public class TimeUtil {

    public static String timestampToDateStr(Double millis) {
        return millis == null ? "" : DateUtil.formatDate(new Date(millis.longValue()), "yyyy-MM-dd HH:mm");
    }
}
