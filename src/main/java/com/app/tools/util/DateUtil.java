/*
 * Formats and parses dates for display through AppUtil, with null turning into an empty label. It
 * also builds relative labels: getStartDate from elapsed milliseconds, and showDate from calendar
 * days.
 */
package com.app.tools.util;

import com.app.AppUtil;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates as the screens show them.
 */
public class DateUtil {

    /**
     * These are millisecond spans in long, so 30 * DAY (2,592,000,000) does not overflow int.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String formatDate(Date date, String pattern) {
        return date == null ? "" : AppUtil.formatDate(date, pattern);
    }

    /**
     * Formats epoch milliseconds; null gives "".
     */
    public static String formatLong(Long millis, String pattern) {
        return millis == null ? "" : formatDate(new Date(millis), pattern);
    }

    /**
     * Parses text in the given pattern; text that does not match gives null.
     */
    public static Date strToDate(String text, String pattern) {
        try {
            // A parse failure maps to null, so callers must check for it.
            return AppUtil.parseDate(text, pattern);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * How long ago start was, seen from now: 刚刚, N分钟前, N小时前, N天前 within a month, else the
     * date itself.
     */
    public static String getStartDate(Date start, Date now) {
        // Each bucket divides and truncates: a 90-second gap gives "1分钟前", and 25 hours gives
        // "1天前". A start later than now makes diff negative, which is below MINUTE and shows 刚刚.
        long diff = now.getTime() - start.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return formatDate(start, "yyyy-MM-dd");
    }

    /**
     * A date label: the time alone for today, 昨天 for yesterday, else the date. brief leaves out
     * the time of earlier days.
     */
    public static String showDate(Date date, boolean brief) {
        if (date == null) {
            return "";
        }
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        // This is used only together with sameYear, so the today and yesterday labels need both
        // dates in the same calendar year.
        int daysAgo = today.get(Calendar.DAY_OF_YEAR) - day.get(Calendar.DAY_OF_YEAR);
        boolean sameYear = today.get(Calendar.YEAR) == day.get(Calendar.YEAR);
        if (sameYear && daysAgo == 0) {
            return formatDate(date, "HH:mm");
        }
        if (sameYear && daysAgo == 1) {
            return brief ? "昨天" : "昨天 " + formatDate(date, "HH:mm");
        }
        // Other days show month and day within this year and the full date otherwise; brief false
        // appends " HH:mm" to either pattern.
        String pattern = sameYear ? "MM-dd" : "yyyy-MM-dd";
        return formatDate(date, brief ? pattern : pattern + " HH:mm");
    }

    /**
     * Milliseconds between the two times (epoch millis), whichever comes first.
     */
    public static long calculateTimeDifference(long first, long second) {
        // abs makes the argument order irrelevant: (1000, 4000) and (4000, 1000) both give 3000.
        return Math.abs(first - second);
    }
}
