/*
 * Date helpers built around "yyyy-MM-dd" strings and local midnight: formatting and parsing,
 * counting days and weeks between two dates, and finding the Monday and Sunday of a date's week.
 * The day and week counts first move both dates to midnight. They then divide the millisecond gap
 * after adding half a unit, so that a 23- or 25-hour day at a clock change still rounds to whole
 * days.
 */
package com.elleza.ztcnative.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类，日期字符串格式为yyyy-MM-dd，一周从周一到周日
 */
public class MyDate {

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    // 按给定格式转换日期
    public static String Data2String(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    // 日期转yyyy-MM-dd
    public static String Date2String(Date date) {
        return Data2String(date, "yyyy-MM-dd");
    }

    // yyyy-MM-dd转当天零点，无法解析时为当前时间
    public static Date String2Date(String str) {
        Date date;
        try {
            // The string is parsed in the default time zone, so the result is local midnight of
            // that day.
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }

    // 第几天：开始当天为第1天
    public static int getDayLength(Date start, Date end) {
        // Example: start at 15:00 and end two days later at 09:00. The midnights are 2 days apart,
        // so (2 days + half a day) / day = 2, plus 1 gives 3. Two dates on the same day give 1.
        return (int) ((getDayStart(end).getTime() - getDayStart(start).getTime() + DAY_MILLIS / 2) / DAY_MILLIS) + 1;
    }

    // 第几周：开始日期所在的周为第1周
    public static int getWeekNum(String startDate, String date) {
        long startMonday = getMondayOfThisWeek(String2Date(startDate)).getTime();
        long monday = getMondayOfThisWeek(String2Date(date)).getTime();
        // Example: start on a Wednesday, and date is the Sunday 11 days later. Their Mondays are 7
        // days apart, so the result is 7/7 = 1, plus 1 gives week 2.
        return (int) ((monday - startMonday + DAY_MILLIS / 2) / (7 * DAY_MILLIS)) + 1;
    }

    // 所在周的周一零点
    public static Date getMondayOfThisWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getDayStart(date));
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // 周日算作上一周的最后一天
        int offset = dayOfWeek == Calendar.SUNDAY ? -6 : Calendar.MONDAY - dayOfWeek;
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return calendar.getTime();
    }

    // 所在周的周日零点
    public static Date getSundayOfThisWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getMondayOfThisWeek(date));
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        return calendar.getTime();
    }

    /**
     * Moves the date to 00:00:00.000 of the same day in the default time zone.
     */
    private static Date getDayStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
