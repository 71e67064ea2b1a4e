/*
 * Converts between Date, epoch milliseconds and local date strings, and finds day bounds, all in
 * the JVM's default time zone through Calendar. A day key from getSomeDay plus " 00:00:00" parses
 * to the same millisecond getBeginOfDay gives for that day.
 */
package com.valdanix.shhpczfz.vehicle.gps.server.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具，使用本地时区
 * 
 */
public class DateUtil {

    public static final String DAY_PATTERN = "yyyy-MM-dd";

    public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 今天加offset天的日期，格式yyyy-MM-dd
     */
    public static String getSomeDay(int offset) {
        return format(getSomeDayToDate(offset), DAY_PATTERN);
    }

    /**
     * 今天加offset天的时间
     */
    public static Date getSomeDayToDate(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        return calendar.getTime();
    }

    /**
     * 当天00:00:00.000的毫秒数
     */
    public static long getBeginOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 当天23:59:59.999的毫秒数
     */
    public static long getEndOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getBeginOfDay(date));
        calendar.add(Calendar.DATE, 1);
        // Next midnight minus 1 ms. Adding one calendar day rather than 86,400,000 ms keeps days
        // of 23 or 25 hours right at daylight-saving changes.
        return calendar.getTimeInMillis() - 1;
    }

    public static String format(Date date, String pattern) {
        // A new SimpleDateFormat per call lets concurrent threads use this, since SimpleDateFormat
        // instances are not thread-safe.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 毫秒数格式化为yyyy-MM-dd HH:mm:ss
     */
    public static String format(long time) {
        return format(new Date(time), TIME_PATTERN);
    }

    /**
     * 解析yyyy-MM-dd HH:mm:ss为毫秒数
     */
    public static long parse(String time) throws ParseException {
        // The pattern has no milliseconds, so parse(format(t)) is t cut down to its second.
        return new SimpleDateFormat(TIME_PATTERN).parse(time).getTime();
    }

}
