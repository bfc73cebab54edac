/*
 * Turns an epoch-millisecond string into a Chinese phrase for how long ago it was: today,
 * yesterday, the day before, N days, N months, half a year or N years ago. Months count as 30 days
 * and a year as 360.
 */
package com.qualavia.httputils.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 将时间戳格式化为相对当前时间的描述
 */
public class FormatCurrentData {


    //秒---分---小时---天
    private static final int seconds_of_1minute = 60;//一分钟的秒数
    private static final int seconds_of_30minutes = 30 * 60;//30分钟的秒数
    private static final int seconds_of_1hour = 60 * 60;//一小时的秒数
    private static final int seconds_of_1day = 24 * 60 * 60;//一天的秒数
    private static final int seconds_of_15days = seconds_of_1day * 15;//15天的秒数
    private static final int seconds_of_30days = seconds_of_1day * 30;//一个月的秒数
    private static final int seconds_of_6months = seconds_of_30days * 6;//半年秒数
    /**
     * A year here is twelve 30-day months, 360 days, not a calendar year.
     */
    private static final int seconds_of_1year = seconds_of_30days * 12;//一年的秒数

    public static String getTimeRange(String s) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//现在的时间
        String strCur = format.format(curDate);
        // The string must be decimal epoch milliseconds; anything else throws
        // NumberFormatException, which is not caught.
        Date past = new Date(Long.parseLong(s));
        String strPast = format.format(past);
        Date pastDate = null;
        try {
            // Formatting and re-parsing both instants at second resolution drops the milliseconds,
            // so the difference below is whole seconds.
            curDate = format.parse(strCur);
            pastDate = format.parse(strPast);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long diff = curDate.getTime() - pastDate.getTime();
        long currentDiff = diff / 1000;//得到现在的时间与过去的时间的时间差相差的总秒数
        // A future timestamp gives a negative difference, which falls into the first branch and
        // yields "今天".
        int diffSeconds = (int) currentDiff;//转为int类型
        // All four branches below one day return the same "今天".
        if (diffSeconds < seconds_of_1minute) {
            return "今天";
        } else if (diffSeconds < seconds_of_30minutes) {
            return "今天";
        } else if (diffSeconds < seconds_of_1hour) {
            return "今天";
        } else if (diffSeconds < seconds_of_1day) {
            return "今天";
        } else if (diffSeconds < seconds_of_15days) {
            // Integer division floors: 3 days (259200 s) gives 3 and "3天前", while 1 and 2 get the
            // words "昨天" and "前天".
            int diffDays = diffSeconds / (seconds_of_1day);
            if (diffDays == 1) {
                return "昨天";
            } else if (diffDays == 2) {
                return "前天";
            } else {
                return diffDays + "天前";
            }
        } else if (diffSeconds < seconds_of_30days) {
            int diffDays = diffSeconds / (seconds_of_1day);
            return diffDays + "天前";
        } else if (diffSeconds < seconds_of_6months) {
            // For 75 days, 6480000 / 2592000 floors to 2, giving "2月前".
            int diffMonths = diffSeconds / (seconds_of_30days);
            return diffMonths + "月前";
        } else if (diffSeconds < seconds_of_1year) {
            // Anything from 180 up to 360 days is reported as "半年前".
            return "半年前";
        } else if (diffSeconds >= seconds_of_1year) {
            // For 400 days, 34560000 / 31104000 floors to 1, giving "1年前".
            int diffMonths = diffSeconds / (seconds_of_1year);
            return diffMonths + "年前";
        }
        return "";
    }


}
