/*
 * Compares and formats times with a new SimpleDateFormat per call in the default time zone and
 * locale. The HH:mm comparisons parse both sides onto the same epoch day, so only hour and minute
 * count and now is cut down to the minute; parse failures print a stack trace and return false.
 * Formatting helpers turn millisecond timestamps into date, time or relative-age strings, and the
 * date variants return an empty string for zero or negative stamps.
 */
package com.base.valvodex.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {
    /***
     * 判断时间是否在时间段内
     */
    public static boolean isBetween(Date nowTime, Date beginTime, Date endTime) {
        // Both bounds are exclusive, so a time equal to begin or end gives false, and a window
        // whose begin is later than its end, such as 22:00 to 06:00 on the epoch day, matches no
        // time.
        Calendar date = Calendar.getInstance();
        date.setTime(nowTime);

        Calendar begin = Calendar.getInstance();
        begin.setTime(beginTime);

        Calendar end = Calendar.getInstance();
        end.setTime(endTime);

        if (date.after(begin) && date.before(end)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isTimeAfterOrEqual(String beginTime, String endTime) {
        try {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            Date begin = df.parse(beginTime);
            Date end = df.parse(endTime);

            long beginLong = begin.getTime();
            long endLong = end.getTime();
            // day holds a millisecond difference: "09:30" against "09:30" gives 0 and returns
            // true, while "09:29" against "09:30" gives -60000 and returns false.
            long day = beginLong-endLong;

            if (day>=0) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public static boolean isTimeAfter(String beginTime, String endTime) {
        try {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            Date begin = df.parse(beginTime);
            Date end = df.parse(endTime);

            long beginLong = begin.getTime();
            long endLong = end.getTime();
            long day = beginLong-endLong;

            // Strict form of isTimeAfterOrEqual: equal times give 0 and return false.
            if (day>0) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public static boolean isNowBetween(String beginTime, String endTime) {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        // Formatting then parsing now drops the date, seconds and milliseconds, so at 14:05:59 the
        // value compared is 14:05 on the epoch day, the same day the bounds parse to.
        try {
            //设置当前时间
            Date date = df.parse(df.format(new Date()));
            //开始时间
            Date begin = df.parse(beginTime);
            //结束时间
            Date end = df.parse(endTime);
            // With begin "14:05" the whole minute 14:05 is excluded, because the truncated now
            // equals begin.
            return isBetween(date, begin, end);

        } catch (Exception e) {
            // Any exception here, not only ParseException, ends in false.
            e.printStackTrace();
        }
        return false;
    }

    public static String formatDateOnly(long timeStamp) {
        if (timeStamp <= 0) {
            return "";
        }
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);
        return df.format(cal.getTime());
    }

    public static String formatDate(long timeStamp) {
        if (timeStamp <= 0) {
            return "";
        }
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);
        return df.format(cal.getTime());
    }

    public static String formatTime(long timeStamp, String format) {
        // Unlike the date helpers, there is no guard for non-positive stamps, so 0 formats as the
        // epoch instant in the default zone; an invalid pattern makes the constructor throw
        // IllegalArgumentException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        Date date = new Date(timeStamp);
        return simpleDateFormat.format(date);
    }

    public static String formatHourMinute(long timeStamp) {
        return formatTime(timeStamp, "HH:mm");

    }

    public static String formatTimeOfDay(Date date) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat("HH:mm");
        return simpleFormat.format(date);
    }

    public static String formatDateTime(long timeStamp) {
        if (timeStamp <= 0) {
            return "";
        }
        // The pattern puts two spaces between date and time.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);
        return df.format(cal.getTime());
    }

    public static String formatDateMinute(long timeStamp) {
        if (timeStamp <= 0) {
            return "";
        }
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);
        return df.format(cal.getTime());
    }

    /**
     * 判断timeStamp是否晚于当前时间
     */
    public static Boolean isFutureDay(long timeStamp) {
        // Compares full instants, not days: true when timeStamp equals the current millisecond or
        // lies after it, so a stamp even one millisecond in the past gives false.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);
        long curTimeStamp = System.currentTimeMillis();
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(curTimeStamp);
        if (cal.getTime().equals(now.getTime()))
            return true;
        else {
            return cal.after(now);
        }
    }

    public static String formatTimeOfDayMillis(long timeStamp) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat("HH:mm");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);
        return simpleFormat.format(cal.getTime());
    }


    /**
     * ['秒前！','分钟前！','小时前！','天前！','个月前！',"年前！"]
     */
    public static String formatRelativeTime(String[] stringsTimeSince, long timeStamp) {
        // difSec is whole seconds elapsed and picks a band: 45 s uses entry 0, 7,200 s falls in
        // the hour band and yields 7,200 / 60 / 60 = 2, 90,000 s gives 1 day, and months count as
        // 30 days and years as 360.
        int difSec =
                (int) ((System.currentTimeMillis() - timeStamp) / 1000);
        if (difSec <= 0) {
            // Zero or negative elapsed time, meaning now or a future stamp, returns the last array
            // entry without formatting.
            return stringsTimeSince[stringsTimeSince.length - 1];
        } else if (difSec > 0 && difSec < 60) {
            // Each entry is a String.format pattern given one int, so it needs a matching
            // placeholder such as %d, and the array needs six entries.
            return String.format(stringsTimeSince[0], difSec);
        } else if (difSec >= 60 && difSec < 60 * 60) {
            int mins = Math.max(difSec / 60, 1);
            return String.format(stringsTimeSince[1], mins);
        } else if (difSec >= 60 * 60 && difSec < 60 * 60 * 24) {
            int mins = difSec / 60;
            return String.format(stringsTimeSince[2], mins / 60);
        } else if (difSec >= 60 * 60 * 24 && difSec < 60 * 60 * 24 * 30) {
            int mins = difSec / 60;
            return String.format(stringsTimeSince[3], mins / 60 / 24);
        } else if (difSec >= 60 * 60 * 24 * 30 && difSec < 60 * 60 * 24 * 30 * 12) {
            int mins = difSec / 60 / 60 / 24;
            return String.format(stringsTimeSince[4], mins / 30);
        } else {
            int mins = difSec / 60 / 60 / 24 / 30 / 12;
            return String.format(stringsTimeSince[5], mins);
        }

    }

    /**
     * 判断当前时间大于time
     */
    public static boolean isNowAfter(String time) {
        if (TextUtils.isEmpty(time)) {
            return false;
        }
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Date nowTime;
        Date queryTime;
        try {
            nowTime = dateFormat.parse(dateFormat.format(new Date()));
            queryTime = dateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        Calendar start = Calendar.getInstance();
        start.setTime(nowTime);
        Calendar end = Calendar.getInstance();
        end.setTime(queryTime);

        // Strictly after at minute precision: with time "14:05" the result is false all through
        // 14:05 and true only from 14:06.
        return start.after(end);
    }

    /**
     * 判断当前时间小于time
     */
    public static boolean isNowBefore(String time) {
        if (TextUtils.isEmpty(time)) {
            return false;
        }
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Date nowTime;
        Date queryTime;
        try {
            nowTime = dateFormat.parse(dateFormat.format(new Date()));
            queryTime = dateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        Calendar start = Calendar.getInstance();
        start.setTime(nowTime);
        Calendar end = Calendar.getInstance();
        end.setTime(queryTime);

        // Also strict, so equal minutes give false here and are left to isNowEqual.
        return start.before(end);
    }

    /**
     * 判断当前时间等于或同步time
     */
    public static boolean isNowEqual(String time) {
        if (TextUtils.isEmpty(time)) {
            return false;
        }
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Date nowTime;
        Date queryTime;
        try {
            nowTime = dateFormat.parse(dateFormat.format(new Date()));
            queryTime = dateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        Calendar start = Calendar.getInstance();
        start.setTime(nowTime);
        Calendar end = Calendar.getInstance();
        end.setTime(queryTime);

        // Neither before nor after means the same hour and minute, since both sides lie on the
        // epoch day with zero seconds.
        return !start.before(end)&&!start.after(end);
    }
}
