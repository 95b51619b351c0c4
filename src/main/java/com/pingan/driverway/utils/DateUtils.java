/*
 * Converts between millisecond timestamps and compact day numbers made of yyyyMMdd digits, and
 * formats times with caller-given patterns. Day numbers from getToday, getYesterday and
 * getDateRange all share that form and are read back with the same pattern.
 */
package com.pingan.driverway.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class DateUtils {

    public static long getToday() {
        return toDateInt(System.currentTimeMillis());
    }

    public static long toDateInt(long date) {
        String d = formatTime(date, "yyyyMMdd");
        // An eight-digit yyyyMMdd value fits in an int, which then widens to the long return type.
        return Integer.parseInt(d);

    }


    public static String formatTime(long date, String pattern) {
        // Zero is treated as no time and yields an empty string rather than the epoch.
        if (date == 0)
            return "";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        return sdf.format(date);
    }



    /**
     * @功能: 获取当前系统时间
     */
    public static String formatNow(String pattern) {
        Date nowTime = new Date();
        SimpleDateFormat time = new SimpleDateFormat(pattern);
        return time.format(nowTime);

    }

    public static List<Long> getDateRange(long fromInt, long toInt) {
        List<Long> ret = new ArrayList<Long>();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        try {
            Date dateFrom = df.parse(fromInt + "");
            Date dateTo = df.parse(toInt + "");
            Calendar from = Calendar.getInstance();
            from.setTime(dateFrom);
            Calendar to = Calendar.getInstance();
            to.setTime(dateTo);
            // Both ends parse to midnight of their day, so the loop adds each day from the start
            // up to but excluding the end, and the end is appended afterwards. Equal days give a
            // one-element list, and a start after the end gives only the end.
            while (from.before(to)) {
                ret.add(Long.parseLong(df.format(from.getTime())));
                from.add(Calendar.DATE, 1);
            }
            ret.add(toInt);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取格式化后的昨天
     */
    public static long getYesterday() {
        GregorianCalendar gc = new GregorianCalendar();
        gc.add(Calendar.DAY_OF_MONTH, -1);
        Date date = gc.getTime();
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(date));
    }
}
