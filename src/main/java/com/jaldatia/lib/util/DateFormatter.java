/*
 * Formats dates as month-day hour:minute without a year, using a new SimpleDateFormat on each call
 * in the default locale and time zone; string input is parsed by TimeUtils first.
 */
package com.jaldatia.lib.util;

import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

    public static String formatMonthDayTime(Date date) {
        return new SimpleDateFormat("MM-dd HH:mm").format(date);
    }

    public static String formatMonthDayTimeFromString(String dateTimeString) {
        Date date = TimeUtils.string2Date(dateTimeString);
        return new SimpleDateFormat("MM-dd HH:mm").format(date);
    }
}
