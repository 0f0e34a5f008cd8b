package com.yl.remotebase.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RemoteDateUtils {
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 倒数日: days from today to date (yyyy-MM-dd), "还有N天" ahead, "已过N天" past, "就是今天".
     * A date that does not parse gives "".
     */
    public static String timeD(String date) {
        Date target;
        try {
            // Created per call, since a shared SimpleDateFormat is not thread-safe. Parsing is
            // lenient, so an out-of-range day rolls over instead of failing.
            target = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return "";
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Rounded, so a day of 23 or 25 hours (daylight saving) still counts as one.
        long days = Math.round((target.getTime() - today.getTimeInMillis()) / (24 * 60 * 60 * 1000.0));
        // Example: tomorrow parses to midnight, 86400000 ms after today's midnight, so days is 1
        // and the result is "还有1天".
        if (days > 0) {
            return "还有" + days + "天";
        } else if (days < 0) {
            return "已过" + (-days) + "天";
        }
        return "就是今天";
    }

    /**
     * 星期: the weekday of the calendar's date.
     */
    public static String getWeek(Calendar calendar) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the minus one and WEEKS
        // starting with 星期日.
        return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
