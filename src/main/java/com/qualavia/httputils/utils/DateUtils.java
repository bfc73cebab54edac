/*
 * Static helpers that turn compact yyyyMMdd strings into a Chinese weekday name or a month-day
 * label, and format epoch milliseconds as month-day time text; failures are printed and yield an
 * empty or null result instead of an exception.
 */
package com.qualavia.httputils.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils {

    //获取星期，dateStr 形如 yyyyMMdd
    public static String getDayOfweek(String dateStr) {
        String week = "";
        try {
            // Characters 0-3 hold the year and 4-5 the month, and Calendar months are zero-based,
            // hence month - 1 below.
            int year = Integer.parseInt(dateStr.substring(0, 4));
            int month = Integer.parseInt(dateStr.substring(4, 6));
            dateStr = dateStr.substring(6, 8);
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month - 1, Integer.parseInt(dateStr));
            int dayValue = calendar.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so each case picks the
            // matching Chinese name.
            switch (dayValue) {
                case 7:
                    week = "星期六";
                    break;
                case 6:
                    week = "星期五";
                    break;
                case 5:
                    week = "星期四";
                    break;
                case 4:
                    week = "星期三";
                    break;
                case 3:
                    week = "星期二";
                    break;
                case 2:
                    week = "星期一";
                    break;
                case 1:
                    week = "星期日";
                    break;
            }
        } catch (Exception e) {
            // Null, short or non-numeric input throws above; the trace is printed and the empty
            // string is returned.
            e.printStackTrace();
        }
        return week;

    }

    /**
     * 格式化月份，时间
     *
     * @param createTime
     * @return
     */
    public static String formatDate(String createTime) {
        // Stays null when the input is null or shorter than eight characters, because substring
        // throws and the catch leaves it unset.
        String time = null;
        try {
            String month = createTime.substring(4, 6);
            String day = createTime.substring(6, 8);
            // Leading zeros are kept: characters 4-7 of "03" and "15" give "03月15日".
            time = month + "月" + day + "日";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }


    public static String getTime(long ms) {
        // The pattern has no year and uses the JVM's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
        String date = sdf.format(new Long(ms));
        return date;
    }


}
