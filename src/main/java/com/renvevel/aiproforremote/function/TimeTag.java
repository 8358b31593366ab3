/*
 * Turns epoch-millisecond timestamps and durations into display strings: pattern-based dates,
 * Chinese "ago" labels, HH:mm:ss clocks, minute-based spans and Chinese month names. The Long
 * overloads of dateFomart turn the value into text, and the String overload parses it back.
 * dateDuration builds its fields with decimalFormat and formatTranslate.
 */
package com.renvevel.aiproforremote.function;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeTag {

    public static final String TIME_PATTEN = "HH:mm:ss";
    public static final String DEFAULT_PATTEN = "dd-MM-yyyy HH:mm:ss";

    public static String dateFomart(String strTime, String Pattern) {
        // 格式化时间
        SimpleDateFormat sdf_standardTime = new SimpleDateFormat(Pattern);
        // Long.parseLong throws NumberFormatException on empty or non-numeric text. The result is
        // formatted in the default time zone and locale.
        Date standardDate = new Date(Long.parseLong(strTime));

        String str_standardDate = sdf_standardTime.format(standardDate);
        return str_standardDate;
    }


    public static String getIntervalTime(long time) {
        String sinceTime = "";

        Date curDate = new Date();
        long curTime = curDate.getTime();
        // A future time gives a negative interval, which fails every test and yields "刚刚". For
        // example, 5,400,000 ms ago is at least one hour but under a day, so it gives "1小时前".
        long interval = curTime - time;
        long minutesInterval = 60 * 1000;
        long hoursInterval = 60 * minutesInterval;
        long daysInterval = 24 * hoursInterval;
        if (interval >= daysInterval) {
            sinceTime = String.valueOf((int) (interval / daysInterval)) + "天前";
        } else if (interval >= hoursInterval) {
            sinceTime = String.valueOf((int) interval / hoursInterval) + "小时前";
        } else if (interval >= minutesInterval) {
            sinceTime = String.valueOf((int) interval / minutesInterval) + "分钟前";
        } else {
            sinceTime = "刚刚";
        }
        return sinceTime;
    }

    /**
     * 时间戳转标准时间,精度为s
     *
     * @param strTime
     * @return
     */
    public static String dateFomart(Long strTime) {
        // A null argument becomes the text "null", which the String overload cannot parse.
        String standardTime = strTime + "";
        return dateFomart(standardTime, DEFAULT_PATTEN);
    }

    /**
     * 时间戳转标准时间，传入时间形式和时间戳
     *
     * @param strTime
     * @param pattern
     * @return
     */
    public static String dateFomart(Long strTime, String pattern) {
        String standardTime = strTime + "";
        return dateFomart(standardTime, pattern);
    }

    /**
     * 输入毫秒的时间，返回HH:mm:ss,暂时可以大于24h
     *
     * @param strTime
     * @return
     */
    public static String timeFormat(Long strTime) {
        int duration;
        int hour;
        int min;
        int sec;

        // Hours do not wrap at 24. For example, 90,061,000 ms is 90,061 s, which gives "25:01:01".
        duration = (int) (strTime / 1000);
        hour = duration / 3600;
        min = (duration % 3600) / 60;
        sec = (duration % 3600) % 60;
        String str = String.format("%02d:%02d:%02d", hour, min, sec);

        return str;
    }

    public static String dateDuration(String startTime, String endTime) {
        Long distance = Long.parseLong(endTime) - Long.parseLong(startTime);
        // For example, 150,000 ms is 2.5 minutes, which decimalFormat keeps as "2.5".
        String dis = (float) (distance * 1.0 / 1000 / 60) + "";
        dis = decimalFormat(dis);
        int index = dis.indexOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());
        String hour = "00:";
        // The ".0" pattern writes no integer digit below one, so ".5" puts the separator at index
        // 0 and the minutes at 0.
        int m = index > 0 ? Integer.parseInt(dis.substring(0, index)) : 0;
        String min = null;
        // For example, 75.0 minutes splits into h=1 and m=15, which gives "01:15:00".
        if (m >= 60) {
            int h = Math.round(m / 60);
            hour = formatTranslate(h);
            m = m % 60;
            min = formatTranslate(m);
        } else {
            min = formatTranslate(m);
        }

        // 一位小数的分钟乘以6得到秒数
        String sec = formatTranslate(Integer.parseInt(dis.substring(index + 1)) * 6);
        // The seconds field keeps its digits without the trailing colon. For example, 2.5 minutes
        // gives "00:02:30".
        String time = hour + min + sec.substring(0, sec.lastIndexOf(":"));
        return time;
    }

    public static String transChineseDate(String time) {
        // Only "1" to "12" map to a name; other numbers return an empty string.
        int month = Integer.parseInt(time);
        String result = "";
        switch (month) {
            case 1:
                result = "一月";
                break;
            case 2:
                result = "二月";
                break;
            case 3:
                result = "三月";
                break;
            case 4:
                result = "四月";
                break;
            case 5:
                result = "五月";
                break;
            case 6:
                result = "六月";
                break;
            case 7:
                result = "七月";
                break;
            case 8:
                result = "八月";
                break;
            case 9:
                result = "九月";
                break;
            case 10:
                result = "十月";
                break;
            case 11:
                result = "十一月";
                break;
            case 12:
                result = "十二月";
                break;
            default:
                break;

        }
        return result;

    }

    private static String formatTranslate(int ge) {
        // Only 0 to 9 are zero-padded, so 0 yields "00:".
        if (ge >= 0 && ge < 10) {
            return "0" + ge + ":";
        } else {
            return "" + ge + ":";
        }
    }

    public static String decimalFormat(String dis) {
        // Rounds to one decimal and drops a leading zero, so 0.5 becomes ".5".
        DecimalFormat df = new DecimalFormat(".0"); // 将格式化对象的小数位数定为1位, 并将结果赋值给字符串s
        String s = df.format(Double.parseDouble(dis));
        return s;
    }

}
