/*
 * Formats epoch milliseconds and parses "yyyy-MM-dd HH:mm:ss" text with SimpleDateFormat, using
 * Locale.CHINA and the device's default time zone. Each call builds its own formatter, because
 * SimpleDateFormat keeps mutable state. The many short format methods all end in formatDateTime
 * and differ only in pattern.
 */
package com.taldelia.baselib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing. Date-time strings use "yyyy-MM-dd HH:mm:ss"; time stamps are epoch
 * milliseconds.
 */
public class DateUtils {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one: SUNDAY is 1, so it maps to index 0.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private DateUtils() {
    }

    public static String formatDateTime(long timeMillis, String pattern) {
        // Example: 0 with "yyyy-MM-dd HH:mm:ss" on a device at UTC+8 gives "1970-01-01 08:00:00".
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
    }

    /**
     * @return today as "yyyy-MM-dd"
     */
    public static String todayYyyyMmDd() {
        return formatDateTime(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    /**
     * Lenient: "2024-3-1 0:0:0" is read like "2024-03-01 00:00:00", month 0 is December of the year
     * before and month 13 is January of the year after.
     *
     * @return epoch milliseconds, or 0 when the text is not a date-time
     */
    public static long dateTimeToTimeMillisStamp(String dateTime) {
        Date date = parseDate(dateTime);
        // 0 is also the real time stamp of 1970-01-01 00:00:00 UTC, so a failed parse and that
        // instant look the same to callers.
        return date == null ? 0 : date.getTime();
    }

    /**
     * @param dateTime "yyyy-MM-dd HH:mm:ss", read leniently
     * @return the date, or null when the text is not a date-time
     */
    public static Date parseDate(String dateTime) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME, Locale.CHINA);
        format.setLenient(true);
        try {
            // parse(String) reads from the start and may stop early, so trailing text, as in
            // "2024-03-01 08:00:00 xyz", is ignored.
            return format.parse(dateTime);
        } catch (ParseException e) {
            return null;
        }
    }

    public static int parseYyyy(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * @param dateTime "yyyy-MM-dd HH:mm:ss"
     */
    public static int parseYyyy(String dateTime) {
        // Parses with the same lenient rules as parseDate, then reads the year in the default time
        // zone.
        return parseYyyy(parseDate(dateTime));
    }

    /**
     * @param dateTime "yyyy-MM-dd HH:mm:ss"
     * @return its day as "yyyy-MM-dd"
     */
    public static String parseYyyyMmDd(String dateTime) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(parseDate(dateTime));
    }

    /**
     * @return "yyyy-MM-dd HH:mm:ss"
     */
    public static String millTimeStampToDateTime(long timeMillis) {
        return formatDateTime(timeMillis, DATE_TIME);
    }

    /**
     * @return "MM-dd HH:mm", for times of this year
     */
    public static String formatDateTimeMDHM2(long timeMillis) {
        // Same pattern as millTimeStampToMDHM. The choice between this and formatDateTimeYMDHM2 by
        // year is left to the caller.
        return formatDateTime(timeMillis, "MM-dd HH:mm");
    }

    /**
     * @return "yyyy-MM-dd HH:mm", for times of other years
     */
    public static String formatDateTimeYMDHM2(long timeMillis) {
        return formatDateTime(timeMillis, "yyyy-MM-dd HH:mm");
    }

    /**
     * @return "MM-dd HH:mm"
     */
    public static String millTimeStampToMDHM(long timeMillis) {
        return formatDateTime(timeMillis, "MM-dd HH:mm");
    }

    /**
     * @return "yyyy-MM-dd HH:mm"
     */
    public static String millTimeStampToYMDHM(long timeMillis) {
        return formatDateTime(timeMillis, "yyyy-MM-dd HH:mm");
    }

    /**
     * @return "HH:mm"
     */
    public static String millTimeStampToHM(long timeMillis) {
        // HH is the 24-hour clock, so 13:05 gives "13:05", not "01:05".
        return formatDateTime(timeMillis, "HH:mm");
    }

    /**
     * @return "MM/dd", the day shown beside the year
     */
    public static String formatDateTimeMMDD2(long timeMillis) {
        // Example: the fifth of March is written "03/05".
        return formatDateTime(timeMillis, "MM/dd");
    }

    /**
     * @return the weekday, e.g. "星期一"
     */
    public static String getWeekDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Example: a Monday has DAY_OF_WEEK 2, which gives WEEK_DAYS[1], "星期一".
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * @return the current time in epoch milliseconds (the request time stamp of the signature)
     */
    public static long getCurrentDayTimeMillis() {
        // Returns the current instant, not the start of today.
        return System.currentTimeMillis();
    }
}
